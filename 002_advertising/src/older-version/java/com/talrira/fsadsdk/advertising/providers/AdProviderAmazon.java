/*
 * Shows an Amazon ad layout at the bottom of the manager's layout and refreshes it every 60
 * seconds while it is visible. adProviderCreate registers the app key, adds the view and starts
 * the first load. Each onAdLoaded schedules reloadTask on a Handler. The task reloads if the view
 * is shown, stops if a load has failed, and otherwise checks again later. Failures go to the
 * manager through onAdViewFailed.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

public class AdProviderAmazon extends AdProvider implements AdListener {

	private static final int REFRESH_TIME_SECONDS = 60;

	private AdLayout adView = null;
	private Handler handler = null;
	private String appKey;
	private boolean adViewFailed = false;

	public AdProviderAmazon(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public String getName() {
		return "amazon";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			// Created once and reused, so that removeCallbacks in adProviderClose reaches tasks
			// posted on the same Handler.
			if (handler == null) {
				handler = new Handler();
			}

			AdUtils.log(getName() + " - onProviderCreate");
			AdRegistration.setAppKey(appKey);
			adView = new AdLayout(mAdManager.getActivity());
			// Full-width, wrap-height FrameLayout params with bottom, horizontally centred
			// gravity. The same object is set on the view and passed to addView.
			ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			adView.setLayoutParams(layoutParams);
			adView.setListener(this);
			mAdManager.addView(adView, layoutParams);
			adViewFailed = false;
			AdUtils.log(getName() + " - loading ad");
			// 30000 ms, that is 30 seconds; set before the request so that it uses it.
			adView.setTimeout(30000);
			adView.loadAd(new AdTargetingOptions());
			AdUtils.log(getName() + " - loaded ad");
		} catch (Exception e) {
			e.printStackTrace();
			mAdManager.onAdViewFailed();
		}
	}

	@Override
	public void onAdCollapsed(AdLayout adView) {

	}

	@Override
	public void onAdExpanded(AdLayout adView) {

	}

	@Override
	public void onAdFailedToLoad(AdLayout adView, AdError error) {
		AdUtils.log(getName() + " - Ad loading failed - " + error.getMessage());
		mAdManager.onAdViewFailed();
		// Set after the manager is notified, so a later reloadTask run stops instead of posting
		// itself again.
		adViewFailed = true;
	}

	/**
	 * Reloading does not post the task again; the next run is posted by onAdLoaded when the reload
	 * succeeds. A failed reload therefore ends the cycle, while an unseen view is checked again
	 * every 60 seconds.
	 */
	private Runnable reloadTask = new Runnable() {
		@Override
		public void run() {
			try {
				if (adView.isShown()) {
					AdUtils.log(getName() + " - Reloading ad");
					adView.loadAd(new AdTargetingOptions());
				} else if (adViewFailed) {
					AdUtils.log(getName() + " - Ad loading failed, aborting reload task");
				} else {
					AdUtils.log(getName() + " - Ad not shown, postponing reload");
					handler.postDelayed(reloadTask, REFRESH_TIME_SECONDS * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAdManager.onAdViewFailed();
			}
		}
	};

	@Override
	public void onAdLoaded(AdLayout adView, AdProperties props) {
		AdUtils.log(getName() + " - Ad loaded");
		mAdManager.trackPageView("adreceived/amazon");

		adViewFailed = false;
		// REFRESH_TIME_SECONDS * 1000 gives a delay of 60000 ms.
		handler.postDelayed(reloadTask, REFRESH_TIME_SECONDS * 1000);
	}

	@Override
	public void adProviderClose() {
		// Ends the reload cycle and destroys the ad view, so nothing reloads after close.
		if (handler != null) {
			handler.removeCallbacks(reloadTask);
		}
		if (adView != null) {
			adView.destroy();
		}
	}
}
