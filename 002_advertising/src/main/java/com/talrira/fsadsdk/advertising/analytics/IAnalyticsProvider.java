/*
 * Lifecycle contract for analytics back ends: start a session with an id, track pages, then stop.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

public interface IAnalyticsProvider {
	   
	   public void startTracking(String id, Context context);
	   public void trackPageView(String page);
	   public void stopTracking();
}
