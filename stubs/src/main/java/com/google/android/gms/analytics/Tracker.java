// Stand-in for Google Analytics v4's Tracker: keeps the values set on it and writes each hit it is sent to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	public static final String TAG = "GAv4";

	private final String trackingId;
	private final Map<String, String> values = new TreeMap<String, String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void set(String key, String value) {
		values.put(key, value);
	}

	public void setPage(String page) {
		set("page", page);
	}

	/** A hit carries the values set on the tracker, overridden by its own. */
	public void send(Map<String, String> hit) {
		Map<String, String> all = new TreeMap<String, String>(values);
		all.putAll(hit);
		// Only logs here; Google Analytics dispatches the hit to its servers.
		Log.i(TAG, "hit " + trackingId + " " + all);
	}
}
