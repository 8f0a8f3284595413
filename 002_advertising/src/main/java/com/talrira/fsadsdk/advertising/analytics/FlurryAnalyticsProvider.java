/*
 * Sends page-tracking calls to Flurry through a pluggable tracking strategy. startTracking opens a
 * Flurry session with verbose logging and stores the context that stopTracking later hands to
 * onEndSession. trackPageView forwards to the strategy only while the isTracking flag is set.
 * Failures while starting a session or tracking a page are logged and swallowed.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;
import android.util.Log;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.flurry.android.FlurryAgent;

public class FlurryAnalyticsProvider implements IAnalyticsProvider {
	
	private final static FlurryAnalyticsProvider INSTANCE = new FlurryAnalyticsProvider(new NativeTrackingStrategy());
	private Context context;
	private ITrackingStrategy trackingStrategy;
	/**
	 * Set only after onStartSession returns without throwing, so a failed start leaves every later
	 * page view dropped.
	 */
	private boolean isTracking;
	
	public FlurryAnalyticsProvider(ITrackingStrategy tracking) {
		AdUtils.log("Flurry provider created");
		this.trackingStrategy = tracking;
	}

	   
	public void startTracking(String id, Context context) {
		this.context = context;
		try {
			AdUtils.log("Starting Flurry tracking...");
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.setLogLevel(Log.VERBOSE);
			FlurryAgent.onStartSession(context, id);

			this.isTracking = true;
		} catch (Exception e) { 
			// if we can't send a event, so be it
			AdUtils.log("Could not start Flurry session");
		}
	}
	
	public void stopTracking() {
		this.isTracking = false;
		FlurryAgent.onEndSession(this.context);
		AdUtils.log("Stopped Flurry tracking...");
	}

	public void trackPageView(String page) {
		try {
			if (this.isTracking) {
				AdUtils.log("Tracking page: " + page);		
				this.trackingStrategy.track(page);
			}
		} catch (Exception e) {
				// if we can't send a event, so be it
			AdUtils.log("Flurry: could not track page: " + e.getMessage());
		}
		
	}

	   public static IAnalyticsProvider getInstance() {
		      return INSTANCE;
	   }	
	
}
