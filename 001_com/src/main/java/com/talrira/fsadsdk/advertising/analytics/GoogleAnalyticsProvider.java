/*
 * Sends page views as Google Analytics events through one shared instance. startTracking must run
 * first: it creates the tracker and turns tracking on. Until that happens, or after stopTracking,
 * trackPageView sends nothing. Each page name becomes an event action with a leading "/", filed
 * under one of two categories.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsProvider implements IAnalyticsProvider {
	private Tracker mTracker;
	private static final GoogleAnalyticsProvider INSTANCE = new GoogleAnalyticsProvider();
	
	private String CATEGORY_ID="IHF_Event";
	private String AD_CATEGORY_ID = "AD_Event";
	private GoogleAnalytics mGoogleAnalytics = null;
	private boolean isTracking;
	
	private  GoogleAnalyticsProvider(){
	}
	
	/**
	 * Replaces the general event category and returns the same instance, so it can be chained
	 * after getInstance.
	 */
	public GoogleAnalyticsProvider MainEventId(String mainEventId) {
		CATEGORY_ID = mainEventId;
		return this;
	}
	
	@Override
	public void startTracking(String trackingId,Context mContext) {
		mGoogleAnalytics = GoogleAnalytics.getInstance(mContext);
		AdUtils.log("Initing tracker with ID - "+trackingId);
		mTracker = mGoogleAnalytics.newTracker(trackingId);
		mTracker.set("ga_trackingId", trackingId);
		// stopTracking only clears this flag, so the tracker stays in place and a later
		// startTracking builds a new one.
		isTracking = true;
	}

	
	@Override
	public void stopTracking() {
		isTracking = false;
	}

	@Override
	public void trackPageView(String pageName) {
		try {
			if (mTracker!=null&&isTracking) {
				String categoryId = CATEGORY_ID;
				String actiontext = "/" + pageName; 
				
				// Ad and rating names go to the ad category; "adreceived/admob" is sent with
				// category "AD_Event" and action "/adreceived/admob", and other names use
				// CATEGORY_ID.
				if (pageName.startsWith("adreceived") || pageName.startsWith("adclicked") || pageName.startsWith("providerpriority") || pageName.startsWith("rateApp") || pageName.startsWith("askRating") || pageName.startsWith("apprelease"))
					categoryId = AD_CATEGORY_ID;
				
				mTracker.setPage(actiontext);
				mTracker.send(new HitBuilders.EventBuilder()
            	       .setCategory(categoryId)
            	       .setAction(actiontext)
            	       .build());
			}
		}catch (Exception e) {
			
		}
		
	}

	public static IAnalyticsProvider getInstance() {
		return INSTANCE;
	}
}
