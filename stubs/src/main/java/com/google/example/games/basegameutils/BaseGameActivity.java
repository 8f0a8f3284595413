// Replacement for BaseGameUtils' BaseGameActivity: an activity that gets its game helper when it
// is created and hands the helper its start.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseGameActivity extends Activity {

	protected GameHelper mHelper;
	protected int mRequestedClients = GameHelper.CLIENT_GAMES;
	protected boolean mDebugLog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getGameHelper();
	}

	@Override
	protected void onStart() {
		// Unlike BaseGameUtils, onStop and onActivityResult are not passed to the helper.
		super.onStart();
		mHelper.onStart(this);
	}

	/** Returns the helper, creating it and setting mHelper on the first call. */
	public abstract GameHelper getGameHelper();
}
