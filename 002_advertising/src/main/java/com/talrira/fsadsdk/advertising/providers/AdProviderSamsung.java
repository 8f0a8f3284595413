/*
 * Sets up a Samsung AdHub banner from an inventory id and a layout id and view id supplied by the
 * caller. adProviderCreate inflates the layout into the manager, then initializes the found view
 * at 320x50 with this object as listener, then starts ads. A setup exception and each onAdFailed
 * call report failure. A received ad is only logged and tracked.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

public class AdProviderSamsung extends AdProvider implements AdNotificationListener {
	private AdHubView adView = null;
	private String inventoryId;
	private int viewId;
	private int layoutId;

	public AdProviderSamsung(String inventoryId, int layoutId, int viewId) {
		super();
		this.inventoryId = inventoryId;
		this.viewId = viewId;
		this.layoutId = layoutId;
	}

	@Override
	public void onAdFailed(AdHubView view, Exception e) {
		AdUtils.log(getName() + " - Ad loading failed - " + e.getMessage());
		mAdManager.onAdViewFailed();
	}

	@Override
	public void onAdReceived(AdHubView view) {
		AdUtils.log(getName() + " - Ad loaded");
		mAdManager.trackPageView("adreceived/" + getName());
	}

	@Override
	public String getName() {
		return AdProviders.SAMSUNG;
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			AdUtils.log(getName() + " - onProviderCreate");
			mAdManager.getActivity().getLayoutInflater().inflate(layoutId, mAdManager);
			// Searched in the whole activity rather than only in mAdManager. If nothing matches,
			// the value is null and init throws into the catch.
			adView = (AdHubView) mAdManager.getActivity().findViewById(viewId);
			adView.init(mAdManager.getContext(), inventoryId, AdSize.BANNER_320x50);
			adView.setListener(this);
			AdUtils.log(getName() + " - loading ad");
			adView.startAd();
		}
		catch (Exception e) {
			e.printStackTrace();
			mAdManager.onAdViewFailed();
		}
	}

}
