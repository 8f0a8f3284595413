// Stand-in for Supersonic's OnBrandConnectStateChangedListener: the callbacks SupersonicAdsPublisherAgent makes for BrandConnect.
package com.supersonicads.sdk.android.listeners;

import com.supersonicads.sdk.android.BrandConnectParameters;

public interface OnBrandConnectStateChangedListener {
	void onInitSuccess(BrandConnectParameters brandConnectParams);

	void onInitFail(String reason);

	void onAdFinished(String campaignName, int reward);

	void noMoreOffers();
}
