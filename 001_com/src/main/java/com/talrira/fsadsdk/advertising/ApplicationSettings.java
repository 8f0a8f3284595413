/*
 * Stores and reads string key-value pairs in one private SharedPreferences file for the
 * advertising code. Every value is written as a string, and getValueInt parses it on read. Each
 * method catches every exception and falls back to its default, to false, or to doing nothing.
 */
package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

public class ApplicationSettings {
	/**
	 * Shared file name, so values written by setValue are the ones the getters, hasValue and
	 * clearSettings see.
	 */
	static final String SETTINGS_NAME = "APP_SETTINGS";
	
	public static void setValue(Context context, String name, String value) {
		AdUtils.log("Settings setting value: name = " + name + " with values = " + value);
		try {
			// commit() writes synchronously, and its result is ignored.
			SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(name, value);
			editor.commit();
		} catch (Exception e) { }
	}

	/**
	 * A missing key reads as "", which fails to parse and yields defValue; a stored "12" yields
	 * 12, and any non-numeric value also falls back to defValue.
	 */
	public static int getValueInt(Context context, String name, int defValue) {
		try {
			SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			return Integer.parseInt(settings.getString(name, ""));
		} catch (Exception e) { }
		return defValue;
	}

	public static String getValueString(Context context, String name, String defValue) {
		try {
			SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			return settings.getString(name, defValue);			
		} catch (Exception e) { }
		return defValue;
	}

	/**
	 * Checks only that the key is present, whatever its stored value.
	 */
	public static boolean hasValue(Context context, String name) {
		try {
			SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			return settings.contains(name);
		} catch (Exception e) { }
		return false;
	}

	/**
	 * Removes every key in the file and returns the result of commit, or false if an exception
	 * occurs.
	 */
	public static boolean clearSettings(Context context) {
		AdUtils.log("Clearing settings");
		try {
			SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
			return settings.edit().clear().commit();
		} catch (Exception e) { AdUtils.log("Could not clear application settings: " + e.getMessage()); }
		return false;
	}		
}
