// Stand-in for Google Play services' Scope: one OAuth 2.0 scope, which en() (the getter's name in
// Play services' shrunk build) returns.
package com.google.android.gms.common.api;

public final class Scope {

	private final String mScopeUri;

	public Scope(String scopeUri) {
		mScopeUri = scopeUri;
	}

	public String en() {
		return mScopeUri;
	}
}
