/*
 * Base for ad providers. It holds the manager a provider reports to, offers empty lifecycle hooks
 * that subclasses override, and keeps a last-use timestamp.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.AdManager;

public abstract class AdProvider {

	protected AdManager mAdManager = null;
	private long mLastTimeUsed = 0;

	public void setAdManager(AdManager admanager) {
		mAdManager = admanager;
	}

	public void adProviderCreate(boolean testMode) {

	}

	public void adPause() {

	}

	public void adResume() {

	}

	public void adProviderClose() {

	}

	public abstract String getName();

	public void markUsage() {
		mLastTimeUsed = System.currentTimeMillis();
	}

	/**
	 * In milliseconds. Before markUsage, or after resetUsage, the stored time is 0, so the result
	 * is the whole current epoch time, a very large number.
	 */
	public long getTimeSinceLastUsed() {
		return System.currentTimeMillis() - mLastTimeUsed;
	}

	public void resetUsage() {
		mLastTimeUsed = 0;
	}
}
