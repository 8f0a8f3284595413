/*
 * Holds the latest extension context in a static field so that static login code can send status
 * events to AIR. It also holds the Facebook app id, the callback and the permission lists that
 * StaticFunctions uses. createContext replaces the stored context each time it is called. DLog and
 * SendMessageBack dispatch through that context only while it exists, but they always log to
 * logcat.
 */
package com.garnoro.ane.java.facebooklogin;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

public class FBLExtension implements FREExtension {

	/** the context so we can dispatch to AS land from whatever we are doing here */
	private static FBLExtensionContext sContext = null;

	/** Set by Initialise. */
	public static String FACEBOOK_APP_ID;
	/**
	 * Not set here, so it stays null until other code assigns it.
	 */
	public static Session.StatusCallback STATUS_CALLBACK;

	/** The read permissions asked for at login. */
	public static final List<String> PERMISSIONS = Arrays.asList("public_profile");
	/** The publish permissions asked for by AskWritePermissions. */
	public static final List<String> WRITE_PERMISSIONS = Arrays.asList("publish_actions");
	public static final int REQUEST_PERMS_CODE = 0xfac1;

/////////////////////////////
// FREExtension
/////////////////////////////

	@Override
	public FREContext createContext(String extId) {
		DLog("createContext extId: " + extId);
		// Any earlier context is replaced, so later events go only to the newest one.
		sContext = new FBLExtensionContext();
		return sContext;
	}

	@Override
	public void dispose() {
		DLog("dispose");
	}

	@Override
	public void initialize() {
		DLog("initialize");
	}

/////////////////////////////
// Our stuff
/////////////////////////////

	public static void DLog(final String message) {
		// inform AIR land
		if (null != sContext) {
			// Sent with the code "MESSAGE" and the text as the level.
			sContext.dispatchStatusEventAsync("MESSAGE", message);
		}
		// inform logcat too
		Log.i("FBLExtension", message);
	}

	/**
	 * Returns true only when a context exists and the event was dispatched.
	 */
	public static boolean SendMessageBack(final String code, final String message) {
		// The message is logged before the context check, so it shows in logcat even when nothing
		// can be dispatched.
		Log.d("FBLExtension " + code, "" + message);
		if (null == sContext) {
			return false;
		}
		sContext.dispatchStatusEventAsync(code, message);
		return true;
	}

	/** The token of an open session: TOKEN after a login, WRITE_TOKEN once publish permissions are held. */
	public static void SendTokenBack(String token, boolean write) {
		// For example, SendTokenBack(t, true) dispatches code WRITE_TOKEN with level t.
		SendMessageBack(write ? "WRITE_TOKEN" : "TOKEN", token);
	}

}
