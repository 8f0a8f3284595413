/*
 * Builds a result container from empty JSON. Callers get non-null objects that hold no data: a
 * null priority list, no settings and no promotions.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyJsonResultContainer implements IResultContainer {

	@Override
	public ApplicationInfo getApplicationInfo() {
		return new ApplicationInfo(new JSONObject());
	}

	@Override
	public SettingCollection getSettings() {
		return new SettingCollection(new JSONArray());
	}

	@Override
	public CrossPromotionCollection getPromotions() {
		return new CrossPromotionCollection(new JSONArray());
	}

}
