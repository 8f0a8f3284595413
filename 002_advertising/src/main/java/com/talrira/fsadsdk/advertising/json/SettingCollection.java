/*
 * Holds name and value settings parsed from a JSON array of objects and finds them by name,
 * ignoring case. Lookups scan the list in insertion order and use the first match.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingCollection {

	ArrayList<Setting> settings = new ArrayList<Setting>();

	public SettingCollection(JSONArray jsonSettingsArray) {
		parseJson(jsonSettingsArray);
	}

	private void parseJson(JSONArray jsonSettingsArray) {
		try {
			// A non-object element throws and ends the loop. Settings after it are dropped, and
			// earlier ones stay.
			for (int i = 0; i < jsonSettingsArray.length(); i++) {
				JSONObject o = jsonSettingsArray.getJSONObject(i);
				Setting c = new Setting(o);
				// A setting without a name is left out, as lookups compare by name.
				if (c.getName() != null) {
					addSetting(c);
				}
			}
		} catch (JSONException e) {
			Log.d("fsad-sdk", e.getMessage());
		}
	}

	public void addSetting(Setting setting) {
		settings.add(setting);
	}

	public List<Setting> getSettings() {
		return settings;
	}

	/**
	 * With duplicate names the earliest one wins. When nothing matches, a new Setting with empty
	 * name and value is returned instead of null, so callers need no null check.
	 */
	public Setting getSettingByName(String name) {
		for (Setting s : settings) {
			if (s.name.equalsIgnoreCase(name)) {
				return s;
			}
		}

		return new Setting("", "");
	}

	public boolean settingExistsWithName(String name) {
		for (Setting s : settings) {
			if (s.name.equalsIgnoreCase(name)) {
				return true;
			}
		}

		return false;
	}

	public class Setting {

		private String name;
		private String value;

		public Setting(JSONObject jsonSettingObject) {
			parseJson(jsonSettingObject);
		}

		/**
		 * Used for the empty placeholder that getSettingByName returns.
		 */
		protected Setting(String name, String value) {
			this.name = name;
			this.value = value;
		}

		/**
		 * A missing value leaves value null while name is set, so parseJson above still keeps that
		 * setting.
		 */
		private void parseJson(JSONObject jsonSettingObject) {
			try {
				name = jsonSettingObject.getString("name");
				value = jsonSettingObject.getString("value");
			} catch (JSONException e) {
				Log.d("fsad-sdk", e.getMessage());
			}
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

	}
}
