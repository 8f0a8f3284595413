/*
 * Hands the host runtime a new context and keeps it in static fields, where the sign-in activity
 * and static helpers find it; dispose and initialize do nothing.
 */
package com.google.api.games;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.google.example.games.basegameutils.CustomGameHelper;
import com.google.example.games.basegameutils.GameHelper;

public class Extension implements FREExtension {

	public static Context context;
	public static GameHelper.GameHelperListener listener;
	public static CustomGameHelper gameHelper;
	public static boolean autoSignIn;
	
	@Override
	public FREContext createContext(String extId) {
		context = new com.google.api.games.Context();
		// The same object serves as the game helper listener, so each call replaces both fields
		// together.
		listener = context;
		return context;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {
		
	}
	
	
}
