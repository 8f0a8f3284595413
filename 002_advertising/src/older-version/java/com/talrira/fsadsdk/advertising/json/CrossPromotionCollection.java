/*
 * Parses a JSON array of cross promotions into a list and reports whether any exist. Each element
 * becomes a CrossPromotion holding display text, a click target, image references and identifiers
 * read from the JSON. It also has device requirement fields that parsing never sets, so they keep
 * their defaults. matchesCapabilities checks the requirement flag against DeviceCapabilities.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromotionCollection {

	ArrayList<CrossPromotion> promotions = new ArrayList<CrossPromotion>();

	public CrossPromotionCollection(JSONArray jsonPromotionArray) {
		parseJson(jsonPromotionArray);
	}

	private void parseJson(JSONArray jsonPromotionArray) {
		try {
			// A non-object element throws and stops the loop. Promotions parsed before it are
			// kept.
			for (int i = 0; i < jsonPromotionArray.length(); i++) {
				promotions.add(new CrossPromotion(jsonPromotionArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			AdUtils.log(e.getMessage());
		}
	}

	public void addPromotion(CrossPromotion promotion) {
		promotions.add(promotion);
	}

	public List<CrossPromotion> getCrossPromotions() {
		return promotions;
	}

	public boolean hasPromotions() {
		if (promotions.size() > 0) {
			return true;
		}

		return false;
	}

	public class CrossPromotion {

		/**
		 * Strings start empty rather than null, so a field that parsing never reached reads as an
		 * empty string.
		 */
		private String title = "";
		private String description = "";
		private String clickUrl = "";
		private String image = "";
		private String guid = "";
		private String identifier = "";
		private String dialogTitle = "";
		private String cpuArchitecture = "";
		private String imageData = "";

		/**
		 * Requirement values default to zero or false, and nothing in this class changes them.
		 */
		private int versionNumber = 0;
		private int resolutionWidth = 0;
		private int resolutionHeight = 0;
		private int ramAmount = 0;

		private boolean unitySupport = false;

		protected CrossPromotion(JSONObject jsonPromotionObject) {
			parseJson(jsonPromotionObject);
		}

		private void parseJson(JSONObject jsonPromotionObject) {
			// Keys are read in order and the first missing one throws, so every later field keeps
			// its default. For example, a promotion without guid keeps title, dialog title,
			// description, click URL and image, but guid, identifier and imageData stay empty.
			try {
				title = jsonPromotionObject.getString("title");
				dialogTitle = jsonPromotionObject.getString("dialog_title");
				description = jsonPromotionObject.getString("description");
				clickUrl = jsonPromotionObject.getString("click_url");
				image = jsonPromotionObject.getString("promotion_image");
				guid = jsonPromotionObject.getString("guid");
				identifier = jsonPromotionObject.getString("identifier");
				imageData = jsonPromotionObject.getString("image_data");
			} catch (JSONException e) {
				Log.d("fsad-sdk", e.getMessage());
			}
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getClickUrl() {
			return clickUrl;
		}

		public String getImage() {
			return image;
		}

		public String getGuid() {
			return guid;
		}

		public String getIdentifier() {
			return identifier;
		}

		public String getCpuArchitecture() {
			return cpuArchitecture;
		}

		public int getRamAmount() {
			return ramAmount;
		}

		public int getResolutionHeight() {
			return resolutionHeight;
		}

		public int getResolutionWidth() {
			return resolutionWidth;
		}

		public int getVersionNumber() {
			return versionNumber;
		}

		public boolean getUnitySupport() {
			return unitySupport;
		}

		public String getDialogTitle() {
			return dialogTitle;
		}

		public String getImageData() {
			return imageData;
		}

		/**
		 * Returns false only when unitySupport is set and DeviceCapabilities.isUnitySupported() is
		 * false. Parsing leaves unitySupport false, so parsed promotions always match.
		 */
		public boolean matchesCapabilities() {
			if (unitySupport && !DeviceCapabilities.isUnitySupported())
				return false;

			return true;
		}
	}
}
