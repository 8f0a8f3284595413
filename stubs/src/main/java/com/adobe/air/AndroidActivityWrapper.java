// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper: extensions register here for the
// host activity's results, state changes and configuration changes, which the host hands on.
package com.adobe.air;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {

	public enum ActivityState {
		STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}

	public interface ActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public interface StateChangeCallback {
		void onActivityStateChanged(ActivityState state);

		void onConfigurationChanged(Configuration config);
	}

	private static final AndroidActivityWrapper INSTANCE = new AndroidActivityWrapper();

	private final List<ActivityResultCallback> resultListeners = new ArrayList<ActivityResultCallback>();
	private final List<StateChangeCallback> stateListeners = new ArrayList<StateChangeCallback>();

	public static AndroidActivityWrapper GetAndroidActivityWrapper() {
		return INSTANCE;
	}

	public void addActivityResultListener(ActivityResultCallback callback) {
		if (!resultListeners.contains(callback)) {
			resultListeners.add(callback);
		}
	}

	public void removeActivityResultListener(ActivityResultCallback callback) {
		resultListeners.remove(callback);
	}

	public void addActivityStateChangeListner(StateChangeCallback callback) {
		if (!stateListeners.contains(callback)) {
			stateListeners.add(callback);
		}
	}

	public void removeActivityStateChangeListner(StateChangeCallback callback) {
		stateListeners.remove(callback);
	}

	/** The host's side: hands an activity result to every listener. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityResultCallback callback : new ArrayList<ActivityResultCallback>(resultListeners)) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The host's side: hands a state change to every listener. */
	public void onActivityStateChanged(ActivityState state) {
		for (StateChangeCallback callback : new ArrayList<StateChangeCallback>(stateListeners)) {
			callback.onActivityStateChanged(state);
		}
	}

	/** The host's side: hands a configuration change to every listener. */
	public void onConfigurationChanged(Configuration config) {
		for (StateChangeCallback callback : new ArrayList<StateChangeCallback>(stateListeners)) {
			callback.onConfigurationChanged(config);
		}
	}
}
