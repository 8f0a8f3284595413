/*
 * Holds process-wide state shared by the notification code: the AIR context, which createContext
 * stores and dispose clears, plus project id, icon and entry class settings that are filled lazily
 * or by StaticFunctions. Messages to ActionScript go through SendMessageBack, and the error, token
 * and debug helpers wrap it with fixed event codes. While no context exists, SendMessageBack only
 * logs and returns false.
 */
package air.com.ixdato.gcm;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.util.devicehelper.Resources;

public class Extension implements FREExtension {

	private static String TAG = "gcmExtension";	
	
	public static FREContext FRE_CONTEXT;
	
	public static String _PROJECT_ID;
	public static String NOTIFICATION_PATH;
	public static Boolean DEBUGGER;
	public static Class<?> _ENTRY_CLASS;
	/**
	 * The value -1 marks the icon id as not looked up yet; getIcon fills it on first use, and
	 * StaticFunctions.Initialise overwrites it.
	 */
	public static int _ICON = -1;
	
	// App is in background or foreground
	public static boolean isInForeground = false;
	
	@Override
	public FREContext createContext(String extId) {
		Log.d(TAG, "GCMExtension.createContext extId: " + extId);
		FRE_CONTEXT = new GCMExtensionContext();
		return FRE_CONTEXT;
	}

	@Override
	public void dispose() {
		Log.d(TAG, "GCMExtension.dispose");
		FRE_CONTEXT = null;
	}

	@Override
	public void initialize() {
		Log.d(TAG, "GCMExtension.initialize");
		Log.d(TAG, "ANE (Java) Version 00.02");
	}

	public static Context getAppContext(FREContext context) {
		return context.getActivity();
	}
	
	public static boolean SendMessageBack(final String code, final String message) {
		// inform AIR land
		boolean result = false;
		if (null != FRE_CONTEXT) {
			result = true;
		}		
	    // The message is logged before the dispatch, and false comes back when no context exists
	    // or dispatchStatusEventAsync throws, so callers can tell whether ActionScript was told.
	    try {
	    	Log.d(TAG, "" + message);
	    	if(result){
				FRE_CONTEXT.dispatchStatusEventAsync(code, message);
	    	}
		}
	    catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	public static boolean SendErrorBack(final String message) {
		return SendMessageBack("ERROR", message);
	}
	
	public static boolean SendRecoverableErrorBack(final String message) {
		return SendMessageBack("RECOVERABLE_ERROR", message);
	}
	
	public static boolean SendTokenBack(final String token){
		return SendMessageBack("TOKEN_SUCCESS", token);
	}
	
	public static void DLog(final String message){
		SendMessageBack("DEBUG",message);
	}
	
	public static Class<?> getEntryClass(Context context) {
		if (_ENTRY_CLASS == null) {
			try {
				// Loads the package name plus .AppEntry, for example a package x.y gives
				// x.y.AppEntry. On failure the error goes out as DEBUG and the field stays null,
				// so the next call tries again.
				_ENTRY_CLASS = Class.forName(context.getApplicationContext().getPackageName() + ".AppEntry");
		    } catch (Exception e) {
		    	DLog(e.getMessage());
		    }
		}
		return _ENTRY_CLASS;
	}
	
	public static int getIcon(Context context){
		if (-1 == _ICON) {
			_ICON = Resources.getResourceIdByName(context.getApplicationContext().getPackageName(), "drawable", "icon");
		}
		return _ICON;
	}
	
	
	public static String getProjectId() {
		// When no project id has been set, the fixed literal is returned instead of null.
		return null != _PROJECT_ID ? _PROJECT_ID : "YOUR_GCM_PROJECT_ID";
	}

}
