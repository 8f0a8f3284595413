// Replacement for BaseGameUtils' GameHelperUtils: reads the game's app id from the app's resources.
package com.google.example.games.basegameutils;

import android.content.Context;

public class GameHelperUtils {

	/** The app's string resource app_id, or "" when it has none. */
	public static String getAppIdFromResource(Context ctx) {
		int id = ctx.getResources().getIdentifier("app_id", "string", ctx.getPackageName());
		return id == 0 ? "" : ctx.getString(id);
	}
}
