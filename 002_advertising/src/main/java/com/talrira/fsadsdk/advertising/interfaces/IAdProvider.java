/*
 * Contract for ad providers that report time since last use and are linked to an AdManager.
 */
package com.talrira.fsadsdk.advertising.interfaces;

import com.talrira.fsadsdk.advertising.AdManager;

public interface IAdProvider {
	public void resetUsage();
	public long getTimeSinceLastUsed();	
	public void setAdManager(AdManager adManager);

}
