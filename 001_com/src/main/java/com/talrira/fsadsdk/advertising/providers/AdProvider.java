/*
 * Base class for ad networks. It holds the manager that a subclass uses to add its view and report
 * failures, and it gives no-op lifecycle hooks for subclasses to override. It also keeps a
 * last-used timestamp and records clicks and impressions under the provider's name.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.statistics.AdStatisticRecorder;

public abstract class AdProvider {

    protected AdManager mAdManager = null;

    private long mLastTimeUsed = 0;

    public void setAdManager(AdManager ad) {
        mAdManager = ad;
    }

    public abstract String getName();

    public void adProviderCreate(boolean testMode) {
    }

    public void adPause() {
    }

    public void adResume() {
    }

    public void adProviderClose() {
    }

    public void markUsage() {
        mLastTimeUsed = System.currentTimeMillis();
    }

    /**
     * When the provider is unused or reset, mLastTimeUsed is 0, so this returns the whole current
     * epoch time and the provider reads as used longest ago.
     */
    public long getTimeSinceLastUsed() {
        return System.currentTimeMillis() - mLastTimeUsed;
    }

    public void resetUsage(){
    	mLastTimeUsed = 0;
    }

    public void recordClick(){
    	AdStatisticRecorder.instance().recordClick(getName());
    }

    public void recordImpression(){
    	AdStatisticRecorder.instance().recordImpression(getName());
    }
}
