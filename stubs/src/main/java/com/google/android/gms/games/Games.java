// Stand-in for Google Play services' Games: the games scope and the signed-in player's account.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {

	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	/** The account the client signed in with, null while it is not connected. */
	public static String getCurrentAccountName(GoogleApiClient client) {
		return client.getAccountName();
	}
}
