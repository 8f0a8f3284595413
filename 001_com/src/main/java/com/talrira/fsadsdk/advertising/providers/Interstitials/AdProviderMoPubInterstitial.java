/*
 * Wraps a MoPubInterstitial and listens to it directly, choosing between a phone and a tablet ad
 * unit id when initialise runs. initialise picks the id, creates the ad for the manager's activity
 * and registers this object; loadInterstitial starts a load and show displays it. Callbacks
 * forward load, failure and dismissal to the optional InterstitialListener and the manager, with
 * dismissal posted after a delay on a Handler. Clicks are not forwarded, and the shown callback is
 * only logged.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import android.os.Handler;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class AdProviderMoPubInterstitial extends InterstitialProvider 
	implements MoPubInterstitial.InterstitialAdListener {

	/**
	 * Starts as the phone id and is overwritten with tabletId when a tablet is detected, so later
	 * initialise calls keep the tablet id.
	 */
	private String mopubId;
	private String tabletId;
	private MoPubInterstitial interstitial = null;

	/**
	 * The parameters are named for banners but are stored as this interstitial's phone and tablet
	 * ids.
	 */
	public AdProviderMoPubInterstitial(String phoneBannerId, String tabletBannerId) {
		mopubId = phoneBannerId;
		tabletId = tabletBannerId;
	}

	public AdProviderMoPubInterstitial(String phoneBannerId, String tabletBannerId,
			InterstitialListener listener) {
		mopubId = phoneBannerId;
		tabletId = tabletBannerId;
		this.listener = listener;
	}

	@Override
	public void initialise() {
		AdUtils.log(this.getName() + " - Initialising");

		// The id has to be chosen before the ad is built, because it is passed to the
		// MoPubInterstitial constructor.
		if ( DeviceCapabilities.getDeviceType(mInterstitialManager.getActivity()) == "tablet" )
		{
			AdUtils.log("Tablet detected.. Setting tablet id");
			mopubId = tabletId;
		}

		interstitial = new MoPubInterstitial(mInterstitialManager.getActivity(), mopubId);
		interstitial.setInterstitialAdListener(this);
	}

	@Override
	public void loadInterstitial() {

		try {
			AdUtils.log(this.getName() + " - Loading interstitial");
			// Exceptions here null the ad and are reported to the manager as a load failure, as is
			// onInterstitialFailed.
			interstitial.load();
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
		return "mopub";
	}

	@Override
	public void show() {
		// Failures here are only logged; unlike loadInterstitial, the manager is not told.
		try {		
			AdUtils.log(this.getName() + " - Showing interstitial");
			interstitial.show();
			if ( listener != null ) {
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

	@Override
	public void onInterstitialClicked(MoPubInterstitial ad) {
		
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial ad) {
		
		// Report the dismissal 5 seconds after the ad is closed
		new Handler().postDelayed(new Runnable() {
			public void run() {
				AdUtils.log("MoPub onInterstitialDismissed");

				if ( listener != null ) {
					listener.onDismiss();
				}
				mInterstitialManager.onIntersitialViewSuccess();
			}
		}, 5000);
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
		AdUtils.log("mopub Interstitial failed to load with error code: "+errorCode.name());
		if ( listener != null ) {
			listener.onFailed();
		}
		mInterstitialManager.onInterstitialViewFailed();
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial ad) {
		AdUtils.log("mopub - Received interstitial ad");
		mInterstitialManager.onInterstitialLoaded();
		if ( listener != null ) {
			listener.onLoaded();
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial ad) {
		AdUtils.log("mopub - interstitial shown");
	}		
}
