/*
 * Parses a JSON document holding a "campaigns" array into Campaign objects ordered by position.
 * getCampaigns is the only way to build one, and each constructor call reads one array entry
 * through parseJson. Campaign-level display time and maximum show count override the ad-level
 * values, and Integer.MIN_VALUE marks a value that was not supplied.
 */
package com.talrira.fsadsdk.advertising.providers.Talrira;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campaign implements Comparable<Campaign>{
	// function that builds a list of campaign from json string
	public static List<Campaign> getCampaigns(String jsonString, AdManager adManager){
		List<Campaign> campaignList = new ArrayList<Campaign>();

		// Any parse failure ends the loop but keeps the campaigns already added, so a bad entry at
		// index 2 still returns entries 0 and 1, and an unparseable string yields an empty list.
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray campaignJson = json.getJSONArray("campaigns");
			for (int i =0; i< campaignJson.length(); i++){
				campaignList.add(new Campaign(campaignJson.getJSONObject(i), adManager));
			}
			
		} catch (Exception e) {
			AdUtils.log("Error parsing campaigns: " + e.getMessage());			
		}
		// Orders by position ascending; the sort is stable, so entries with equal positions keep
		// their JSON order.
		Collections.sort(campaignList);
		
		return campaignList;
	}
	
	// private variables of the object
	private String campaignType = null;
	private String clickLink = null;
	private String adImage = null;
	private String guid = null;
	private String identifier = null;
	private int campaignMaxShowTimes = Integer.MIN_VALUE;
	private int campaignDisplayTime = Integer.MIN_VALUE;
	private int adMaxShowTimes = Integer.MIN_VALUE;
	private int adDisplayTime = Integer.MIN_VALUE;
	private int position = 0;
	private int startCount = 0;
	private AdManager adManager = null;
	
	private String imageData = "";

	// Make a private constructor to ensure it can only be created by 'getCampaigns'
	private Campaign(JSONObject jsonObject, AdManager adManager){
		this.adManager = adManager;
		// parseJson catches its own errors, so a campaign with missing keys is still returned with
		// whatever fields were read before the failure.
		parseJson(jsonObject);
	}
	
	private void parseJson(JSONObject jsonObject) {
		
		// Required keys are read in order; if one is missing, the rest, including the optional
		// ones, keep their defaults.
		try {
			this.clickLink = jsonObject.getString("click_url");
			this.campaignType = jsonObject.getString("advert_type");
			this.guid = jsonObject.getString("guid");
			this.adImage = jsonObject.getString("ad_image");
			this.identifier = jsonObject.getString("identifier");
			this.position = jsonObject.getInt("position");
			this.startCount = jsonObject.getInt("start_count");
			// Optional counts arrive as strings; an empty string counts as absent, and a
			// non-numeric value throws and stops parsing here.
			if (jsonObject.has("campaign_max_show_times") && !"".equals(jsonObject.getString("campaign_max_show_times")))
				this.campaignMaxShowTimes = Integer.parseInt(jsonObject.getString("campaign_max_show_times"));
			if (jsonObject.has("campaign_display_time") && !"".equals(jsonObject.getString("campaign_display_time")))
				this.campaignDisplayTime = Integer.parseInt(jsonObject.getString("campaign_display_time"));
			if (jsonObject.has("ad_max_show_times") && !"".equals(jsonObject.getString("ad_max_show_times")))
				this.adMaxShowTimes = Integer.parseInt(jsonObject.getString("ad_max_show_times"));
			if (jsonObject.has("ad_display_time") && !"".equals(jsonObject.getString("ad_display_time")))
				this.adDisplayTime = Integer.parseInt(jsonObject.getString("ad_display_time"));
			if (jsonObject.has("image_data") && !"".equals(jsonObject.getString("image_data")))
				this.imageData = jsonObject.getString("image_data");
		
			
			
	
		} catch (Exception e) {
			AdUtils.log("Error parsing response: " + e.getMessage());
		}
		
	}
	
	
	// getters for different private variables
	
	public String getAdImage() {
		return adImage;
	}

	public String getClickLink() {
		return clickLink;
	}

	public String getCampaignType() {
		return campaignType;
	}
	
	public String getGuid() {
		return this.guid;
	}
	
	public String getIdentifier() {
		return this.identifier;
	}
	
	public String getImageData(){
		return this.imageData;
	}
	
	/**
	 * Example: campaign_display_time absent and ad_display_time "5" gives 5; if both are absent
	 * the result is Integer.MIN_VALUE.
	 */
	public int getDislayTime(){
		if (campaignDisplayTime == Integer.MIN_VALUE)
			return adDisplayTime;
		return campaignDisplayTime;
	}

	public int getMaxShowTimes() {
		if (this.campaignMaxShowTimes == Integer.MIN_VALUE)
			return adMaxShowTimes;
		return campaignMaxShowTimes;
	}

	public int getStartCount() {
		return this.startCount;
	}
	
	// a compare to function used for sorting campaigns
	@Override
	public int compareTo (Campaign another){
		// Compares positions directly instead of subtracting them, so large or negative positions
		// cannot overflow.
		if (this.position < another.position)
			return -1;
		
		if (this.position == another.position)
			return 0;
		
		return 1;

	}
	

}
