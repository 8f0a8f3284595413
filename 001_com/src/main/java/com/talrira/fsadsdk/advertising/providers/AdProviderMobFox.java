/*
 * Shows a MobFox banner in the ad manager's layout and forwards its load, click and no-fill
 * events. adProviderCreate adds a hidden view. adLoadSucceeded waits for the manager, then shows
 * the view. noAdFound and adClosed report failure at most once per creation. adPause and adResume
 * delegate to the view, and adProviderClose detaches the listener and drops the reference.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

public class AdProviderMobFox extends AdProvider implements AdListener {
	
	private AdView mMobFoxView = null;
	private String mMobFoxPublisherId;
	/**
	 * Set once onAdViewFailed has been reported, so noAdFound and adClosed together report it only
	 * once. adProviderCreate resets it.
	 */
	private boolean mAdFailCalled = false;
	
	public AdProviderMobFox(String mobFoxPublisherId) {
		mMobFoxPublisherId = mobFoxPublisherId;
	}
	
	public String getName() {
		return "mobfox";
	}
	
	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			mMobFoxView = new AdView(mAdManager.getActivity(), "http://my.mobfox.com/request.php", mMobFoxPublisherId, false, false);
			mMobFoxView.setAdListener(this);
			mMobFoxView.setVisibility(View.GONE);
			mAdManager.addView(mMobFoxView);
			mAdFailCalled = false;
			AdUtils.log(getName() + " - onProviderCreate");
		} catch (Exception e) {
			// Any exception from building the view is reported as a failure.
			mAdManager.onAdViewFailed();
		}
	}

	@Override
	public void adPause() {
		if (mMobFoxView != null)
			mMobFoxView.pause();
	}

	@Override
	public void adResume() {
		if (mMobFoxView != null)
			mMobFoxView.resume();
	}

    @Override
    public void adProviderClose () {
    	if (mMobFoxView != null) {
			// The listener is detached before the view is dropped. A callback already waiting in
			// adLoadSucceeded relies on its null check.
			mMobFoxView.setAdListener(null);
			mMobFoxView.setVisibility(View.GONE);
			mMobFoxView.pause();
    		mMobFoxView = null;
    	}
    }

	@Override
	public void adClicked() {
		recordClick();
	}

	@Override
	public void adClosed(Ad arg0, boolean arg1) {
		System.out.println("AdManager: MobFox ad closed");
		// Closing the ad counts as a failure so the manager moves on, reported at most once.
		if (mAdFailCalled == false) {
			mAdManager.onAdViewFailed();
			mAdFailCalled = true;
		}
	}

	@Override
	public void adLoadSucceeded(Ad arg0) {
		System.out.println("AdManager: MobFox load succeeded");
		// Polls every 200 ms until the manager is ready. An interrupt reports a failure and gives
		// up.
		while (mAdManager.isReadyToShowAds() == false) {
			try {
			    Thread.sleep(200);
			} catch (InterruptedException e) {
			    mAdManager.onAdViewFailed();
			    return;
			}				
		}
		// The view may have been cleared by adProviderClose while waiting; only a shown ad counts
		// as received.
		if (mMobFoxView != null) {
			mAdManager.trackPageView("adreceived/mobfox");
			mMobFoxView.setVisibility(View.VISIBLE);
			AdUtils.log(getName() + " - Ad Loaded");
			recordImpression();
		}
	}

	@Override
	public void adShown(Ad arg0, boolean arg1) {
	}

	@Override
	public void noAdFound() {
		AdUtils.log(getName() + " - No ad found");
		if (mAdFailCalled == false) {
			mAdManager.onAdViewFailed();
			mAdFailCalled = true;
		}
	}
}
