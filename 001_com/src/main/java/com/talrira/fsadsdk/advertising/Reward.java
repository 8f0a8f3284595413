/*
 * Persists install rewards as one JSON string in ApplicationSettings under "hcrRewards", shaped as
 * an object whose "rewards" array holds pkgname, amount and status entries. Each static helper
 * rereads the whole list through getSavedRewards, and those that change it rewrite the whole list
 * through saveRewards. Package name acts as the key, and status is a plain string compared against
 * PENDING or DONE. Changes to a Reward object stay in memory until it is passed to saveRewards or
 * updateRewardsStatus.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reward {
	
	public static final String PENDING = "pending";
	public static final String DONE = "done";
	private static final String JSON_KEY = "hcrRewards";
	private static final String PKG_KEY = "pkgname";
	private static final String STATUS_KEY = "status";
	private static final String AMOUNT_KEY = "amount";
	
	public Reward(String pkgName, int amount, String status){
		packageName = pkgName;
		this.amount = amount;
		this.status = status;
	}

	private int amount = 0;
	public int Amount() {
		return amount;
	}

	private String packageName = null;
	public String PackageName() {
		return packageName;
	}

	private String status = null;
	public String getStatus() {
		return status;
	}
	
	/**
	 * Only changes this in-memory object; persist it with updateRewardsStatus or saveRewards.
	 */
	public void markAsDone(){
		status = DONE;
	}
	
	protected void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Keeps only stored entries whose status string equals PENDING, so DONE and any other value
	 * are skipped.
	 */
	public static List<Reward> getPendingInstallRewards(Activity mActivity) {
		List<Reward> pendingRewards = new ArrayList<Reward>();
		List<Reward> allRewards = getSavedRewards(mActivity);
		for (Reward reward : allRewards) {
			if(reward.status.equals(PENDING))
				pendingRewards.add(reward);
		}
		return pendingRewards;
	}

	/**
	 * Returns an empty list when nothing is stored. On a JSONException the loop stops and the
	 * entries parsed before the bad one are returned, so a malformed entry drops itself and
	 * everything after it.
	 */
	private static List<Reward> getSavedRewards(Activity mActivity) {
		List<Reward> l = new ArrayList<Reward>();
		String json = ApplicationSettings.getValueString(mActivity.getApplicationContext(), 
    			JSON_KEY, null);
		if (json == null)
			return l;
		
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
			JSONArray rewardsArray = jsonObj.getJSONArray("rewards");
			for(int i = 0; i < rewardsArray.length(); i ++){
				JSONObject rewardItem = rewardsArray.getJSONObject(i);
				String pkgName = rewardItem.getString(PKG_KEY);
				String status = rewardItem.getString(STATUS_KEY);
				int amount = rewardItem.getInt(AMOUNT_KEY);
				Reward r = new Reward(pkgName, amount, status);
				l.add(r);
			}
		} catch (JSONException e) {
			AdUtils.log(e.getMessage());
		}
		return l;
	}
	
	/**
	 * Overwrites the stored value with exactly this list, so saved rewards left out of it are
	 * lost; if building the JSON fails, nothing is written.
	 */
	public static void saveRewards(List<Reward> rewards,Activity mActivity){
		AdUtils.log("Save rewards");
		try {
			JSONArray  jsonArray = new JSONArray();
			for (Reward reward : rewards) {
				JSONObject  jsonObj = new JSONObject();
				jsonObj.put(PKG_KEY, reward.PackageName());
				jsonObj.put(AMOUNT_KEY, reward.Amount());
				jsonObj.put(STATUS_KEY, reward.getStatus());
				
				jsonArray.put(jsonObj);
			}
			JSONObject jso = new JSONObject();
			jso.put("rewards", jsonArray);
			ApplicationSettings.setValue(mActivity.getApplicationContext(), JSON_KEY,jso.toString());
		
		} catch (JSONException e) {
			AdUtils.log(e.getMessage());
		}
	}
	
	/**
	 * If the package name is already stored, whatever its status or amount, the call returns
	 * without changing anything.
	 */
	public static void addPendingReward(String packageName,int amount, Activity mActivity){
		List<Reward> rewards = getSavedRewards(mActivity);
		for (Reward reward : rewards) {
			AdUtils.log("Add pending reward: " + reward.PackageName());
			if(reward.packageName.equals(packageName))
			{
				AdUtils.log("Reward already exists: " + packageName);
				return;
			}
		}
		Reward r = new Reward(packageName, amount, PENDING);
		rewards.add(r);
		saveRewards(rewards, mActivity);
	}
	
	/**
	 * Copies status only onto stored rewards with a matching package name; entries in rewards that
	 * are not already stored are not added, and with duplicates the last match wins.
	 */
	public static void updateRewardsStatus(List<Reward> rewards, Activity mActivity) {
		AdUtils.log("Update rewards status");
		List<Reward> savedRewards = getSavedRewards(mActivity);
		for (Reward reward : savedRewards) {
			for (Reward updatedReward : rewards) {
				if(reward.PackageName().equals(updatedReward.PackageName()))
					reward.setStatus(updatedReward.getStatus());
			}
		}
		saveRewards(savedRewards,mActivity);
	}

	/**
	 * Returns the first stored reward for pkgName whatever its status, or null when none matches;
	 * the object is freshly parsed, so edits need saving.
	 */
	public static Reward getPendingInstallReward(Activity mActivity, String pkgName) {
		List<Reward> savedRewards = getSavedRewards(mActivity);
		for (Reward r : savedRewards) {
			if(r.packageName.equals(pkgName)){
				return r;
			}
		}
		return null;
	}

}
