/*
 * Shows AdMob banners through the manager. adProviderCreate builds a hidden banner, attaches a
 * listener and adds the banner to the manager's layout. It then requests an ad. The listener waits
 * until the manager is ready before showing the banner, and it reports a failure to load once per
 * creation. Clicks and impressions go to the shared statistics recorder.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdProviderAdmob extends AdProvider {
	private AdView mAdView = null;
	private String mAdmobPubId;
	private AdSize adSize;
	private boolean mAdFailCalled = false;
	private String deviceId = "";

	@Override
	public String getName() {
		return "admob";
	}

	public AdProviderAdmob(String adMobID) {
		mAdmobPubId = adMobID;
		adSize = AdSize.SMART_BANNER;
	}

	public AdProviderAdmob(String adMobID, AdSize adSize) {
		mAdmobPubId = adMobID;
		this.adSize = adSize;
	}
	
	/**
	 * Only this constructor sets a test device; the others leave deviceId empty, so requests are
	 * built without one.
	 */
	public AdProviderAdmob(String adMobID, String testDeviceId) {
		mAdmobPubId = adMobID;
		adSize = AdSize.SMART_BANNER;
		deviceId = testDeviceId;		
	}

	@Override
	public void adProviderCreate(boolean testMode) {

		try {
			// setAdManager must have been called first, since the view is built on the manager's
			// activity and added through it; any exception here is reported as a view failure.
			mAdView = new AdView(mAdManager.getActivity());

			mAdView.setAdSize(adSize);

			mAdView.setAdUnitId(mAdmobPubId);

			com.google.android.gms.ads.AdListener adListener = new AdListener(mAdManager);
			mAdView.setAdListener(adListener);

			// Wrap-content size pinned to the bottom of the parent and centered.
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			mAdManager.addView(mAdView, adParams);

			AdRequest adr; 
			// With a device id, the request is marked as a test request for that device.
			if (!deviceId.equalsIgnoreCase(""))
				adr = new AdRequest.Builder().addTestDevice(deviceId).build();
			else
				adr = new AdRequest.Builder().build();

			mAdView.loadAd(adr);

			// The flag is cleared on each creation so that the next load failure is reported once
			// more; the view stays hidden until onAdLoaded makes it visible.
			mAdFailCalled = false;
			mAdView.setVisibility(View.GONE);

			AdUtils.log(getName() + " - " + "onProviderCreate");

		} catch (Exception e) {
			AdUtils.log("Error initialising AdMob provider: " + e.getMessage());
			mAdManager.onAdViewFailed();
		}

	}

	public void pause() {
	}

	public void resume() {
	}

	@Override
	public void adProviderClose() {
		// Destroy the AdView.
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

	/**
	 * The adManager given here is the same object as mAdManager at creation; both are used below.
	 */
	protected class AdListener extends com.google.android.gms.ads.AdListener {
		private AdManager adManager;

		public AdListener(AdManager adManager) {
			this.adManager = adManager;
		}

		@Override
		public void onAdFailedToLoad(int errorcode) {
			AdUtils.log("admob Ad failed to load with error code: " + errorcode);
			// Repeated load errors reach the manager only once until the next adProviderCreate
			// clears the flag.
			if (!mAdFailCalled) {
				mAdManager.onAdViewFailed();
				mAdFailCalled = true;
			}
		}

		@Override
		public void onAdLoaded() {
			// Blocks the callback thread, polling every 200 ms, until the manager is ready; an
			// interrupt reports a failure and gives up.
			while (!mAdManager.isReadyToShowAds()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					mAdManager.onAdViewFailed();
					return;
				}
			}
			// After the manager is ready, the banner is shown, the page view "adreceived/admob" is
			// tracked and one impression is counted.
			mAdView.setVisibility(View.VISIBLE);
			AdUtils.log("admob - Received ad");
			adManager.trackPageView("adreceived/admob");

			recordImpression();
		}

		@Override
		public void onAdLeftApplication() {
			Log.d("ADMOB", "OnAdLeft");
			AdUtils.log("Adbmob left application...");
			// Leaving the app and opening the ad each record a click under "admob".
			recordClick();
		}

		@Override
		public void onAdOpened() {
			Log.d("ADMOB", "OnAdOpened");
			AdUtils.log("Admob - ad opened");
			recordClick();
		}

		@Override
		public void onAdClosed() {
			Log.d("ADMOB", "OnAdClosed");
			super.onAdClosed();
			AdUtils.log("AdMob - ad closed");
		}
		
		
	}

}
