/*
 * Builds a list of rules from a JSON array. Parsing goes into the rulesets sub-array, then its
 * rules sub-array, and wraps each element in a Rule. Each Rule has a name, a version and an
 * ordered list of ad provider identifiers that it can render as a comma-joined priority list.
 */
package com.talrira.fsadsdk.advertising.json;

import android.util.Log;

import com.talrira.fsadsdk.advertising.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleSet {
	ArrayList<Rule> rules = new ArrayList<Rule>();

	public RuleSet(JSONArray jsonRuleSetArray) {
		parseJson(jsonRuleSetArray);
		processRules();
	}

	private void parseJson(JSONArray jsonRuleSetArray) {
		try {
			// A JSONException from either lookup or from a non-object rule element ends parsing.
			// Rules added before it stay in the list.
			JSONArray ruleSetArray = JSONUtils.getSubArray(jsonRuleSetArray, "rulesets");

			JSONArray rulesArray = JSONUtils.getSubArray(ruleSetArray, "rules");

			for (int i = 0; i < rulesArray.length(); i++) {
				Rule r = new Rule(rulesArray.getJSONObject(i));
				Log.d("fsad-sdk", "Adding rule");
				rules.add(r);
			}
		} catch (JSONException e) {
			Log.d("fsad-sdk", e.getMessage());
		}
	}

	public void addRule(Rule rule) {
		rules.add(rule);
	}

	public List<Rule> getRules() {
		return rules;
	}

	public class Rule {
		private List<String> providers = new ArrayList<String>();
		private String name;
		private int version;

		public Rule(JSONObject json) {
			parseJson(json);
		}

		/**
		 * Fields are read in order, so a failure after name leaves version at 0. A failure inside
		 * the provider loop keeps the identifiers already added.
		 */
		private void parseJson(JSONObject json) {
			try {
				name = json.getString("name");
				// The version is read as a string and then parsed, so "3" and 3 both give 3; a
				// non-numeric value throws NumberFormatException, which the catch below handles like
				// a missing field.
				version = Integer.parseInt(json.getString("version"));
				JSONArray providerArray = json.getJSONArray("ad_providers");

				for (int i = 0; i < providerArray.length(); i++) {
					providers.add(providerArray.getJSONObject(i).getString("identifier"));
				}
			} catch (JSONException e) {
				Log.d("fsad-sdk", e.getMessage());
			} catch (NumberFormatException e) {
				Log.d("fsad-sdk", e.getMessage());
			}
		}

		/**
		 * Each identifier gets a trailing comma, so providers a and b give "a,b,". An empty list
		 * gives an empty string.
		 */
		public String getPriorityList() {
			String priorityList = "";

			for (String provider : providers) {
				priorityList += provider + ",";
			}

			return priorityList;
		}

		public String getName() {
			return name;
		}

		public int getVersion() {
			return version;
		}
	}

	private void processRules() {

	}
}
