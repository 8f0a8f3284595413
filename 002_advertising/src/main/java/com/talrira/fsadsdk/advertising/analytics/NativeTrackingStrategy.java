/*
 * Converts slash-separated tracking strings into Flurry events with parameter maps. The leading
 * prefix picks the event name and decides which path segments become parameters. Strings with no
 * known prefix are logged as an event named by the whole string. Any exception, such as a path
 * with too few segments, is logged and the event is dropped.
 */
package com.talrira.fsadsdk.advertising.analytics;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class NativeTrackingStrategy implements ITrackingStrategy {

	public void track(String tracking) {
		try {
			// For example "stage/3/level_complete/7" splits into [stage, 3, level_complete, 7], so
			// stage is 3 and level is 7.
			String[] arr = tracking.split("/");
			
			final Map<String, String> params = new HashMap<String, String>();

			// Stage paths need at least four segments; fewer raise ArrayIndexOutOfBoundsException,
			// which the outer catch turns into a log line with no event sent.
			if (tracking.startsWith("stage")) {
				if (tracking.contains("level_complete")) {
					AdUtils.log("Tracking: Event = level_complete, Stage = " + arr[1] + ", level = " + arr[3]);
					params.put("event", "level_complete");
					params.put("stage", arr[1]);
					params.put("level", arr[3]);
				} else {
					AdUtils.log("Tracking: Event = stage_start, Stage = " + arr[1] + ", vehicle= " + arr[3]);
					params.put("event", "stage_start");
					params.put("stage", arr[1]);
					params.put("vehicle", arr[3]);
				}		
				FlurryAgent.logEvent("stage", params);
			} else if (tracking.startsWith("upgrade")) {
				AdUtils.log("Tracking: Event = upgrade_purchased, name = " + arr[1] + ", level = " + arr[2]);
				params.put("name", arr[1]);
				params.put("level", arr[2]);
				FlurryAgent.logEvent("upgrade_purchased", params);
			} else if (tracking.startsWith("more")) {
				// In this branch and the ones below, missing segments leave the parameter map
				// empty and the event is still logged.
				if (arr.length > 1) {
					AdUtils.log("Tracking: Event = more, name = " + arr[1]);
					params.put("event", arr[1]);
					
				}
				FlurryAgent.logEvent("more", params);
			} else if (tracking.startsWith("adreceived")) {
				if (arr.length > 1) {
					AdUtils.log("Tracking: Event = ad_received, provider = " + arr[1]);
					params.put("provider", arr[1]);
				}
				FlurryAgent.logEvent("ad_received", params);
			} else if (tracking.startsWith("appStartup")) {
				if (arr.length > 2) {
					AdUtils.log("Tracking: Event = appStartup, version = " + arr[1] + ", release = "+ arr[2]);
					params.put("version", arr[1]);
					params.put("release", arr[2]);
				}
				FlurryAgent.logEvent("app_startup", params);
			} else if (tracking.startsWith("provider_priority")) {
				if (arr.length > 1) {
					AdUtils.log("Tracking: Event = provider_priority");
					params.put("event", arr[1]);
				}
				FlurryAgent.logEvent("provider_priority", params);
			} else if (tracking.startsWith("iap")) {
				if (arr.length > 2) {
					AdUtils.log("Tracking: Event = iap, event = " + arr[1] + ", release = "+ arr[2]);
					// Indexes 1 and 2 are joined, so "iap/buy/done" sends event=buy_done.
					params.put("event", arr[1] + "_" + arr[2]);
				}

				FlurryAgent.logEvent("iap", params);
				
			} else {
				AdUtils.log("Strategy is Tracking: " + tracking);
				FlurryAgent.logEvent(tracking);
			}
			
		} catch (Exception e) {
			AdUtils.log("Error tracking data.");
		}
		
	}

}
