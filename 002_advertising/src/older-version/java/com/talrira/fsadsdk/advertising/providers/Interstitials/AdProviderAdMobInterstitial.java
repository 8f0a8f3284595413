/*
 * Wraps a Google Mobile Ads interstitial for one ad unit. The constructor creates the ad on the
 * manager's activity and attaches the inner listener. load() requests an ad, and show() displays
 * it only after that listener has set hasLoaded. The inner listener is the only code that changes
 * the load state, and it reports a failed load to the AdManager at most once per instance. Errors
 * in load and show are logged rather than thrown, and a failure in show clears the ad reference.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdProviderAdMobInterstitial extends InterstitialProvider {
	/**
	 * Set on the first failed load and never cleared, so any later failure of this instance is
	 * only logged.
	 */
	private boolean mAdFailCalled = false;
	private InterstitialAd interstitial = null;
	private String admobId;
	/**
	 * Shadows the base-class field, so setAdManager on InterstitialProvider does not change the
	 * manager used here.
	 */
	private AdManager mAdManager = null;
	private boolean hasLoaded = false;

	public AdProviderAdMobInterstitial(AdManager admanager,String admobUnitId) {
		mAdManager = admanager;
		admobId = admobUnitId;
		interstitial = new InterstitialAd(mAdManager.getActivity());
		interstitial.setAdUnitId(admobId);
		interstitial.setAdListener(new AdMobInterstitialListener(mAdManager));
	}
	
	@Override
	public void load() {		
		try {	
			AdUtils.log(getName() + " - onProviderCreate");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);			
		} catch (Exception e) {
			AdUtils.log(getName() + " - Initialising interstitial failed.");
		}
	}

	@Override
	public String getName() {
		return "admob";
	}
	
	@Override
	public void show() {
		try {			
			// Nothing is shown until onAdLoaded has fired; the flag is not reset after showing.
			if (hasLoaded) {				
				interstitial.show();
				AdUtils.log(getName() + " - Loading interstitial");					
			}			
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(getName() + " " + "Out of memory");
		}
	}

	protected class AdMobInterstitialListener extends AdListener {
		private AdManager adManager;

		public AdMobInterstitialListener(AdManager adManager) {
			this.adManager = adManager;
		}

		@Override
		public void onAdFailedToLoad(int error) {
			AdUtils.log("admob Interstitial failed to load with error code: " + error);
			if (!mAdFailCalled) {
				mAdManager.onInterstitialViewFailed();
				mAdFailCalled = true;
			}
		}

		@Override
		public void onAdLoaded() {
			hasLoaded = true;
			AdUtils.log("admob - Received ad");
			adManager.trackPageView("adreceived/admob");
		}
	}

	@Override
	public boolean hasLoaded() {
		return hasLoaded;
	}
}
