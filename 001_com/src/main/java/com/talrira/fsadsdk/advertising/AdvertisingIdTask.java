/*
 * Fetches the advertising id info from Google Play services on a background thread. Back on the UI
 * thread, it stores the id and the limit-ad-tracking flag through ApplicationSettings and hands
 * the info to the AdManager, while errors in either step are only logged.
 */
package com.talrira.fsadsdk.advertising;

import android.os.AsyncTask;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;

/**
 * Retrieves the advertising id info in the background and stores it in the application settings
 */
public class AdvertisingIdTask extends AsyncTask<Void, Info, Info> {

	private AdManager mAdManager;

	public AdvertisingIdTask(AdManager adManager) {
		mAdManager = adManager;
	}
	
	@Override
	protected Info doInBackground(Void... params) {
		try {
			AdUtils.log("Async: Retrieving advertising id info");
			return AdvertisingIdClient.getAdvertisingIdInfo(mAdManager.getContext());
		} catch (Exception e) {
			AdUtils.log("Error getting advertising ID info: " + e.getMessage());
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Info info) {
		try {
			if (info != null) {
				AdUtils.log("ASync: putting advertising id into prefs - ID = " + info.getId());
				ApplicationSettings.setValue(mAdManager.getContext(), "AdvertisingId", info.getId());
				// Stored as "1" or "0" because ApplicationSettings holds only strings.
				ApplicationSettings.setValue(mAdManager.getContext(), "LimitedTracking", info.isLimitAdTrackingEnabled() ? "1" : "0");
				// Set only when info was retrieved, so adInfo keeps its previous value after a
				// failure.
				mAdManager.adInfo = info;
			}
		} catch (Exception e) {
			AdUtils.log("Error getting advertising ID info: " + e.getMessage());
		}
	}
}
