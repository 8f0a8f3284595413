// Stand-in for Google Play services' AdvertisingIdClient: the advertising id is a random UUID kept for the process, and ad tracking is not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
	private static final String ID = UUID.randomUUID().toString();

	/**
	 * Returns at once on any thread; Play services throws when this is called on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return new Info(ID, false);
	}

	public static final class Info {
		private final String id;
		private final boolean limitAdTracking;

		private Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
