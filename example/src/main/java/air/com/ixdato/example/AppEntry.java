/*
 * Forwards activity results to the wrapper after the activity's own handling. Lifecycle states go
 * out after super on the way up (start, restart, resume) and before super on the way down (pause,
 * stop, destroy). So listeners hear of a rise after the activity has made it, and of a fall before
 * it happens.
 */
package air.com.ixdato.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;

/**
 * The activity that the AIR runtime would start. There is no AIR runtime here, so it does the
 * host's part: it hands its activity results, lifecycle changes and configuration changes to
 * the listeners that the extensions registered with AndroidActivityWrapper.
 */
public class AppEntry extends Activity {

	/**
	 * Looks up the process-wide wrapper on each call rather than holding on to it.
	 */
	private static AndroidActivityWrapper wrapper() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No state is sent here, since ActivityState has no created value; the first event
		// listeners see is STARTED.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		wrapper().onActivityStateChanged(ActivityState.STARTED);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		wrapper().onActivityStateChanged(ActivityState.RESTARTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wrapper().onActivityStateChanged(ActivityState.RESUMED);
	}

	@Override
	protected void onPause() {
		wrapper().onActivityStateChanged(ActivityState.PAUSED);
		super.onPause();
	}

	@Override
	protected void onStop() {
		wrapper().onActivityStateChanged(ActivityState.STOPPED);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		wrapper().onActivityStateChanged(ActivityState.DESTROYED);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		wrapper().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes reach the state listeners only after the activity has applied
		// them.
		wrapper().onConfigurationChanged(newConfig);
	}
}
