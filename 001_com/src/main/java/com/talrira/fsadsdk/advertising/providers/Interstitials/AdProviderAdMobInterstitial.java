/*
 * Wraps a Google Mobile Ads InterstitialAd so the manager can drive it like any other interstitial
 * provider. initialise builds the ad for the manager's activity with the stored unit id and
 * attaches an AdMobInterstitialListener; loadInterstitial requests an ad and show displays it. The
 * SDK's load, failure and close events pass through that inner listener to the optional
 * InterstitialListener and to the manager. initialise must run first, and again after a caught
 * error sets the ad to null.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import android.os.Handler;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdProviderAdMobInterstitial extends InterstitialProvider {

	/**
	 * Ad unit id handed to setAdUnitId in initialise.
	 */
	private String admobId;
	/**
	 * Created in initialise; set back to null whenever loadInterstitial or show catches an error.
	 */
	private InterstitialAd interstitial = null;

	public AdProviderAdMobInterstitial(String admobId) {
		this.admobId = admobId;
	}

	/**
	 * listener is inherited; the one-argument constructor leaves it unset, so each use below is
	 * guarded by a null check.
	 */
	public AdProviderAdMobInterstitial(String admobId,
			InterstitialListener listener) {
		this.admobId = admobId;
		this.listener = listener;
	}

	@Override
	public void initialise() {
		AdUtils.log(this.getName() + " - Initialising");
		// Needs mInterstitialManager already set, since its activity is the ad's context.
		interstitial = new InterstitialAd(mInterstitialManager.getActivity());
		interstitial.setAdUnitId(admobId);
		interstitial.setAdListener(new AdMobInterstitialListener());
	}

	@Override
	public void loadInterstitial() {
		try {
			AdUtils.log(this.getName() + " - Loading interstitial");
			// Builds a request that marks one fixed device id as a test device.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("4CD4B6FF19C57A277FB1A1A7F30E2A01").build();

			// Exceptions here null the ad and are reported to the manager as a load failure, as is
			// onAdFailedToLoad.
			interstitial.loadAd(adRequest);
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(this.getName() + " - " + e.getMessage());
			mInterstitialManager.onInterstitialViewFailed();
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(this.getName() + " Out of memory");
			mInterstitialManager.onInterstitialViewFailed();
		}
	}

	@Override
	public String getName() {
		return "admob";
	}

	/**
	 * An inner class, so it can reach the outer listener and mInterstitialManager; initialise
	 * attaches a new instance to each ad it creates.
	 */
	protected class AdMobInterstitialListener extends AdListener {
		@Override
		public void onAdClosed() {
			super.onAdClosed();

			// Report the dismissal 5 seconds after the ad is closed
			new Handler().postDelayed(new Runnable() {
				public void run() {
					AdUtils.log("InMobi on ad closed");
					if (listener != null) {
						listener.onDismiss();
					}
					// Closing counts as a successful view, reported after the listener's
					// onDismiss.
					mInterstitialManager.onIntersitialViewSuccess();
				}
			}, 5000);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			AdUtils.log("admob Interstitial failed to load with error code: "
					+ errorCode);
			if (listener != null) {
				listener.onFailed();
			}
			mInterstitialManager.onInterstitialViewFailed();
		}

		@Override
		public void onAdLoaded() {
			AdUtils.log("admob - Received interstitial ad");
			// The manager is told before the listener here, the reverse of the close and failure
			// paths.
			mInterstitialManager.onInterstitialLoaded();
			if (listener != null) {
				listener.onLoaded();
			}
		}
	}

	@Override
	public void show() {
		try {
			AdUtils.log(this.getName() + " - Showing interstitial");
			// Unlike load, a failure here is only logged and the manager is not told; onShow fires
			// only if show returns without throwing.
			interstitial.show();
			if (listener != null) {
				listener.onShow();
			}
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(this.getName() + " " + e.getMessage());
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(this.getName() + " Out of memory");
		}
	}
}
