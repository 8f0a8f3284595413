/*
 * Defines the single hook through which tracking paths are reported.
 */
package com.talrira.fsadsdk.advertising.analytics;

/**
 * Turns a tracking path such as "adreceived/admob" into an analytics event.
 */
public interface ITrackingStrategy {
	public void track(String tracking);
}
