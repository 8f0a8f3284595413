/*
 * Turns a numeric provider code into an analytics provider, and passes the tracking strategy on
 * only when the code selects Flurry.
 */
package com.talrira.fsadsdk.advertising.analytics;

public class AnalyticsProviderFactory {

	public final static int GOOGLE_ANALYTICS_PROVIDER = 1;
	public final static int FLURRY_ANALYTICS_PROVIDER = 2;
	
	public static IAnalyticsProvider create(int type, ITrackingStrategy tracking) {
		switch (type) {
		case FLURRY_ANALYTICS_PROVIDER:
			return new FlurryAnalyticsProvider(tracking);
		case GOOGLE_ANALYTICS_PROVIDER:
		// Unknown codes, such as 0, fall through to the shared Google instance.
		default:
			return GoogleAnalyticsProvider.getInstance();
		}
	}
}
