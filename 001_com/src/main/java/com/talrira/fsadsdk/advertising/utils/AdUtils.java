/*
 * Screen-width helpers for banner ads, plus a debug logger gated by logEnabled. canFit checks one
 * width against the screen, and getBannerSize picks a banner size from pixel-width thresholds.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talrira.fsadsdk.advertising.BannerSize;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class AdUtils {

	public static boolean logEnabled = false;

	public static boolean canFit(Activity activity, int width) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// An 800 px wide screen never fits a width of 480, even though it is wider; otherwise the
		// screen must be strictly wider, so equal widths do not fit.
		if (metrics.widthPixels == 800 && width == 480) {
			return false;
		}else {
			if (metrics.widthPixels > width){
				return true;
			}else{
				return false;
			}
		}
	}
	
	
	/**
	 * Keys are tried from the widest down, so the screen gets the largest size whose key it
	 * reaches. Any screen narrower than 480 px matches no key and gets the 320x50 fallback.
	 */
	public static BannerSize getBannerSize(Activity activity, int width) {

		// Compares the keys as numbers in reverse, so iteration runs 10000, 1000, 680, 480 rather
		// than in string order.
		Map<String, BannerSize> adSizes = new TreeMap<String, BannerSize>(new Comparator<String>() {
			public int compare(String a, String b) {
				return Integer.parseInt(b) - Integer.parseInt(a);
			}
		});

		adSizes.put("480", new BannerSize(320,50,15));
		adSizes.put("680", new BannerSize(480,60,15));
		adSizes.put("1000", new BannerSize(728,90,11));
		adSizes.put("10000", new BannerSize(768,90,11));

		Iterator<String> ks = adSizes.keySet().iterator();

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

		while (ks.hasNext()) {
			String newK = ks.next();
			log("is " + metrics.widthPixels + " < " + Integer.parseInt(newK));
			// Example: a 720 px screen fails 10000 and 1000, passes 680 and gets
			// BannerSize(480,60,15).
			if (metrics.widthPixels >= Integer.parseInt(newK)){
				log("Returning: " +  adSizes.get(newK));
				return adSizes.get(newK);			
			}
		}

		log("Returning thid: " +  adSizes.get("480"));
		return adSizes.get("480");
	}
		
	public static void log(String message) {
		if (logEnabled == true) {
			Log.d("fsad-sdk", message);
		}
	}
	
	
}
