/*
 * Wraps an InMobi banner as an ad provider. adProviderCreate initializes the InMobi SDK with the
 * given id, chooses a banner size code, starts the load and adds the banner to the manager. The
 * listener callbacks then record loads and clicks as page views, or report a failed request to the
 * manager through onAdViewFailed.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.util.DisplayMetrics;
import android.view.View;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public class AdProviderInMobi extends AdProvider implements IMBannerListener {

	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private String inMobiId;
	/**
	 * When true, the banner always uses the default size code instead of testing whether the wider
	 * banner fits.
	 */
	private boolean portraitOnly = false;
	private IMBanner banner;
	private boolean mAdFailCalled = false;

	public AdProviderInMobi(String szInMobiId, boolean portraitApp) {
		super();
		this.banner = null;
		this.inMobiId = szInMobiId;
		portraitOnly = portraitApp;
	}

	public AdProviderInMobi(String szInMobiId) {
		super();
		this.banner = null;
		this.inMobiId = szInMobiId;
	}

	@Override
	public String getName() {
		return "in_mobi";
	}

	@Override
	public void adProviderCreate(boolean testingEnabled) {

		try {
			InMobi.initialize(mAdManager.getActivity(), inMobiId);

			AdUtils.log(getName() + " - onProviderCreate");

			// Default code 15; replaced by 12 only when not portrait-only and AdUtils.canFit
			// accepts the 480 width.
			int bannerSize = 15;

			if (!portraitOnly)
				if (AdUtils.canFit(mAdManager.getActivity(),
						MED_BANNER_WIDTH))
					bannerSize = 12;

			banner = new IMBanner(mAdManager.getActivity(), inMobiId,
					bannerSize);
			banner.setIMBannerListener(this);
			banner.loadBanner();
			// Reset for this load; onBannerRequestFailed sets it when the request fails.
			mAdFailCalled = false;
			AdUtils.log(getName() + " - Called load ad");
			mAdManager.addView(banner);

		} catch (Exception e) {
			banner = null;
			AdUtils.log(getName() + " " + e.getMessage());
			mAdManager.onAdViewFailed();
		} catch (OutOfMemoryError noMemoryAnymore) {
			banner = null;
			AdUtils.log(getName() + " Out of memory");
			mAdManager.onAdViewFailed();
		}
	}

	/*
	 * Automatically calculates inMobi type, depending on optimal size of the
	 * screen
	 */
	public Integer getOptimalSlotSize() throws Exception {
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			mAdManager.getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			double density = metrics.density;
			double width = metrics.widthPixels;
			double height = metrics.heightPixels;
			AdUtils.log("density " + density + ", width " + width + ", height "
					+ height);
			int maparray[][] = {
					{ 11, 728, 90 },
					{ 12, 468, 60 },
					{ 15, 320, 50 } };
			// Returns the code in the first column of the first row whose width and height, scaled
			// by density, fit the screen: at density 2 on a 1080-pixel-wide screen 728 needs 1456
			// and fails, while 468 needs 936 and fits, giving 12.
			for (int i = 0; i < maparray.length; i++) {
				if ((maparray[i][1] * density <= width)
						&& (maparray[i][2] * density <= height)) {
					AdUtils.log(getName() + " - Banner size: " + maparray[i][0]);
					return maparray[i][0];
				}
			}
			AdUtils.log(getName() + " - Banner size: " + 15);
			return 15;
		} catch (Exception e) {
			// go with default
			return 15;
		}
	}

	@Override
	public void onBannerInteraction(IMBanner arg0, Map<String, String> arg1) {
		mAdManager.trackPageView("adclicked/inmobi");
	}

	@Override
	public void onBannerRequestFailed(IMBanner arg0, IMErrorCode errorCode) {
		AdUtils.log(getName() + " - Banner failed with error " + errorCode.name());
		mAdFailCalled = true;
		mAdManager.onAdViewFailed();
	}

	@Override
	public void onBannerRequestSucceeded(IMBanner arg0) {
		AdUtils.log(getName() + " - Banner loaded");
		// Makes the banner visible and records the load under "adreceived/inmobi".
		banner.setVisibility(View.VISIBLE);
		mAdManager.trackPageView("adreceived/inmobi");
	}

	@Override
	public void onDismissBannerScreen(IMBanner arg0) {

	}

	@Override
	public void onLeaveApplication(IMBanner arg0) {

	}

	@Override
	public void onShowBannerScreen(IMBanner arg0) {
		banner.setVisibility(View.VISIBLE);
	}

}
