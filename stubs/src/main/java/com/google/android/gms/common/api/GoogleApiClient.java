// Stand-in for Google Play services' GoogleApiClient: connecting signs in with the first Google
// account that the device's AccountManager holds, and fails when it holds none.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

public class GoogleApiClient {

	private final Context mContext;
	private String mAccountName;

	public GoogleApiClient(Context context) {
		mContext = context;
	}

	public void connect() {
		// Connects at once here; Play services connects asynchronously and reports through
		// callbacks.
		Account[] accounts = AccountManager.get(mContext).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
		mAccountName = accounts.length > 0 ? accounts[0].name : null;
	}

	public void disconnect() {
		mAccountName = null;
	}

	public boolean isConnected() {
		return mAccountName != null;
	}

	/** The signed-in account, null while not connected. */
	public String getAccountName() {
		return mAccountName;
	}
}
