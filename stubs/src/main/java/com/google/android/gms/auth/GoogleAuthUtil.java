// Stand-in for Google Play services' GoogleAuthUtil: a token for an account that the device's
// AccountManager holds, a GoogleAuthException for any other.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	/** The token names the scope and the account it was given for. */
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				// A made-up string here; Play services returns an OAuth access token.
				return "token:" + scope + ":" + accountName;
			}
		}
		throw new GoogleAuthException("no Google account " + accountName + " on this device");
	}
}
