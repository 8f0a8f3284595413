// Stand-in for Amazon Mobile Ads' AdRegistration: holds the app key that AdLayout requests use; logging and testing switches are accepted and not used.
package com.amazon.device.ads;

public final class AdRegistration {
	static String appKey;

	private AdRegistration() {
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	/**
	 * Ignored here; the Amazon SDK turns its logging on.
	 */
	public static void enableLogging(boolean enable) {
	}

	public static void enableTesting(boolean enable) {
	}
}
