/*
 * Parses a JSON reply string once, in the constructor, into a container that holds the application
 * info, settings and promotions. getResultContainer then returns that container, and callers read
 * it through IResultContainer.
 */
package com.talrira.fsadsdk.advertising.json;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import org.json.JSONObject;

public class JsonResponseHandler {
	private JsonResultContainer resultContainer = new JsonResultContainer();

	public JsonResponseHandler(String result) {
		parseJson(result);
	}

	private void parseJson(String result) {
		AdUtils.log("result is: " + result);

		// The three parts are parsed in order, and the first failure skips the rest. A reply
		// without settings keeps its application info but leaves settings and promotions null.
		// Text that is not JSON leaves all three null, so callers must allow for null parts.
		try {
			resultContainer.setApplicationInfo(new ApplicationInfo(new JSONObject(result)
					.getJSONObject("application")));
			resultContainer
					.setSettingCollection(new SettingCollection(new JSONObject(result).getJSONArray("settings")));
			resultContainer.setPromotionCollection(new CrossPromotionCollection(new JSONObject(result)
					.getJSONArray("promotions")));
		} catch (Exception e) {
			AdUtils.log("Error parding JSON " + e.getMessage());
		}
	}

	/**
	 * The setters are called only from parseJson, and each getter returns null for a part whose
	 * parsing failed.
	 */
	public class JsonResultContainer implements IResultContainer {
		private SettingCollection settingCollection = null;
		private CrossPromotionCollection crossPromotionCollection = null;
		private ApplicationInfo applicationInfo = null;

		protected void setApplicationInfo(ApplicationInfo info) {
			applicationInfo = info;
		}

		protected void setSettingCollection(SettingCollection settingsCollection) {
			settingCollection = settingsCollection;
		}

		protected void setPromotionCollection(CrossPromotionCollection promotionCollection) {
			crossPromotionCollection = promotionCollection;
		}

		@Override
		public ApplicationInfo getApplicationInfo() {
			return applicationInfo;
		}

		@Override
		public SettingCollection getSettings() {
			return settingCollection;
		}

		@Override
		public CrossPromotionCollection getPromotions() {
			return crossPromotionCollection;
		}
	}

	public IResultContainer getResultContainer() {
		return resultContainer;
	}
}
