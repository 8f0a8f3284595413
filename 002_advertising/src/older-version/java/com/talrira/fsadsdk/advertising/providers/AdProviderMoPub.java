/*
 * Wraps a MoPub banner as an ad provider. Create builds the view with the publisher id as its ad
 * unit and starts loading. It then hides the view, registers this listener, turns on auto-refresh
 * and adds the view to the manager. A loaded banner is shown and tracked, and each failed banner
 * is reported to the manager. Close destroys the view.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * AdProvider for MoPub
 */
public class AdProviderMoPub extends AdProvider implements MoPubView.BannerAdListener {
	private boolean mAdFailCalled = false;
	private MoPubView mMoPubView = null;
	private String moPubPublisherId;

	public AdProviderMoPub(String moPubPublisherId) {
		this.moPubPublisherId = moPubPublisherId;
	}

	@Override
	public String getName() {
		return AdProviders.MO_PUB;
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			AdUtils.log(getName() + " - onProviderCreate");
			mMoPubView = new MoPubView(mAdManager.getActivity());
			mMoPubView.setAdUnitId(moPubPublisherId);
			mMoPubView.loadAd();
			mMoPubView.setVisibility(View.GONE);
			mMoPubView.setBannerAdListener(this);
			// Auto-refresh lets the view request new banners itself, so this provider keeps no
			// timer.
			mMoPubView.setAutorefreshEnabled(true);
			mAdFailCalled = false;
			mAdManager.addView(mMoPubView);
			AdUtils.log(getName() + " - Called load ad");
		}
		catch (Exception e) {
			mAdManager.onAdViewFailed();
		}
	}

	public void onBannerLoaded(MoPubView banner) {
		AdUtils.log(getName() + " - Banner loaded");
		// Make the ad view visible
		mMoPubView.setVisibility(View.VISIBLE);
		// Tracked again on every refreshed banner, not only the first one.
		mAdManager.trackPageView("adreceived/" + getName());
	}

	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		AdUtils.log(getName() + " - Banner failed with error: " + errorCode.name());
		// Reported on each failed load, including loads triggered by auto-refresh.
		mAdManager.onAdViewFailed();
	}

	public void onBannerClicked(MoPubView banner) {

	}

	public void onBannerExpanded(MoPubView banner) {

	}

	public void onBannerCollapsed(MoPubView banner) {

	}

	public void onClosePostitialSession(MoPubView arg0) {

	}

	public void onVideoPlayed(String arg0) {

	}

	@Override
	public void adProviderClose() {
		// Destroying the banner stops its refresh and callbacks; a repeated close is a no-op.
		if (mMoPubView != null) {
			mMoPubView.destroy();
			mMoPubView = null;
		}
	}

}
