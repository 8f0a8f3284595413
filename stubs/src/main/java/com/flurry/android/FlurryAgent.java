// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): writes each session start, end and event it gets to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {

	public static final String TAG = "FlurryAgent";

	private static int logLevel = Log.INFO;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		Log.println(logLevel, TAG, "log enabled " + enabled);
	}

	public static void setLogEvents(boolean logEvents) {
		Log.println(logLevel, TAG, "log events " + logEvents);
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	/**
	 * Only logs here; the Flurry SDK starts a session and reports it to its servers.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + new TreeMap<String, String>(parameters));
	}
}
