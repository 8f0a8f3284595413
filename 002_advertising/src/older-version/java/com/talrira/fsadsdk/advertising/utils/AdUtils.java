package com.talrira.fsadsdk.advertising.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talrira.fsadsdk.advertising.BannerSize;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class AdUtils {
	public static boolean logEnabled = false;
	
	/**
	 * True only when the screen is strictly wider than width; an 800-pixel-wide screen never fits
	 * a width of 480.
	 */
	public static boolean canFit(Activity activity, int width) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		if (metrics.widthPixels == 800 && width == 480) {
			return false;
		}
		if (metrics.widthPixels > width) {
			return true;
		}
		else {
			return false;
		}
	}

	public static BannerSize getBannerSize(Activity activity, int width) {
		Map<String, BannerSize> adSizes = new TreeMap<String, BannerSize>(new Comparator<String>() {
			public int compare(String a, String b) {
				return Integer.parseInt(b) - Integer.parseInt(a);
			}
		});
        adSizes.put("480", new BannerSize(320, 50, 15));
        adSizes.put("680", new BannerSize(480, 60, 15));
        adSizes.put("1000", new BannerSize(728, 90, 11));
        adSizes.put("10000", new BannerSize(768, 90, 11));
        
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        
        // Keys run from the widest down, so this returns the largest size whose key the screen
        // width reaches
        for (String k : adSizes.keySet()) {
        	log("is " + metrics.widthPixels + " < " + Integer.parseInt(k));
        	// A key matches when the screen width reaches its value, e.g. a 720-pixel screen
        	// matches both 480 and 680 and gets 680's size.
        	if (metrics.widthPixels < Integer.parseInt(k)) {
        		continue;
        	}
        	log("Returning: " + adSizes.get(k));
        	return adSizes.get(k);
        }
        
        log("Returning thid: " + adSizes.get("480"));

        // Screens narrower than 480 pixels match no key and get the 320x50 size.
        return adSizes.get("480");
	}
	
	public static void log(String log) {
		// Nothing is logged unless logEnabled is set.
		if (!logEnabled) return;
		
		Log.d("fsad-sdk", log);
	}
}
