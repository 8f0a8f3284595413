/*
 * Exposes three AIR-callable functions that all drive the one shared GoogleAnalyticsProvider. The
 * first starts tracking with an id and the host activity, the second records page views and the
 * third stops tracking. Every function logs its call through ANEAnalyticsExtension.DLog before it
 * does its work, and it always returns null to AIR. The start and page-view functions catch any
 * exception, such as a missing or non-string argument, and report it through ELog.
 */
package air.com.ixdato.aneanalytics;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.talrira.fsadsdk.advertising.analytics.GoogleAnalyticsProvider;

import java.util.HashMap;
import java.util.Map;

public class ANEAnalyticsExtensionContext extends FREContext {

	/**
	 * Each name is the function name the AIR side calls, and it must match the ActionScript string
	 * exactly.
	 */
	public static final String START_TRACKING = "startTracking";

	public static final String TRACK_PAGE_VIEW = "trackPageView";

	public static final String STOP_TRACKING = "stopTracking";

	/**
	 * Constructor
	 */
	public ANEAnalyticsExtensionContext() {
		ANEAnalyticsExtension.DLog("FREContext<constructor>");
	}

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREContext#dispose()
	 */
	@Override
	public void dispose() {
		ANEAnalyticsExtension.DLog("FREContext.dispose");
	}

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREContext#getFunctions()
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		ANEAnalyticsExtension.DLog("FREContext.getFunctions");
		// A new map and new function objects are built on every call, so nothing is shared between
		// the maps handed out.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(START_TRACKING, new StartTracking());
		functionMap.put(TRACK_PAGE_VIEW, new TrackPageView());
		functionMap.put(STOP_TRACKING, new StopTracking());
		return functionMap;
	}

	/**
	 * Expects the Google Analytics tracking id as a string at index 0.
	 */
	public static class StartTracking implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANEAnalyticsExtension.DLog("FREContext.StartTracking");
			try {
				// If the argument is missing, getting index 0 throws
				// ArrayIndexOutOfBoundsException. The catch below takes that too, so AIR gets null
				// and the error is only logged.
				GoogleAnalyticsProvider.getInstance().startTracking(freObjects[0].getAsString(), freContext.getActivity());
			} catch (Exception e) {
				ANEAnalyticsExtension.ELog("Error in StartTracking", e);
			}
			return null;
		}
	}

	/**
	 * Expects the page name as a string at index 0.
	 */
	public static class TrackPageView implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANEAnalyticsExtension.DLog("FREContext.TrackPageView");
			try {
				GoogleAnalyticsProvider.getInstance().trackPageView(freObjects[0].getAsString());
			} catch (Exception e) {
				ANEAnalyticsExtension.ELog("Error in TrackPageView", e);
			}
			return null;
		}
	}

	public static class StopTracking implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANEAnalyticsExtension.DLog("FREContext.StopTracking");
			// No exception is caught here, unlike in the other two functions, so anything
			// stopTracking throws goes back out to the runtime.
			GoogleAnalyticsProvider.getInstance().stopTracking();
			return null;
		}
	}

}
