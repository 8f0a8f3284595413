/*
 * Connects AIR to the game helper's sign-in flow. Listener callbacks first store the result in
 * static fields of StaticFunctions, then dispatch an event. AIR can also poll those fields through
 * IsSignedIn, HasStatusChanged and GetAccessToken. Functions that return a value wrap it with
 * FREObject.newObject. If that is called off the runtime's thread, they print the
 * FREWrongThreadException and return null. Start and SignOut catch nothing.
 */
package com.google.api.games;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.google.example.games.basegameutils.GameHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension's context and the game helper's listener: sign-in results become status events
 * (code STATUS, level SIGNED_IN or SIGN_IN_FAILED) and tokens ACCESS_TOKEN events.
 */
public class Context extends FREContext implements GameHelper.GameHelperListener {

	static final String TAG = "GamesContext";

	/**
	 * Each name is the function name the AIR side calls.
	 */
	public static final String START = "start";
	
	public static final String IS_SIGNED_IN = "isSignedIn";
	
	public static final String HAS_STATUS_CHANGED = "hasStatusChanged";
	
	public static final String SIGN_OUT = "signOut";
	
	public static final String GET_ACCOUNT_NAME = "getAccountName";
	
	public static final String REQUEST_ACCESS_TOKEN = "requestAccessToken";
	
	public static final String GET_ACCESS_TOKEN = "getAccessToken";
	
	public static final String CHECK_METADATA = "checkMetadata";
	
	/**
	 * This value and SIGN_IN_FAILED are dispatched as the level of STATUS events, and also stored
	 * in StaticFunctions.status.
	 */
	public static final String SIGNED_IN = "SIGNED_IN";
	
	public static final String SIGN_IN_FAILED = "SIGN_IN_FAILED";

	public Context() {
		Log.d(TAG, "FREContext<constructor>");
	}

	@Override
	public void dispose() {
		Log.d(TAG, "FREContext.dispose");
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map is made on each call, with no log line, unlike the constructor and dispose.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(START, new Start());
		functionMap.put(IS_SIGNED_IN, new IsSignedIn());
		functionMap.put(HAS_STATUS_CHANGED, new HasStatusChanged());
		functionMap.put(SIGN_OUT, new SignOut());
		functionMap.put(GET_ACCOUNT_NAME, new GetAccountName());
		functionMap.put(REQUEST_ACCESS_TOKEN, new RequestAccessToken());
		functionMap.put(GET_ACCESS_TOKEN, new GetAccessToken());
		functionMap.put(CHECK_METADATA, new CheckMetadata());
		return functionMap;
	}

/////////////////////////////
// GameHelperListener
/////////////////////////////

	@Override
	public void onSignInSucceeded() {
		statusChanged(SIGNED_IN);
	}

	@Override
	public void onSignInFailed() {
		statusChanged(SIGN_IN_FAILED);
	}

	private void statusChanged(String status) {
		// The status is stored before the event is sent, so a poll made in response to the event
		// already sees the new value.
		StaticFunctions.status = status;
		dispatchStatusEventAsync("STATUS", status);
		// Whether sign-in succeeded or failed, any open sign-in screen is finished, so the user
		// returns to the app.
		if (SignInActivity.INSTANCE != null) {
			SignInActivity.INSTANCE.finish();
		}
	}

	@Override
	public void onAccessToken(String token) {
		StaticFunctions.accessToken = token;
		// A null token is stored as null but dispatched as "". AIR therefore cannot tell null from
		// an empty token by the event alone.
		dispatchStatusEventAsync("ACCESS_TOKEN", token == null ? "" : token);
	}

/////////////////////////////
// Functions
/////////////////////////////

	public static class Start implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			StaticFunctions.start(freContext.getActivity());
			return null;
		}
	}

	public static class IsSignedIn implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FREObject returnValue = null;
			try {
				// The value comes back to AIR as a Boolean. On the wrong thread the function
				// returns null instead.
				returnValue = FREObject.newObject(StaticFunctions.isSignedIn());
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
			return returnValue;
		}
	}

	public static class HasStatusChanged implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FREObject returnValue = null;
			try {
				returnValue = FREObject.newObject(StaticFunctions.hasStatusChanged());
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
			return returnValue;
		}
	}

	public static class SignOut implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			StaticFunctions.signOut();
			return null;
		}
	}

	public static class GetAccountName implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FREObject returnValue = null;
			try {
				returnValue = FREObject.newObject(StaticFunctions.getAccountName());
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
			return returnValue;
		}
	}

	/**
	 * Expects a boolean (ID token or not) at 0, the web client id at 1 and a boolean (add the
	 * client id suffix) at 2. The token comes as an ACCESS_TOKEN event.
	 */
	public static class RequestAccessToken implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			try {
				// Any bad argument, or any exception from the request itself, lands in the catch.
				// In that case no ACCESS_TOKEN event comes at all.
				StaticFunctions.requestAccessToken(freObjects[0].getAsBool(),
						freObjects[1].getAsString(),
						freObjects[2].getAsBool());
			} catch (Exception e) {
				Log.d("RequestAccessToken", "Error in RequestAccessToken");
				// String.valueOf is used so that a null message is logged as "null" rather than
				// failing.
				Log.d("RequestAccessToken", String.valueOf(e.getLocalizedMessage()));
			}
			return null;
		}
	}

	public static class GetAccessToken implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FREObject returnValue = null;
			try {
				returnValue = FREObject.newObject(StaticFunctions.getAccessToken());
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
			return returnValue;
		}
	}

	public static class CheckMetadata implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FREObject returnValue = null;
			try {
				// The activity is passed so the check can read the app's own package data.
				returnValue = FREObject.newObject(StaticFunctions.checkMetadata(freContext.getActivity()));
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
			return returnValue;
		}
	}
}
