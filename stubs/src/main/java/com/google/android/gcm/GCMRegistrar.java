// Replacement for the GCM client library's GCMRegistrar (com.google.android.gcm), with only the
// members this project calls. The registration id is kept in SharedPreferences.
// register and unregister send the request intents (com.google.android.c2dm.intent.REGISTER and
// UNREGISTER) to the GCM service on the device (package com.google.android.gsf), which would ask
// the GCM server and answer with a com.google.android.c2dm.intent.REGISTRATION intent. There is
// no GCM service or server here, so nothing answers by itself: whoever plays the server (here,
// the tests) sends that intent, or a RECEIVE intent for a push message, to the app's
// GCMIntentService (the manifest gives it those actions), whose base class stores the id.
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GCMRegistrar {

	static final String GSF_PACKAGE = "com.google.android.gsf";
	static final String REGISTRATION_REQUEST = "com.google.android.c2dm.intent.REGISTER";
	static final String UNREGISTRATION_REQUEST = "com.google.android.c2dm.intent.UNREGISTER";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Asks GCM for a registration id; the answer comes to GCMBaseIntentService.onRegistered. */
	public static void register(Context context, String... senderIds) {
		Intent intent = request(context, REGISTRATION_REQUEST);
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	/** Asks GCM to drop this app's id; the answer comes to GCMBaseIntentService.onUnregistered. */
	public static void unregister(Context context) {
		context.startService(request(context, UNREGISTRATION_REQUEST));
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		// Returns the stored id as it is; the GCM library returns "" once the app's version code
		// differs from the one stored with the id.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** Whether the app's own server was told of the id: the app's server side sets this flag. */
	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).apply();
	}

	private static Intent request(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(GSF_PACKAGE);
		// GCM learns which app asks from the creator of this PendingIntent.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		return intent;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
