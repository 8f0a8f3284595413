/*
 * Bridges AIR and the Facebook login code in StaticFunctions. The constructor registers this
 * context with the AIR activity wrapper for activity results and state changes. Dispose removes
 * both registrations, so the wrapper's callbacks reach StaticFunctions only while the context is
 * alive. Seven AIR functions pass the host activity to the matching StaticFunctions method. Only
 * Initialise and OpenSession read arguments, and only they catch exceptions, which they log to
 * logcat.
 */
package com.garnoro.ane.java.facebooklogin;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class FBLExtensionContext extends FREContext implements AndroidActivityWrapper.ActivityResultCallback, AndroidActivityWrapper.StateChangeCallback {

	/**
	 * Each name is the function name the AIR side calls, and it must match the ActionScript string
	 * exactly.
	 */
	public static final String INITIALISE = "Initialise";

	public static final String LOGIN = "Login";

	public static final String LOGOUT = "Logout";

	public static final String OPEN_SESSION = "OpenSession";

	public static final String ASK_WRITE_PERMISSIONS = "AskWritePermissions";

	public static final String CANCEL_LOGIN = "CancelLogin";

	public static final String KEY_HASH_THINGS = "KeyHashThings";

	/**
	 * Constructor. The login screens answer through the host activity's results, so the context
	 * listens to them until it is disposed.
	 */
	public FBLExtensionContext() {
		FBLExtension.DLog("FREContext<constructor>");
		// Both listeners must be removed again in dispose. Otherwise the wrapper keeps calling
		// into a disposed context.
		AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener(this);
		AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityStateChangeListner(this);
	}

	@Override
	public void dispose() {
		FBLExtension.DLog("FREContext.dispose");
		AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener(this);
		AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityStateChangeListner(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed on, whatever its request code. StaticFunctions decides
		// which results belong to the login.
		StaticFunctions.OnActivityResult(getActivity(), requestCode, resultCode, data);
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		// Activity lifecycle changes are passed on unchanged.
		StaticFunctions.OnActivityStateChanged(state);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// Configuration changes are passed on unchanged.
		StaticFunctions.OnConfigurationChanged(config);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		FBLExtension.DLog("FREContext.getFunctions");
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(INITIALISE, new Initialise());
		functionMap.put(LOGIN, new Login());
		functionMap.put(LOGOUT, new Logout());
		functionMap.put(OPEN_SESSION, new OpenSession());
		functionMap.put(ASK_WRITE_PERMISSIONS, new AskWritePermissions());
		functionMap.put(CANCEL_LOGIN, new CancelLogin());
		functionMap.put(KEY_HASH_THINGS, new KeyHashThings());
		return functionMap;
	}

	/**
	 * Expects the Facebook app id, a string, at index 0.
	 */
	public static class Initialise implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FBLExtension.DLog("FREContext.Initialise");
			try {
				// A missing or non-string argument ends up in the catch, so
				// StaticFunctions.Initialise never runs.
				StaticFunctions.Initialise(freContext.getActivity(), freObjects[0].getAsString());
			} catch (Exception e) {
				Log.d("Initialise", "Error in Initialise");
				Log.d("Initialise", "" + e.getLocalizedMessage());
			}
			return null;
		}
	}

	public static class Login implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FBLExtension.DLog("FREContext.Login");
			// Nothing is caught here, so an exception from Login goes back to the runtime.
			StaticFunctions.Login(freContext.getActivity());
			return null;
		}
	}

	public static class Logout implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FBLExtension.DLog("FREContext.Logout");
			StaticFunctions.Logout(freContext.getActivity());
			return null;
		}
	}

	/**
	 * Expects an access token, a string, at index 0.
	 */
	public static class OpenSession implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FBLExtension.DLog("FREContext.OpenSession");
			try {
				// The third argument is always null when the call comes from AIR.
				StaticFunctions.OpenSession(freContext.getActivity(), freObjects[0].getAsString(), null);
			} catch (Exception e) {
				Log.d("OpenSession", "Error in OpenSession");
				Log.d("OpenSession", "" + e.getLocalizedMessage());
			}
			return null;
		}
	}

	public static class AskWritePermissions implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FBLExtension.DLog("FREContext.AskWritePermissions");
			// Nothing is caught here, so an exception from AskWritePermissions goes back to the
			// runtime.
			StaticFunctions.AskWritePermissions(freContext.getActivity());
			return null;
		}
	}

	public static class CancelLogin implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FBLExtension.DLog("FREContext.CancelLogin");
			// This is the only function here that takes no activity.
			StaticFunctions.CancelLogin();
			return null;
		}
	}

	public static class KeyHashThings implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FBLExtension.DLog("FREContext.KeyHashThings");
			StaticFunctions.KeyHashThings(freContext.getActivity());
			return null;
		}
	}

}
