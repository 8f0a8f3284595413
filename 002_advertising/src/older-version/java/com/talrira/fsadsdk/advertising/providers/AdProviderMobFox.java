/*
 * Wraps a MobFox banner view that is built from the publisher id and is hidden until an ad loads.
 * A loaded ad is shown and tracked. noAdFound and adClosed share mAdFailCalled, so only the first
 * of them reports failure after each creation. Pause and resume go to the view, and close
 * detaches, hides, pauses and drops it.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

/**
 * AdProvider for MobFox
 */
public class AdProviderMobFox extends AdProvider implements AdListener {
	private AdView mMobFoxView = null;
	private String mMobFoxPublisherId;
	private boolean mAdFailCalled = false;
	
	public AdProviderMobFox(String mobFoxPublisherId) {
		mMobFoxPublisherId = mobFoxPublisherId;
	}

	@Override
	public String getName() {
		return AdProviders.MOB_FOX;
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			mMobFoxView = new AdView(mAdManager.getActivity(), "http://my.mobfox.com/request.php" ,
					mMobFoxPublisherId, false, false);
			mMobFoxView.setAdListener(this);
			mMobFoxView.setVisibility(View.GONE);
			mAdManager.addView(mMobFoxView);
			// Reset so that a fresh creation may report a failure again.
			mAdFailCalled = false;
			AdUtils.log(getName() + " - onProviderCreate");
		}
		catch (Exception e) {
			mAdManager.onAdViewFailed();
		}
	}
		
	@Override
	public void adPause() {
		if (mMobFoxView != null) {
			mMobFoxView.pause();
		}
	}

	@Override
	public void adResume() {
		if (mMobFoxView != null) {
			mMobFoxView.resume();
		}
	}
	
	@Override 
	public void adProviderClose() {
		if (mMobFoxView != null) {
			mMobFoxView.setAdListener(null);
			mMobFoxView.setVisibility(View.GONE);
			mMobFoxView.pause();
			// Clearing the field makes pause, resume, a repeated close and a late adLoadSucceeded
			// skip the view.
			mMobFoxView = null;
		}
	}
	
	@Override
	public void adClicked() {

	}

	@Override
	public void noAdFound() {
		AdUtils.log(getName() + " - No ad found");
		if (!mAdFailCalled) {
			mAdManager.onAdViewFailed();
			mAdFailCalled = true;
		}
	}

	@Override
	public void adLoadSucceeded(Ad arg0) {
		mAdManager.trackPageView("adreceived/" + getName());
		System.out.println("AdManager: MobFox load succeeded");
		// Make the ad view visible
		if (mMobFoxView != null) {
			mMobFoxView.setVisibility(View.VISIBLE);
			AdUtils.log(getName() + " - Ad Loaded");
		}
	}

	@Override
	public void adClosed(Ad arg0, boolean toLongPage) {
		System.out.println("AdManager: MobFox ad closed");
		// A closed ad is treated as a failure. It shares the flag with noAdFound, so whichever
		// comes first reports it.
		if (!mAdFailCalled) {
			mAdManager.onAdViewFailed();
			mAdFailCalled = true;
		}
	}

	@Override
	public void adShown(Ad ad, boolean fullScreen) {

	}
}
