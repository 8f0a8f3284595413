/*
 * Read-only view of parsed server data, filled either from a reply or empty.
 */
package com.talrira.fsadsdk.advertising.json;

public interface IResultContainer {

	public ApplicationInfo getApplicationInfo();

	public SettingCollection getSettings();

	public CrossPromotionCollection getPromotions();
}
