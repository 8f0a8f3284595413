/*
 * Static entry points over the shared game helper in Extension: opening the sign-in activity,
 * reading sign-in state and account, signing out and asking for tokens. The status and accessToken
 * fields are polled rather than pushed: hasStatusChanged consumes status, and getAccessToken
 * returns whatever is stored. signOut, getAccountName and requestAccessToken need
 * Extension.gameHelper set, which SignInActivity.getGameHelper does.
 */
package com.google.api.games;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class StaticFunctions {
	
	public static String status = null;
	public static String accessToken = null;
	public static Activity sDialogActivity;
	
	public static boolean isSignedIn() {
		boolean isSignedIn = false;		
		try {
	        // A null helper and any thrown exception both yield false.
	        isSignedIn = Extension.gameHelper != null && Extension.gameHelper.isSignedIn();
		}
        catch (Exception e) {
        	e.printStackTrace();
        }
        return isSignedIn; 
	}

	public static boolean hasStatusChanged() {
		// One-shot flag: a non-null status reads true once and is cleared, so the next call
		// returns false until status is set again.
		boolean hasStatusChanged = (status != null);	
		if (hasStatusChanged) {
			status = null;
		}
		return hasStatusChanged;
	}
	
	public static void start(Activity mainActivity) {
		sDialogActivity = mainActivity;
		// Passing false keeps the calling activity running beneath the sign-in screen.
		switchActivity(mainActivity, SignInActivity.class, false);
	}
	
	public static void switchActivity(Activity currentActivity, Class<?> newActvity, Boolean finish) {		
		Intent intent = new Intent(currentActivity, newActvity);		
		currentActivity.startActivity(intent);
		// finish is a boxed Boolean, so passing null throws on unboxing.
		if (finish)
			currentActivity.finish();
	}
	
	public static void signOut() {
		Extension.gameHelper.signOut();
	}
	
	public static String getAccountName() {
		return Extension.gameHelper.getAccountName();
	}
	
	public static void requestAccessToken(boolean requestIdToken, String webClientId, boolean addSuffix) {
		// Cleared first, so getAccessToken returns null until a new token is stored.
		accessToken = null;
		Extension.gameHelper.requestAccessToken(requestIdToken, webClientId, addSuffix);
	}
	
	public static String getAccessToken() {
		return accessToken;
	}
	
	public static String checkMetadata(Activity main) {
	    ApplicationInfo ai;
	    Bundle bundle;
	    String appId = null;
		try {
			ai = main.getPackageManager().getApplicationInfo(main.getPackageName(), PackageManager.GET_META_DATA);
	        bundle = ai.metaData;
	        // A manifest without meta-data leaves bundle null; the resulting NullPointerException
	        // is caught and null is returned.
	        appId = bundle.getString("com.google.android.gms.games.APP_ID");
	        Log.d("checkMetadata", "ai: " + ai + ", pm: " + main.getPackageName() + ", bundle: " + bundle + ", appId: " + appId);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("checkMetadata", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e("checkMetadata", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return appId;
	}
	
}
