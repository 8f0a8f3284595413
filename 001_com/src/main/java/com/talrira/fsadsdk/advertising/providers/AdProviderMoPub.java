/*
 * Shows a MoPub banner at the bottom of the ad manager's layout. adProviderCreate switches to the
 * tablet ad unit on tablets, starts loading, keeps the view hidden and enables autorefresh. The
 * listener callbacks then reveal the view on load, record clicks, or destroy the view and report
 * failure to the manager. No timer is kept here; refresh is left to the view's autorefresh.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class AdProviderMoPub extends AdProvider implements MoPubView.BannerAdListener {

	private boolean mAdFailCalled = false;

	private MoPubView mMoPubView = null;
	
	private String moPubPublisherId;
	/**
	 * The ad unit id that replaces the phone id on tablets.
	 */
	private String tabletId;

	public AdProviderMoPub(String publisherId, String tabletPublisherId) {
		moPubPublisherId = publisherId;
		tabletId = tabletPublisherId;
	}
	
	public String getName() {
		return "mopub";
	}
	
	@Override
	public void adProviderCreate(boolean testMode) {
 
		try {
			AdUtils.log(getName() + " - onProviderCreate");
 
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);			
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);			
			mMoPubView = new MoPubView(mAdManager.getActivity());
			String screenType = DeviceCapabilities.getDeviceType(mAdManager.getActivity());
			// On tablets the tablet id overwrites moPubPublisherId itself.
			if (screenType == "tablet") {
				moPubPublisherId = tabletId;
			}
			mMoPubView.setAdUnitId(moPubPublisherId);
			mMoPubView.loadAd();
			// The view stays hidden until onBannerLoaded makes it visible.
			mMoPubView.setVisibility(View.GONE);
			mMoPubView.setBannerAdListener(this);
			mMoPubView.setAutorefreshEnabled(true);
			mAdFailCalled = false;
			mAdManager.addView(mMoPubView, adParams);
			AdUtils.log(getName()+" - Called load ad");
		} catch (Exception e) {
			AdUtils.log(this.getClass() + " - Error creating object.");
			// Any error while building the view is reported so the manager can move on.
			mAdManager.onAdViewFailed();
		}
	}

	/** MoPub callbacks. */
	public void onBannerLoaded(MoPubView banner) {
		AdUtils.log(getName()+" - Banner loaded");
		// Polls every 200 ms on the callback thread until the manager is ready. An interrupt
		// reports a failure and gives up.
		while (!mAdManager.isReadyToShowAds()) {
			try {
			    Thread.sleep(200);
			} catch (InterruptedException e) {
			    mAdManager.onAdViewFailed();
			    return;
			}
		}
		// The view is shown only once the manager is ready, then the impression is counted.
		mMoPubView.setVisibility(View.VISIBLE);
		recordImpression();
		mAdManager.trackPageView("adreceived/mopub");	
	}

	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		AdUtils.log(getName()+" - Banner failed with error: "+errorCode.name());
		// The failed banner is destroyed before the manager is told, so it stops refreshing.
		mMoPubView.destroy();
		mAdManager.onAdViewFailed();
	}

	public void onBannerClicked(MoPubView banner) {
		recordClick();
	}
	
	/**
	 * Expand and collapse need no handling.
	 */
	public void onBannerExpanded(MoPubView banner) {
	}

	public void onBannerCollapsed(MoPubView banner) {
	}

	/** Destroys the banner, so it stops refreshing once the manager moves on. */
	@Override
	public void adProviderClose() {
		if (mMoPubView != null) {
			mMoPubView.destroy();
		}
	}
}
