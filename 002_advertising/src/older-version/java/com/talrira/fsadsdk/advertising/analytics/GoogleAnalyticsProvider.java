/*
 * Wraps the singleton GoogleAnalyticsTracker behind the analytics interface, and is itself one
 * shared instance. Page views are sent only between startTracking and stopTracking, each prefixed
 * with '/' and dispatched right away. Send errors are swallowed.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalyticsProvider implements IAnalyticsProvider {
	
   private final static GoogleAnalyticsProvider INSTANCE = new GoogleAnalyticsProvider();
   private GoogleAnalyticsTracker mTracker = null;
   private boolean isTracking;
   
   private GoogleAnalyticsProvider() { 
	   this.mTracker = GoogleAnalyticsTracker.getInstance();
   }
   
   public void startTracking(String id, Context context) {
	   this.mTracker.startNewSession(id, context);
	   this.isTracking = true;
   }
   
   public void stopTracking() {
	   this.mTracker.stopSession();
	   this.isTracking = false;
   }
   
   public void trackPageView(String page) {
	   try {
		   if (this.mTracker != null && this.isTracking) {
			   // The prefix turns "menu" into "/menu", and dispatch is called after every page
			   // view instead of being left for later.
			   this.mTracker.trackPageView("/" + page);
			   this.mTracker.dispatch();
		   }
	   } catch (Exception e) {
		   // if we can't send a event, so be it
	   }
	   
   }
   
   public static IAnalyticsProvider getInstance() {
      return INSTANCE;
   }	
	
}
