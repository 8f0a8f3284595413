/*
 * Turns a JSON array of promotion records into a list of CrossPromotion entries and hands them
 * back ordered by their position value. The collection constructor walks the array and builds one
 * entry per element. Each entry copies its fields from its JSON object and keeps the field
 * defaults for anything it does not read. getCrossPromotions sorts the shared list in place each
 * time it is called, so entries added later through addPromotion are ordered too.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromotionCollection
{
	public enum PromotionType
	{
		NORMAL, REWARD
	}

	/**
	 * An inner, non-static class, so each entry is created through an enclosing collection
	 * instance; its constructor is protected.
	 */
	public class CrossPromotion implements Comparable<CrossPromotion>
	{

		protected CrossPromotion(JSONObject json)
		{
			parseJson(json);
		}

		private void parseJson(JSONObject json)
		{
			// Keys are read in a fixed order, and the first missing or mistyped key throws and
			// ends reading. For example, if "guid" is absent, title through the image URL are set,
			// but every field read after it keeps its default.
			try
			{
				title = json.getString("title");
				dialogTitle = json.getString("dialog_title");
				description = json.getString("description");
				clickUrl = json.getString("click_url");
				image = json.getString("promotion_image");
				guid = json.getString("guid");
				identifier = json.getString("identifier");
				imageData = json.getString("image_data");
				active = json.getBoolean("active");
				position = json.getInt("position");
				startCount = json.getInt("start_count");
				targetPackageName = json.getString("targetPackageName");
				// "reward" is optional, so without it rewardAmount stays 0 and no exception is
				// thrown.
				if (json.has("reward"))
				{
					rewardAmount = json.getInt("reward");
				}
				String typeStr = json.getString("type");
				if (!typeStr.equals(null))
				{
					// Uppercasing lets "reward" or "Reward" map to REWARD.
					promotionType = PromotionType.valueOf(typeStr.toUpperCase());
				}
			}
			catch (JSONException e)
			{
				Log.d("fsad-sdk", e.getMessage());
			}
			catch (IllegalArgumentException e)
			{
				// A type this version does not know keeps the default NORMAL.
				Log.d("fsad-sdk", e.getMessage());
			}
		}

		private String title = "";
		private String description = "";
		private String clickUrl = "";
		private String image = "";
		private String guid = "";
		private String identifier = "";
		private String dialogTitle = "";
		private String cpuArchitecture = "";
		private String imageData = "";
		private PromotionType promotionType = PromotionType.NORMAL;
		private boolean active = false;
		private String targetPackageName = null;

		private int versionNumber = 0;
		private int resolutionWidth = 0;
		private int resolutionHeight = 0;
		private int ramAmount = 0;
		private int rewardAmount = 0;

		private int position = 0;
		private int startCount = 0;

		private boolean unitySupport = false;

		public String getTitle()
		{
			return title;
		}

		public String getDescription()
		{
			return description;
		}

		public String getClickUrl()
		{
			return clickUrl;
		}

		public String getImage()
		{
			return image;
		}

		public String getGuid()
		{
			return guid;
		}

		public String getIdentifier()
		{
			return identifier;
		}

		public String getCpuArchitecture()
		{
			return cpuArchitecture;
		}

		public int getRamAmount()
		{
			return ramAmount;
		}

		public int getResolutionHeight()
		{
			return resolutionHeight;
		}

		public int getResolutionWidth()
		{
			return resolutionWidth;
		}

		public int getVersionNumber()
		{
			return versionNumber;
		}

		public boolean getUnitySupport()
		{
			return unitySupport;
		}

		public String getDialogTitle()
		{
			return dialogTitle;
		}

		public String getImageData()
		{
			return imageData;
		}

		/**
		 * Returns false only when the entry is marked as needing Unity and DeviceCapabilities
		 * reports no Unity support.
		 */
		public boolean matchesCapabilities()
		{
			if ((unitySupport && !DeviceCapabilities.isUnitySupported()))
			{
				return false;
			}
			else
			{
				return true;
			}
		}

		public PromotionType getPromotionType()
		{
			return promotionType;
		}

		public int getRewardAmount()
		{
			return rewardAmount;
		}

		public boolean isActive()
		{
			return active;
		}

		public int getStartCount() {
			return startCount;
		}
		
		public String getTargetPackageName() {
			return targetPackageName;
		}

		@Override
		public int compareTo(CrossPromotion another) {
			// Orders entries by ascending position, for example 2 against 5 gives -1 and equal
			// positions give 0.
			if (position < another.position) {
				return -1;
			}
			else if( position == another.position ) {
				return 0;
			}
			return 1;
		}

	}

	ArrayList<CrossPromotion> promotions = new ArrayList<CrossPromotion>();

	public CrossPromotionCollection(JSONArray promotionJson)
	{
		parseJson(promotionJson);
	}

	private void parseJson(JSONArray promotionJson)
	{
		try
		{
			// A parse failure inside one entry is caught by that entry, so it is still added. An
			// element that is not an object throws here instead, which stops the loop but keeps
			// the entries already added.
			for (int j = 0; j < promotionJson.length(); j++)
			{
				promotions.add(new CrossPromotion(promotionJson.getJSONObject(j)));
			}
		}
		catch (JSONException e)
		{
			AdUtils.log(e.getMessage());
		}
	}

	public void addPromotion(CrossPromotion promotion)
	{
		promotions.add(promotion);
	}

	public List<CrossPromotion> getCrossPromotions()
	{
		// Collections.sort is stable, so entries with equal positions keep their insertion order.
		// The returned list is the collection's own list, not a copy.
		Collections.sort(promotions);
		return promotions;
	}

	public boolean hasPromotions()
	{
		if (promotions.size() > 0)
			return true;

		return false;
	}
}
