/*
 * Maps six AIR function names to handlers that read their arguments and pass them, with the host
 * activity, to StaticFunctions in this package. Handlers that read arguments catch every exception
 * and write it only to logcat through Log.d, then return null. Handlers with no arguments
 * (Register, Unregister, KeyHashThings) catch nothing. getFunctions makes a new map and new
 * handlers on each call.
 */
package air.com.ixdato.gcm;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class GCMExtensionContext extends FREContext {

	/**
	 * Each name is the function name the AIR side calls: the name of the StaticFunctions method
	 * it runs.
	 */
	public static final String INITIALISE = "Initialise";
	
	public static final String REGISTER = "Register";
	
	public static final String UNREGISTER = "Unregister";
	
	public static final String SET_IS_APP_IN_FOREGROUND = "SetIsAppInForeground";
	
	public static final String LOCAL_NOTIFICATION = "LocalNotification";
	
	public static final String KEY_HASH_THINGS = "KeyHashThings";

	/**
	 * Constructor
	 */
	public GCMExtensionContext() {
		Extension.DLog("FREContext<constructor>");
	}

	@Override
	public void dispose() {
		Extension.DLog("FREContext.dispose");
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Extension.DLog("FREContext.getFunctions");
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(INITIALISE, new Initialise());
		functionMap.put(REGISTER, new Register());
		functionMap.put(UNREGISTER, new Unregister());
		functionMap.put(SET_IS_APP_IN_FOREGROUND, new SetIsAppInForeground());
		functionMap.put(LOCAL_NOTIFICATION, new LocalNotification());
		functionMap.put(KEY_HASH_THINGS, new KeyHashThings());
		return functionMap;
	}

	/**
	 * Expects the project id at index 0 and the notification sound path at index 1.
	 */
	public static class Initialise implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			Extension.DLog("FREContext.Initialise");
			try {
				// The sound path is stored before StaticFunctions.Initialise runs. If reading
				// index 0 then fails, the path stays set even though initialisation never
				// happened.
				Extension.NOTIFICATION_PATH = freObjects[1].getAsString();
				StaticFunctions.Initialise(freContext.getActivity(), freObjects[0].getAsString());
			} catch (Exception e) {
				// Errors are written with Log.d only, so no message about them is dispatched to
				// AIR from here.
				Log.d("Initialise", "Error in Initialise");
				Log.d("Initialise", "" + e.getLocalizedMessage());
			}
			return null;
		}
	}

	public static class Register implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			Extension.DLog("FREContext.Register");
			// Nothing is caught here, so any exception from Register goes back to the runtime.
			StaticFunctions.Register(freContext.getActivity());
			return null;
		}
	}

	public static class Unregister implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			Extension.DLog("FREContext.Unregister");
			StaticFunctions.Unregister(freContext.getActivity());
			return null;
		}
	}

	/**
	 * Expects a boolean at index 0.
	 */
	public static class SetIsAppInForeground implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			Extension.DLog("FREContext.SetIsAppInForeground");
			try {
				// getAsBool throws if the argument is not a Boolean. The catch turns that into a
				// logcat line.
				StaticFunctions.SetIsAppInForeground(freObjects[0].getAsBool());
			} catch (Exception e) {
				Log.d("SetIsAppInForeground", "Error in SetIsAppInForeground");
				Log.d("SetIsAppInForeground", "" + e.getLocalizedMessage());
			}
			return null;
		}
	}

	/**
	 * Expects the title, message and sound path as strings at 0 to 2, the delay in milliseconds
	 * as a number at 3 and the recurrence code (StaticFunctions' 0 to 4) as an int at 4.
	 */
	public static class LocalNotification implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			Extension.DLog("FREContext.LocalNotification");
			try {
				StaticFunctions.LocalNotification(freObjects[0].getAsString(),
						freObjects[1].getAsString(),
						freObjects[2].getAsString(),
						freContext.getActivity(),
						(long) freObjects[3].getAsDouble(),
						freObjects[4].getAsInt());
			} catch (Exception e) {
				Log.d("LocalNotification", "Error in LocalNotification");
				Log.d("LocalNotification", "" + e.getLocalizedMessage());
			}
			return null;
		}
	}

	public static class KeyHashThings implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			Extension.DLog("FREContext.KeyHashThings");
			StaticFunctions.KeyHashThings(freContext.getActivity());
			return null;
		}
	}

}
