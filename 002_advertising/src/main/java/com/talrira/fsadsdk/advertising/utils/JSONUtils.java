/*
 * Returns the named array from the first object of a JSON array; otherwise it throws
 * JSONException.
 */
package com.talrira.fsadsdk.advertising.utils;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONUtils {
    public static JSONArray getSubArray(JSONArray json, String array) throws JSONException {
        return json.getJSONObject(0).getJSONArray(array);
    }
}
