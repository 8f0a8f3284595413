/*
 * Keeps per-network ad impression and click counts in private SharedPreferences and posts them as
 * JSON. init must store the application context and package name before use, and callers reach the
 * recorder through the one static instance. Each record call reads the stored JSON, adds one and
 * writes it back. toString wraps both stored objects under the package name, and sendStatistics
 * posts that text and clears the store. Failures inside each method's try block are logged or
 * swallowed rather than thrown.
 */
package com.talrira.fsadsdk.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AdStatisticRecorder {

	
	private static final String AD_STATS = "AD_STATS";
	
	private static final String IMPRESSIONS = "impressions";
	private static final String CLICKS = "clicks";
	
	/**
	 * Null until init runs; before that every preference access throws inside the try blocks, so
	 * calls log and do nothing, and toString returns an empty string.
	 */
	protected static Context applicationContext = null;
	private static final AdStatisticRecorder recorderInstance = new AdStatisticRecorder();

	
	private static String packageName = "";
	/**
	 * Working copies only: each record call reloads them from preferences, so the stored strings
	 * hold the real counts.
	 */
	private JSONObject impressionCounters = new JSONObject();
	private JSONObject clickCounters = new JSONObject();
	
	public static void init(Context context, String packageName){
		AdStatisticRecorder.applicationContext = context;
		AdStatisticRecorder.packageName = packageName;
	}
	
	public static AdStatisticRecorder instance(){
		return recorderInstance;
	}
		
	
	public boolean clearCounters() {
		boolean isSuccess = true;
		AdUtils.log("Clearing ad statistic counters");
		try {
			
			SharedPreferences prefs = applicationContext.getSharedPreferences(AD_STATS, Context.MODE_PRIVATE);
			// Clears the whole AD_STATS store, both impressions and clicks, and returns commit's
			// result, which is false if the write fails.
			isSuccess = prefs.edit().clear().commit();
		} catch(Exception e) {
			isSuccess = false;
			AdUtils.log("Could not clear ad statistic settings: " + e.getMessage());
		}
		
		return isSuccess;
	}
	
	
	public String toString(){
		String jsonifiedString = "";
		try {
			SharedPreferences prefs = applicationContext.getSharedPreferences(AD_STATS, Context.MODE_PRIVATE);
			// Stored values are JSON object text spliced in raw, and packageName goes in as given.
			// Example: package p, impressions {"a":2} and no clicks give { "p": { "impressions":
			// {"a":2}, "clicks": { }} }.
			jsonifiedString = "{ \"" + packageName + "\": { \"impressions\": " + prefs.getString(IMPRESSIONS, "{ }") + ",";
			jsonifiedString += " \"clicks\": " + prefs.getString(CLICKS, "{ }") + "} }";
			
		}catch(Exception e) {
			AdUtils.log("Could not JSONIFY ad counters: " + e.getMessage());
			jsonifiedString = "";
		}
		
		return jsonifiedString;
	}
	
	
	/**
	 * Counts on from the stored totals, so counts survive a restart and start again at 1 once sent
	 * and cleared. Each commit replaces the stored string with the new totals.
	 */
	public void recordClick(String networkName){
		try {
			SharedPreferences prefs = applicationContext.getSharedPreferences(AD_STATS, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			
			int count = 1;
			// Example: stored {"netA":3} makes count 4 and stores {"netA":4}; an unseen network
			// gets 1.
			this.clickCounters = new JSONObject(prefs.getString(CLICKS, "{}"));
			if (this.clickCounters.has(networkName)) {
				count = this.clickCounters.getInt(networkName);
				count += 1;			
			} 
			
			this.clickCounters.put(networkName, count);
			edit.putString(CLICKS, this.clickCounters.toString());
			// commit writes synchronously, so the new count is stored before the log line runs.
			edit.commit();
			AdUtils.log("Recording click for network: " + networkName + " with count: " + count);
		}catch(Exception e) {
			AdUtils.log("Could not record click for network: " + networkName + ", error: " + e.getMessage());
		}
	}
	

	public void recordImpression(String networkName){
		try {
			SharedPreferences prefs = applicationContext.getSharedPreferences(AD_STATS, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			
			int count = 1;
			this.impressionCounters = new JSONObject(prefs.getString(IMPRESSIONS, "{}"));
			if (this.impressionCounters.has(networkName)) {
				count = this.impressionCounters.getInt(networkName);
				count += 1;			
			} 
			
			this.impressionCounters.put(networkName, count);
			edit.putString(IMPRESSIONS, this.impressionCounters.toString());
			edit.commit();
			AdUtils.log("Recording impression for network: " + networkName + " with count: " + count);
		}catch(Exception e) {
			AdUtils.log("Could not record impression for network: " + networkName + ", error: " + e.getMessage());
		}
	}
		
	public void sendStatistics(){
		
		// If toString failed, this is an empty string and is still posted.
		String serializedCounters = this.toString();
		// Counters are cleared only once the POST went through; exceptions are swallowed and the
		// counts kept for a later send.
		
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost request = null;
        request = new HttpPost("");
        
        try
        {
            request.setHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(serializedCounters));
            httpclient.execute(request);
            // Runs whenever execute returns, whatever status the response carries; a thrown
            // exception skips it.
            this.clearCounters();
        }
        catch (ClientProtocolException cpe) {}
        catch (Exception e) {}
        finally {
            // Each send builds its own client, and this shuts down its connection manager on
            // success or failure.
            httpclient.getConnectionManager().shutdown();
        }
		
	}
}
