// Stand-in for InMobi's IMInterstitialListener: the callbacks an IMInterstitial makes.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onInterstitialLoaded(IMInterstitial ad);

	void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode);

	void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);

	void onShowInterstitialScreen(IMInterstitial ad);

	void onDismissInterstitialScreen(IMInterstitial ad);

	void onLeaveApplication(IMInterstitial ad);
}
