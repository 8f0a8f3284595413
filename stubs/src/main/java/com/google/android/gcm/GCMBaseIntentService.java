// Replacement for the GCM client library's GCMBaseIntentService (com.google.android.gcm), with
// only the members this project calls or overrides. It receives the intents that GCM sends the
// app (see GCMRegistrar) and turns them, on its worker thread, into the callbacks below:
// REGISTRATION with registration_id -> onRegistered (the id is stored), with unregistered ->
// onUnregistered (the id is cleared), with error -> onRecoverableError for SERVICE_NOT_AVAILABLE
// (true retries the registration after RETRY_DELAY_MS), else onError; RECEIVE with message_type
// deleted_messages -> onDeletedMessages(total_deleted), any other RECEIVE -> onMessage.
package com.google.android.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

public abstract class GCMBaseIntentService extends IntentService {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String RETRY = "com.google.android.gcm.intent.RETRY";
	private static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	private static final long RETRY_DELAY_MS = 3000;

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
		this.senderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Returns true to have the registration tried again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent == null ? null : intent.getAction();
		if (REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
		} else if (RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		} else if (RETRY.equals(action)) {
			GCMRegistrar.register(context, senderIds);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		} else if (intent.getStringExtra("unregistered") != null) {
			String old = GCMRegistrar.getRegistrationId(context);
			GCMRegistrar.setRegistrationId(context, "");
			onUnregistered(context, old);
		} else if (SERVICE_NOT_AVAILABLE.equals(error)) {
			if (onRecoverableError(context, error)) {
				Intent retry = new Intent(RETRY).setClass(context, getClass());
				PendingIntent operation = PendingIntent.getService(context, 0, retry, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Always waits the same RETRY_DELAY_MS here; the GCM library doubles a stored
				// backoff after each retry.
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RETRY_DELAY_MS, operation);
			}
		} else if (error != null) {
			onError(context, error);
		}
	}
}
