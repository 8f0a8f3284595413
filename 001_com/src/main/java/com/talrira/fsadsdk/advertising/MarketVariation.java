/*
 * Maps integer store-variation codes to a platform name string and builds a comma-separated ad
 * network priority list from the device locale and the store code.
 */
package com.talrira.fsadsdk.advertising;

public class MarketVariation {

	//Android store variations
	public static final int MV_GOOGLE_PLAY = 0;
	public static final int MV_AMAZON_APPSTORE = 1;
	public static final int MV_SAMSUNG_APPSTORE = 2;
	public static final int MV_MYGAMEZ = 5;
	public static final int MV_NOKIA_STORE = 6;
	public static final int MV_AMAZON_STREAMING_BOX=8;
	
	/**
	 * Codes without a case, such as MV_GOOGLE_PLAY or an unlisted value like 3, keep the "android"
	 * default.
	 */
	public static String derivePlatformName(int mv) {
		String platformName = "android";
		switch(mv) {
			case MV_AMAZON_APPSTORE:
				platformName = "amazon";
				break;
			case MV_SAMSUNG_APPSTORE:
				platformName = "samsung";
				break;
			case MV_MYGAMEZ:
				platformName = "mygamez";
				break;
			case MV_NOKIA_STORE:
				platformName = "nokia";
				break;
			case MV_AMAZON_STREAMING_BOX:
				platformName = "amazonsb";
				break;
			default:
				break;
		}
		return platformName;
	}
	
	/**
	 * The locale is matched only by its last two characters, so "en_GB" gives the list starting
	 * in_mobi,admob while "en_US" gives in_mobi,mobfox; deviceLocale must not be null.
	 */
	public static String getDefaultAdPriority(String deviceLocale, int mv){
		String adPriority = "";
		if(deviceLocale.endsWith("GB") || deviceLocale.endsWith("FR") || deviceLocale.endsWith("DE") || deviceLocale.endsWith("IT") || deviceLocale.endsWith("AT") || deviceLocale.endsWith("CH") || deviceLocale.endsWith("ES"))
		{
			adPriority = "in_mobi,admob,millennial,mobfox,mopub,talrira";
		} else {
			adPriority = "in_mobi,mobfox,admob,millennial,mopub,talrira";
		}
		
		switch(mv) {
			case MV_AMAZON_APPSTORE:
			case MV_AMAZON_STREAMING_BOX:
				break;
			// The Samsung store puts "samsung" ahead of every other network, e.g.
			// "samsung,in_mobi,mobfox,...".
			case MV_SAMSUNG_APPSTORE:
				adPriority = "samsung," + adPriority;
				break;
			default:
				break;
		}		
		return adPriority;
	}
}
