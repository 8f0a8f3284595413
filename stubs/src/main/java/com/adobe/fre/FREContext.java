// Stand-in for the Adobe AIR runtime's FREContext: it hands each status event to the host
// and returns the activity that the host gave it.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	/** The host's side: where status events go. */
	public interface StatusEventListener {
		void onStatusEvent(FREContext context, String code, String level);
	}

	private Activity activity;
	private StatusEventListener listener;

	/** Called by the host when it hands the context to the extension's functions. */
	public void setHost(Activity activity, StatusEventListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Calls the listener at once on the caller's thread, unlike AIR, which dispatches the event
	 * asynchronously.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		if (listener != null) {
			listener.onStatusEvent(this, code, level);
		}
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}
