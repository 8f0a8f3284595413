// Stand-in for InMobi's InMobi: SDK initialisation and log level, accepted and not used (each IMBanner and IMInterstitial checks its own app id).
package com.inmobi.commons;

import android.app.Activity;

public final class InMobi {
	public enum LOG_LEVEL {
		DEBUG
	}

	private InMobi() {
	}

	/**
	 * Ignored here; InMobi's SDK initialises itself with this app id.
	 */
	public static void initialize(Activity activity, String appId) {
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
