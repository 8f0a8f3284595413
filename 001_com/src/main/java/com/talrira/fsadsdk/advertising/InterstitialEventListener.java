package com.talrira.fsadsdk.advertising;

/**
 * Lifecycle callbacks that InterstitialManager sends about the current interstitial.
 */
public interface InterstitialEventListener
{
	/**
	 * Sent when an ad request loaded an interstitial successfully.
	 */
	void receivedAd();
	
	/**
	 * Sent when an ad request failed to load an interstitial.
	 */
	void failedToReceiveAd();
	
	/**
	 * Sent when the user interacts with the interstitial.
	 */
	void interactionWithAd();
	
	/**
	 * Sent when the interstitial is about to start loading.
	 */
	void onLoad();

	/**
	 * Sent when the interstitial is about to really be shown.
	 */
	void onShow();
	
	/**
	 * Sent when the interstitial is to be hidden again.
	 */
	void onDismiss();
}
