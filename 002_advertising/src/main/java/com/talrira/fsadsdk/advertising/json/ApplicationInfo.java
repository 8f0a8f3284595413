/*
 * Wraps the application object of a server reply and keeps its providers value as the priority
 * list.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationInfo {

	String priorityList = null;

	public ApplicationInfo(JSONObject jsonApplicationObject) {
		parseJson(jsonApplicationObject);
	}

	/**
	 * If the providers key is missing, the JSONException is only logged and priorityList stays
	 * null, so getPriorityList can return null.
	 */
	private void parseJson(JSONObject jsonApplicationObject) {
		try {
			priorityList = jsonApplicationObject.getString("providers");

		} catch (JSONException e) {
			Log.d("fsad-sdk", e.getMessage());
		}
	}

	public String getPriorityList() {
		return priorityList;
	}
}
