// Stand-in for AdMob's AdRequest: one ad request, built by its Builder; test devices are accepted and not used.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		/**
		 * Ignored here; AdMob serves test ads to the devices listed.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
