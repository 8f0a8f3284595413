/*
 * Runs a Madvertise banner as one ad provider for the manager. adProviderCreate inflates the
 * banner into the manager, hides it and registers this object as its callback listener. A loaded
 * ad then shows the view and reports success along with a tracked page view. A load with no ad, an
 * error or a bad HTTP status reports failure instead. mAdFailCalled is reset on each create and
 * limits failures reported from callbacks to one. Pause and resume toggle fetching. Close detaches
 * the listener, stops the request thread and drops the view, and the null checks then turn pause,
 * resume and close into no-ops.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

import de.madvertise.android.sdk.MadvertiseView;

/**
 * AdProvider for Madvertise
 */
public class AdProviderMadvertise extends AdProvider implements MadvertiseView.MadvertiseViewCallbackListener {

	private MadvertiseView mMadvertiseView = null;
	/**
	 * Set by the first failure callback and read by every failure path, so later failures are not
	 * reported again; success never clears it, only adProviderCreate does.
	 */
	private boolean mAdFailCalled = false;

	public AdProviderMadvertise() {
	}

	@Override
	public String getName() {
		return AdProviders.MADVERTISE;
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			// Inflates into mAdManager, so the view becomes its child. Resource ids are looked up
			// by name under "com.talrira.game". A missing resource or a failed cast lands in
			// the catch and is reported as a failure.
			mAdManager.getActivity().getLayoutInflater().inflate(ResourceUtils.getResourceIdByName(mAdManager.getContext(), "com.talrira.game", "layout", "ad_madvertise"), mAdManager);
			// If no view matches this id, findViewById returns null and the listener call below
			// throws a NullPointerException, which the catch reports as a failure.
			mMadvertiseView = (MadvertiseView) mAdManager.findViewById(ResourceUtils.getResourceIdByName(mAdManager.getContext(), "com.talrira.game", "string", "madad"));

			mMadvertiseView.setMadvertiseViewCallbackListener(this);
			// Stays hidden until onLoaded reports an ad.
			mMadvertiseView.setVisibility(View.GONE);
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
		if (mMadvertiseView != null) {
			// Stops ad requests while paused; adResume turns them back on.
			mMadvertiseView.setFetchingAdsEnabled(false);
		}
	}

	@Override
	public void adResume() {
		if (mMadvertiseView != null) {
			mMadvertiseView.setFetchingAdsEnabled(true);
		}
	}

	@Override 
	public void adProviderClose() {
		if (mMadvertiseView != null) {
			mMadvertiseView.setMadvertiseViewCallbackListener(null);
			mMadvertiseView.setVisibility(View.GONE);
			mMadvertiseView.stopRequestThread();
			// Clearing the field makes pause, resume and a repeated close no-ops, and keeps a late
			// onLoaded from touching the view.
			mMadvertiseView = null;
		}
	}	

	@Override
	public void onApplicationPause() {

	}

	@Override
	public void onApplicationResume() {

	}

	// MadvertiseViewCallbackListener Interface-Methods

	@Override
	public void onLoaded(boolean hasAd, MadvertiseView mv) {
		// A load without an ad counts as a failure, but only the first one is reported.
		if (hasAd == false) {
			if (!mAdFailCalled) {
				mAdManager.onAdViewFailed();
			}
			mAdFailCalled = true;	
		} else {
			// Success is reported on every loaded ad, with no check against the flag.
			mAdManager.onAdViewSuccess();
			mAdManager.trackPageView("adreceived/" + getName());
			// Make the ad view visible
			if (mMadvertiseView != null) {
				mMadvertiseView.setVisibility(View.VISIBLE);
				AdUtils.log(getName() + " - Ad loaded");
			}
		}
	}

	@Override
	public void onError(Exception e) {
		AdUtils.log(getName() + " - Ad error - " + e.getMessage());
		if (!mAdFailCalled) {
			mAdFailCalled = true;
			mAdManager.onAdViewFailed();
		}

	}

	@Override
	public void onAdClicked() {

	}

	@Override
	public void onIllegalHttpStatusCode(int statusCode, String loginMessage) {
		AdUtils.log(getName() + " - [HTTP:" + statusCode + "] " + loginMessage);
		if (!mAdFailCalled) {	
			mAdFailCalled = true;
			mAdManager.onAdViewFailed();
		}
	}
}
