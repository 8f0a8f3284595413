package air.com.ixdato.anefingersoft;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ANETalriraExtension implements FREExtension {

	/** the context so we can dispatch to AS land from whatever we are doing here */
	private static ANETalriraExtensionContext sContext = null;

/////////////////////////////
// FREExtension
/////////////////////////////

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREExtension#createContext(java.lang.String)
	 */
	@Override
	public FREContext createContext(String extId) {
		// This is logged before sContext is set, so on first creation it appears in logcat only.
		this.DLog("createContext extId: " + extId);
		sContext = new ANETalriraExtensionContext();
		return sContext;
	}

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREExtension#dispose()
	 */
	@Override
	public void dispose() {
		this.DLog("dispose");
	}

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREExtension#initialize()
	 */
	@Override
	public void initialize() {
		this.DLog("initialize");
	}

/////////////////////////////
// Our stuff
/////////////////////////////

	public static void DLog(final String message) {
		// inform AIR land
		if (null != sContext) {
			sContext.dispatchStatusEventAsync("MESSAGE", message);
		}
		// inform logcat too
		Log.i("ANETalrira", message);
	}
	
	/**
	 * Returns true only when a context exists and the event was dispatched. With no context, both
	 * arguments are logged if neither is null; otherwise an error line goes through DLog.
	 */
	public static boolean SendMessageBack(final String code, final String message) {
		// inform AIR land
		boolean result = false;
		if (null != sContext) {
			result = true;
		}
		if (result) {
			Log.d("ANETalrira " + code, message);
			sContext.dispatchStatusEventAsync(code, message);
		} else {
			if (null != code && null != message) {
				Log.d("ANETalrira " + code, message);
			} else {
				DLog("ANETalrira error in SendMessageBack");
			}
		}
		return result;
	}
	
	/**
	 * This is null until createContext has run.
	 */
	public static ANETalriraExtensionContext getContext() {
		return sContext;
	}

}
