/*
 * Shows Amazon banners with a self-scheduling reload cycle. adProviderCreate registers the app
 * key, picks a banner size and adds the view at the bottom of the screen, then requests the first
 * ad. Each successful load posts reloadTask 60 seconds later. That task reloads a visible banner,
 * which leads to another onAdLoaded and another post. A failed load stops the cycle, and closing
 * the provider cancels any pending task.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.os.Handler;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

public class AdProviderAmazon extends AdProvider implements AdListener {
	private AdLayout adView = null;

	private Handler handler = null;

	/**
	 * Delay between a load and the next reload attempt; it is multiplied by 1000 because
	 * postDelayed takes milliseconds.
	 */
	private static final int REFRESH_TIME_SECONDS = 60;

	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;


	private boolean adViewFailed = false;
	private String appKey;
	boolean portraitOnly = false;

	public AdProviderAmazon(String appKey) {
		this.appKey = appKey;
	}

	public AdProviderAmazon(String appKey, boolean portraitOnly) {
		this.appKey = appKey;
		this.portraitOnly = portraitOnly;
	}

	@Override
	public String getName() {
		return "amazon";
	}

	@Override
	public void adProviderCreate(boolean testMode) {

		// Connect to the ads container
		try {
			// The Handler is made once and is tied to the looper of the thread that first calls
			// this method; reloadTask runs on that thread.
			if (handler == null) {
				handler = new Handler();
			}

			AdUtils.log(getName() + " - " + "onProviderCreate");

			AdRegistration.setAppKey(appKey);

			if (AdUtils.logEnabled) {
				AdRegistration.enableLogging(true);
			}

			if (testMode) {
				AdRegistration.enableTesting(true);
			}

			int width = BANNER_AD_WIDTH;
			int height = BANNER_AD_HEIGHT;

			// The default is 320x50. Unless the banner is portrait only, a tablet gets 728x90, and
			// a device that fits a 480 dp banner gets 480x60.
			if (!portraitOnly) {
				String deviceType = DeviceCapabilities.getDeviceType(mAdManager.getActivity());

				if (deviceType == "tablet") {
					width = IAB_LEADERBOARD_WIDTH;
					height = IAB_LEADERBOARD_HEIGHT;
				} else if (AdUtils.canFit(mAdManager.getActivity(), MED_BANNER_WIDTH)) {
					width = MED_BANNER_WIDTH;
					height = MED_BANNER_HEIGHT;
				}

			}

			// The sizes are in dp and are converted to pixels; at a density of 2.0, 320x50 dp
			// becomes 640x100 px.
			int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, mAdManager.getActivity().getResources().getDisplayMetrics());
			int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, mAdManager.getActivity().getResources().getDisplayMetrics());

			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(w, h);

			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Horizontal center in the parent view
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			// Create the ad.
			adView = new AdLayout(mAdManager.getActivity());
			adView.setLayoutParams(adParams);
			adView.setListener(this);
			mAdManager.addView(adView, adParams);
			// Cleared before loading so that a failure flag left from an earlier creation does not
			// stop the new reload cycle.
			adViewFailed = false;

			AdUtils.log(getName() + " - " + "loading ad");

			// Timeout is in milliseconds, so 30000 is 30 seconds. Set before the first request, so
			// that it uses it.
			adView.setTimeout(30000);

			adView.loadAd(new AdTargetingOptions());
		} catch (Exception e) {
			e.printStackTrace();
			mAdManager.onAdViewFailed();
			return;
		}

	}

	/**
	 * A visible banner is reloaded first, whatever the failure flag says. A hidden banner that has
	 * not failed is checked again after another 60 seconds. A hidden banner that has failed is not
	 * rescheduled.
	 */
	private Runnable reloadTask = new Runnable() {
		public void run() {
			try {
				if (adView.isShown()) {
					AdUtils.log(getName() + " - " + "Reloading ad");

					adView.loadAd(new AdTargetingOptions());
				} else if (adViewFailed == true) {
					AdUtils.log(getName() + " - " + "Ad loading failed, aborting reload task");

				} else {
					// ad not shown yet, postpone reload
					AdUtils.log(getName() + " - " + "Ad not shown, postponing reload");
					handler.postDelayed(reloadTask, REFRESH_TIME_SECONDS * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAdManager.onAdViewFailed();

			}
		}
	};

	  /**
	   * Reports the failure to the manager and sets the flag, so a pending reloadTask that finds
	   * the banner hidden ends the cycle instead of posting again.
	   */
	  public void onAdFailedToLoad(Ad ad, AdError error) {
	        AdUtils.log(getName() + " - " + "Ad loading failed - " + error.getMessage());
			mAdManager.onAdViewFailed();

			
			adViewFailed = true;

	    }

		@Override
		public void onAdCollapsed(Ad arg0) {
			
		}

		@Override
		public void onAdDismissed(Ad arg0) {
			
		}

		@Override
		public void onAdExpanded(Ad arg0) {
			
		}

		@Override
		public void onAdLoaded(Ad arg0, AdProperties arg1) {
			// Blocks the callback thread, polling every 200 ms, until the manager is ready; an
			// interrupt reports a failure and gives up.
			while (!mAdManager.isReadyToShowAds()) {
				 try {
				 Thread.sleep(200);
				 } catch (InterruptedException e) {
				 mAdManager.onAdViewFailed();
				 return;
				 }
				 }
				
				 AdUtils.log(getName()+" - "+"Ad loaded");
				 mAdManager.trackPageView("adreceived/amazon");
				 adViewFailed = false;
				 // This post keeps the cycle going: each load schedules exactly one reloadTask,
				 // which in turn triggers the next load.
				 handler.postDelayed(reloadTask, REFRESH_TIME_SECONDS * 1000);
			
		}

	/**
	 * Ends the reload cycle and destroys the ad view, so nothing reloads after close.
	 */
	@Override
	public void adProviderClose() {
		if (handler != null) {
			handler.removeCallbacks(reloadTask);
		}
		if (adView != null) {
			adView.destroy();
		}
	}

	
}
