/*
 * Activity that binds one game helper, shared across the process, to itself and turns off
 * automatic sign-in, closing at once if that helper's setup failed.
 */
package com.google.api.games;

import android.app.Activity;
import android.os.Bundle;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.CustomGameHelper;
import com.google.example.games.basegameutils.GameHelper;

public class SignInActivity extends BaseGameActivity {

	static final String TAG = "GameActivity";
	public static Activity INSTANCE;
	
	boolean shouldFinish; // set when the shared helper could not be set up
	
	public SignInActivity (){   super();  mDebugLog = true;  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Read only after super.onCreate, so a getGameHelper call made during it has already set
		// the flag.
		if(shouldFinish)
		    finish();
		else {
			// Static, so it points at the newest instance and still holds it after that activity
			// finishes.
			INSTANCE = this;
	        mHelper.setConnectOnStart(false);
	        mHelper.setMaxAutoSignInAttempts(0); // prevent BaseGameUtils auto sign in
		}
	}
	
	@Override 
	public GameHelper getGameHelper() {
		// The helper lives in a static field and is built and set up only once per process; later
		// instances reuse it without redoing setup.
		if(Extension.gameHelper == null){
			Extension.gameHelper = new CustomGameHelper(this, mRequestedClients);  
			shouldFinish = !Extension.gameHelper.setup(Extension.listener);
		}
		// mHelper belongs to each instance, so every new activity rebinds the shared helper to
		// itself here.
		if (mHelper == null) {
			Extension.gameHelper.setActivity(this);
	        Extension.gameHelper.enableDebugLog(mDebugLog);
	        mHelper = Extension.gameHelper;
		};
		return mHelper;
	}
	
}
