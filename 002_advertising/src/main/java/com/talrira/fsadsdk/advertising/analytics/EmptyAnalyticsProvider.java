/*
 * A do-nothing analytics provider exposed as one shared instance, where every interface call
 * returns without effect.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

public class EmptyAnalyticsProvider implements IAnalyticsProvider {
	
	private static final EmptyAnalyticsProvider INSTANCE = new EmptyAnalyticsProvider();
	   
	/**
	 * The private constructor keeps INSTANCE the only object of this class.
	 */
	private EmptyAnalyticsProvider() { }
	   
	public void startTracking(String id, Context context) { }


	public void trackPageView(String page) { }


	public void stopTracking() { }

	public static IAnalyticsProvider getInstance() {
		return INSTANCE;
	}	
	
}
