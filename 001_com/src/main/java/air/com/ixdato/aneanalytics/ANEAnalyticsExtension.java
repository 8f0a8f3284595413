package air.com.ixdato.aneanalytics;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ANEAnalyticsExtension implements FREExtension {

	/** the context so we can dispatch to AS land from whatever we are doing here */
	private static ANEAnalyticsExtensionContext sContext = null;

/////////////////////////////
// FREExtension
/////////////////////////////

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREExtension#createContext(java.lang.String)
	 */
	@Override
	public FREContext createContext(String extId) {
		// This runs before sContext is assigned, so on the first call the message reaches logcat
		// only.
		this.DLog("ANEAnalyticsExtension createContext extId: " + extId);
		// Only the latest context is kept, and DLog dispatches to whichever context was created
		// last.
		sContext = new ANEAnalyticsExtensionContext();
		return sContext;
	}

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREExtension#dispose()
	 */
	@Override
	public void dispose() {
		this.DLog("ANEAnalyticsExtension dispose");
	}

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREExtension#initialize()
	 */
	@Override
	public void initialize() {
		this.DLog("ANEAnalyticsExtension initialize");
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
		Log.i("ANEAnalytics", message);
	}
	
	/**
	 * Only the text reaches AIR as a MESSAGE event. The throwable's stack trace goes to logcat
	 * alone.
	 */
	public static void ELog(final String message, final Throwable throwable) {
		// inform AIR land
		DLog(message);
		// inform logcat too
		Log.e("ANEAnalytics", message, throwable);
	}

}
