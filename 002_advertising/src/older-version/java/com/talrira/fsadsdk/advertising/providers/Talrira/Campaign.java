/*
 * Parses a JSON response holding a "campaigns" array into Campaign objects and exposes each one's
 * fields. getCampaigns builds one Campaign per array element; if parsing fails, it logs the error
 * and returns the campaigns built so far. Each Campaign reads five required strings and then
 * optional numeric limits, where Integer.MIN_VALUE marks a limit that was absent or empty. The
 * display-time and show-count getters prefer the campaign-level value over the ad-level one.
 */
package com.talrira.fsadsdk.advertising.providers.Talrira;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campaign {
	private String campaignType = null;		
	private String clickLink = null;		
	private String adImage = null;		
	private String guid = null;
	private String identifier = null;
	/**
	 * Integer.MIN_VALUE means the value was not given; the getters test for it to fall back to the
	 * ad-level value.
	 */
	private int campaignMaxShowTimes = Integer.MIN_VALUE;
	private int campaignDisplayTime = Integer.MIN_VALUE;
	private int adMaxShowTimes = Integer.MIN_VALUE;
	private int adDisplayTime = Integer.MIN_VALUE;

	private AdManager adManager = null;
	
	/**
	 * Stays empty unless image_data is present and non-empty.
	 */
	private String imageData = "";
		
	public static List<Campaign> getCampaigns(String data, AdManager adManager ) {		
		List<Campaign> campaignList = new ArrayList<Campaign>();
		try {
			JSONObject json = new JSONObject(data);		
			JSONArray campaignJson = json.getJSONArray("campaigns");
			// A throw on element i keeps elements 0 to i-1 and drops the rest.
			for (int i = 0; i < campaignJson.length(); i++) {
				campaignList.add(new Campaign(campaignJson.getJSONObject(i),adManager));			
			}			
			
		} catch (Exception e) {
			AdUtils.log("Error parsing campaigns: " + e.getMessage());
		}
				
		return campaignList;
	}
	
	private Campaign(JSONObject jsonObject, AdManager adManager) {
		this.adManager = adManager;
		parseJson(jsonObject);
	}
	
	private void parseJson(JSONObject jsonObject) {
		// A missing required key throws and skips every step after it. For example, with no
		// "guid", clickLink and campaignType are set, guid, adImage and identifier stay null, and
		// all limits stay at MIN_VALUE. The Campaign is still created.
		try {					
			clickLink = jsonObject.getString("click_url");			
			campaignType = jsonObject.getString("advert_type"); 
			guid = jsonObject.getString("guid");
			adImage = jsonObject.getString("ad_image");
			identifier = jsonObject.getString("identifier");
			
			// Limits arrive as strings. An empty string keeps the default, and a non-numeric one
			// throws NumberFormatException, which also skips the remaining limits and the image
			// data.
			if( jsonObject.has("campaign_max_show_times") )
				if( !jsonObject.getString("campaign_max_show_times").equals("") )
					campaignMaxShowTimes = Integer.parseInt( jsonObject.getString("campaign_max_show_times") );
			
			if( jsonObject.has("campaign_display_time") )
				if( !jsonObject.getString("campaign_display_time").equals("") )
					campaignDisplayTime = Integer.parseInt( jsonObject.getString("campaign_display_time") );
			
			if( jsonObject.has("ad_max_show_times") )
				if( !jsonObject.getString("ad_max_show_times").equals("") )
					adMaxShowTimes = Integer.parseInt( jsonObject.getString("ad_max_show_times") );
			
			if( jsonObject.has("ad_display_time") )
				if( !jsonObject.getString("ad_display_time").equals("") )
					adDisplayTime = Integer.parseInt( jsonObject.getString("ad_display_time") );
			
			if( jsonObject.has("image_data") )
				if( !jsonObject.getString("image_data").equals("") )
					imageData = jsonObject.getString("image_data");
		}
		catch( Exception e )
		{
			AdUtils.log("Error parsing response: " + e.getMessage());
		}
	}
	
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
		return guid;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public String getImageData() {
		return imageData;
	}
	
	/**
	 * With campaign_display_time absent and ad_display_time "5", this returns 5; with both absent
	 * it returns Integer.MIN_VALUE.
	 */
	public int getDislayTime() {
		if( campaignDisplayTime == Integer.MIN_VALUE )
			return adDisplayTime;
		return campaignDisplayTime;
	}
	
	/**
	 * Same fallback as getDislayTime: the campaign limit if given, otherwise the ad limit, which
	 * may itself be MIN_VALUE.
	 */
	public int getMaxShowTimes() {
		if( campaignMaxShowTimes == Integer.MIN_VALUE )
			return adMaxShowTimes;
		return campaignMaxShowTimes;
	}
}
