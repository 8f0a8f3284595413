/*
 * Callbacks that an interstitial provider fires as its ad loads, fails, is shown, is tapped or is
 * closed.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

public interface InterstitialListener {	
	void onFailed();
	void onLoaded();
	void onInteract();
	void onShow();
	void onDismiss();
}
