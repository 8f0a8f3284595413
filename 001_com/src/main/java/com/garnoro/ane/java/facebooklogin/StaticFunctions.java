/*
 * Static entry points that connect an Adobe AIR native extension to the Facebook SDK's Session
 * API. Initialise stores the app id and the shared status callback in FBLExtension statics, and
 * Login and OpenSession read them later, so Initialise must run first. Login, Logout, CancelLogin
 * and OpenSession each replace or clear the process-wide active Session. OnActivityResult passes
 * activity results on to that session so that login and permission dialogs can finish.
 */
package com.garnoro.ane.java.facebooklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.util.Base64;

import com.adobe.air.AndroidActivityWrapper;
import com.facebook.AccessToken;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;

import java.security.MessageDigest;

public class StaticFunctions {

	
	/**
	 * The login dialog from Login and the permission request from AskWritePermissions both finish
	 * through this call. With no active session the result is only logged.
	 */
	public static void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		log("OnActivityResult - " + requestCode + ", " + resultCode + ", " + data + ", " + (data != null ? data.getExtras() : null));
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
		}
	}
	public static void OnConfigurationChanged(Configuration config) {
		log("OnConfigurationChanged - " + config);
	}
	public static void OnActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		log("OnActivityStateChanged - " + state);
		if (Session.getActiveSession() != null) {
			switch (state) {
			default:
				break;
			}
		}

	}

	/**
	 * Also reports app activation to the SDK under the given app id.
	 */
	public static void Initialise(Activity activity, String fbAppId) {
		log("StaticFunctions.Initialise\n\tactivity: " + activity + "\n\tfbAppId: " + fbAppId);
		FBLExtension.FACEBOOK_APP_ID = fbAppId;
		FBLExtension.STATUS_CALLBACK =  new FacebookSessions.SessionStatusCallback();

		
		 AppEventsLogger.activateApp(activity, fbAppId); 
		 log("com.facebook.Settings.publishInstallAsync " + fbAppId); 

	}

	/**
	 * Clears any cached token first, so the user always logs in again instead of reusing a stored
	 * one. With no active session it tries to open a cached session without UI and ignores any
	 * failure.
	 */
	public static void Login(Activity activity) {
		log("StaticFunctions.Login " + activity);
		Session prevActiveSession = Session.getActiveSession();
		if (prevActiveSession != null) {
			prevActiveSession.closeAndClearTokenInformation();
		} else {

			try {
				prevActiveSession = Session.openActiveSession(activity, false, null);
				prevActiveSession.closeAndClearTokenInformation();
			} catch (Exception e) {
								
			}
		}
		Session.setActiveSession(null);
		// The new session becomes the active one so that OnActivityResult can route the dialog's
		// result to it.
		Session session = new Session.Builder(activity).setApplicationId(FBLExtension.FACEBOOK_APP_ID).build();
		Session.setActiveSession(session);
		log("session.isOpened(), session.isClosed() " + session.isOpened() + ", " + session.isClosed());
		// A freshly built session that is neither opened nor closed is opened for read with the
		// configured permissions. Otherwise, when CheckSession returns false, openActiveSession
		// runs with UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			Session.OpenRequest openReq = new Session.OpenRequest(activity);
			openReq.setCallback(FBLExtension.STATUS_CALLBACK);
			openReq.setPermissions(FBLExtension.PERMISSIONS);
			session.openForRead(openReq);
		} else {
			if (!FacebookSessions.CheckSession(session, session.getState(), null, false)) {
				Session.openActiveSession(activity, true, FBLExtension.STATUS_CALLBACK);
			}
		}

		// openActiveSession may have replaced the active session, so the callback goes on
		// whichever session is active now.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().addCallback(FBLExtension.STATUS_CALLBACK);
		}
		
		FacebookSessions.CheckSession(session, session.getState(), null, false);
		
		
	}

	/**
	 * With no active session, a temporary one is created and cleared to remove any token cached by
	 * the SDK. Either way, no session is active afterward.
	 */
	public static void Logout(Context ctx) {
		log("StaticFunctions.Logout");
		Session ses = Session.getActiveSession();
		if (ses != null) {
			if (!ses.isClosed()) {
			    ses.closeAndClearTokenInformation();
			}
		} else {
			Session s = new Session(ctx);
			Session.setActiveSession(s);
			s.closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
	}
	
	
	/**
	 * Uses the shared status callback when cb is null. The token is built from the string alone,
	 * with null expiry, permissions, source and refresh date.
	 */
	public static void OpenSession(Activity activity, String accessToken, Session.StatusCallback cb){
		if(cb == null) cb = FBLExtension.STATUS_CALLBACK;
		Session session = new Session.Builder(activity).setApplicationId(FBLExtension.FACEBOOK_APP_ID).build();
	    Session.setActiveSession(session);
	    AccessToken at = AccessToken.createFromExistingAccessToken(accessToken, null, null, null, null);
	    session.open(at, cb);
	}

	public static void AskWritePermissions(Activity activity) {
		log("AskWritePermissions " + FBLExtension.WRITE_PERMISSIONS);
		Session ses = Session.getActiveSession();
		// With no session (before any login or after Logout) there is nothing to ask on.
		if (ses == null) {
			FBLExtension.SendMessageBack("ERROR", "No active session");
			return;
		}

		// Publish permissions are requested only when some of WRITE_PERMISSIONS are missing.
		// Otherwise the current token goes back at once with true.
		if (!ses.getPermissions().containsAll(FBLExtension.WRITE_PERMISSIONS)) {
			FBLExtension.DLog("Requesting new permissions");

			// A one-shot callback that removes itself after its first call. Only
			// OPENED_TOKEN_UPDATED leads to CheckSession, with true as the last argument.
			Session.StatusCallback callback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					FBLExtension.DLog("Perms Callback");
					if (state == SessionState.OPENED_TOKEN_UPDATED) {
						FacebookSessions.CheckSession(session, state, null, true);
					}
					session.removeCallback(this);

				}

			};

			ses.addCallback(callback);

			// Tagged with REQUEST_PERMS_CODE; the answer comes back through OnActivityResult.
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, FBLExtension.WRITE_PERMISSIONS).setRequestCode(FBLExtension.REQUEST_PERMS_CODE);
			newPermissionsRequest.setCallback(callback);
			ses.requestNewPublishPermissions(newPermissionsRequest);
		} else {
			FBLExtension.SendTokenBack(ses.getAccessToken(), true);
		}

	}

	/**
	 * The active session is reset only when closing succeeds, and any exception is swallowed.
	 */
	public static void CancelLogin() {
		log("StaticFunctions.CancelLogin");
		Session ses = Session.getActiveSession();
		if (ses != null) {
			try {
				ses.closeAndClearTokenInformation();
				Session.setActiveSession(null);

			} catch (Exception e) {
				
			}
		}
	}
	
	
	/**
	 * Logs one key hash for each signature of the app package. An exception at any step ends the
	 * loop without any report.
	 */
	public static void KeyHashThings(Activity activity){
		try {
		    PackageInfo info;
		    String pName = activity.getApplicationContext().getPackageName();
		    info = activity.getPackageManager().getPackageInfo(pName, PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md;
		        // The key hash is the Base64 of the SHA-1 of each signing certificate. Base64.DEFAULT
		        // ends the string with a newline.
		        md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		        log("KeyHash: " + keyHash +" for " + pName);
		    }
		} catch (Exception e1) {
		}
	}
	
	
	
	/**
	 * Every message goes through FBLExtension.DLog with a class tag.
	 */
	static void log(String msg){
		FBLExtension.DLog("[StaticFunctions] " + msg);
	}
}
