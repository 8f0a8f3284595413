/*
 * Base type for interstitial ad providers. Subclasses supply a name, loading and a load check, and
 * may override show and the lifecycle hooks, which do nothing here. It holds a single listener,
 * and addListener replaces any earlier one.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.AdManager;

abstract public class InterstitialProvider {
	protected AdManager mAdManager = null;
	protected InterstitialListener listener = null;

	public abstract String getName();

	public void setAdManager(AdManager adManager) {
		mAdManager = adManager;
	}
	
	public abstract void load();
	
	public abstract boolean hasLoaded();
	
	public void show() {
		
	}

	public void interstitialCreate(boolean isTestMode) {
	}

	public void interstitialPause() {
	}

	public void interstitialResume() {
	}

	public void interstitialClose() {
	}
	
	public void addListener(InterstitialListener listener) {
		this.listener = listener;
	}
}
