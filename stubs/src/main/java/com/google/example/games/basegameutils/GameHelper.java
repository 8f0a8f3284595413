// Replacement for BaseGameUtils' GameHelper (Google's Play Games sample code): it keeps the
// sign-in client for an activity, signs in and out, and tells its listener how sign-in ended.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	/** Hears how sign-in and access token requests end. */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();

		void onAccessToken(String token);
	}

	/** The Play Games client, the only one offered here. */
	public static final int CLIENT_GAMES = 0x01;

	static final String TAG = "GameHelper";

	protected Activity mActivity;
	protected Context mAppContext;
	protected GoogleApiClient mGoogleApiClient;
	protected GameHelperListener mListener;
	protected boolean mSetupDone;
	protected boolean mConnectOnStart = true;
	int mMaxAutoSignInAttempts = 3;
	boolean mDebugLog;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mAppContext = activity.getApplicationContext();
	}

	/** Builds the sign-in client and keeps the listener; true when the helper is ready. */
	public boolean setup(GameHelperListener listener) {
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient(mAppContext);
		mSetupDone = true;
		return true;
	}

	/** Signs in when the activity starts, unless connecting on start or auto sign-in is off. */
	public void onStart(Activity activity) {
		mActivity = activity;
		// Checks only that the limit is above zero; BaseGameUtils counts cancelled sign-ins
		// against mMaxAutoSignInAttempts and stops auto sign-in once they reach it.
		if (mConnectOnStart && mMaxAutoSignInAttempts > 0) {
			beginUserInitiatedSignIn();
		}
	}

	/**
	 * Connects with the device's Google account and tells the listener; a failure is also shown
	 * in a dialog on the dialog activity.
	 */
	public void beginUserInitiatedSignIn() {
		// Connects synchronously here; the BaseGameUtils helper waits for the client's connection
		// callbacks and may start a resolution activity.
		mGoogleApiClient.connect();
		debugLog("sign-in " + (mGoogleApiClient.isConnected() ? "succeeded" : "failed"));
		if (mGoogleApiClient.isConnected()) {
			mListener.onSignInSucceeded();
		} else {
			new AlertDialog.Builder(getDialogActivity())
					.setMessage("Sign-in failed: there is no Google account on this device.")
					.setNeutralButton(android.R.string.ok, null).show();
			mListener.onSignInFailed();
		}
	}

	public void signOut() {
		debugLog("signing out");
		mGoogleApiClient.disconnect();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	/** The activity that shows the helper's dialogs. */
	public Activity getDialogActivity() {
		return mActivity;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public void setMaxAutoSignInAttempts(int max) {
		mMaxAutoSignInAttempts = max;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	void debugLog(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}
}
