/*
 * Shows a Google Mobile Ads smart banner at the bottom of the manager's layout. adProviderCreate
 * builds and adds the view, requests an ad and hides the view. The listener shows the view and
 * tracks a page view when an ad arrives, or reports failure to the manager at most once per
 * create. adProviderClose destroys the view.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdProviderAdmob extends AdProvider {

	protected class AdListener extends com.google.android.gms.ads.AdListener {
		private AdManager adManager;

		public AdListener(AdManager adManager) {
			this.adManager = adManager;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			AdUtils.log("admob Ad failed to load with error code: " + errorCode);

			// mAdFailCalled stops repeated load failures from reporting more than once, until the
			// next create clears it.
			if (!mAdFailCalled) {
				mAdManager.onAdViewFailed();
				mAdFailCalled = true;
			}
		}

		@Override
		public void onAdLoaded() {
			// Ad received, make sure it's visible
			mAdView.setVisibility(View.VISIBLE);
			AdUtils.log("admob - Received ad");
			adManager.trackPageView("adreceived/admob");
		}
	}

	private AdView mAdView = null;
	private String mAdmobPubId;
	private boolean mAdFailCalled = false;

	public AdProviderAdmob(String admobPubId) {
		mAdmobPubId = admobPubId;
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			mAdView = new AdView(mAdManager.getActivity());

			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(mAdmobPubId);

			mAdView.setAdListener(new AdListener(mAdManager));

			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mAdManager.addView(mAdView, adParams);

			AdRequest req = new AdRequest.Builder().build();
			mAdView.loadAd(req);

			// Cleared on every create, so a failure of this new request is reported even if an
			// earlier one already was.
			mAdFailCalled = false;

			// Hide until ad is downloaded
			mAdView.setVisibility(View.GONE);

			AdUtils.log(getName() + " - onProviderCreate");
		} catch (Exception e) {
			// Any exception while building, adding or loading the view is reported to the manager
			// as a failed ad.
			mAdManager.onAdViewFailed();
		}
	}

	/**
	 * Not overrides of the base adPause and adResume hooks, which remain empty for this provider.
	 */
	public void pause() {
	}

	public void resume() {
	}

	@Override
	public void adProviderClose() {
		// The view is nulled after destroy, so a second close does nothing.
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	public String getName() {
		return "admob";
	}
}
