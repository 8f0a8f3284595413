// Stand-in for Google Play services' UserRecoverableAuthException: an auth error the user could
// resolve (the stand-in's GoogleAuthUtil never needs the user, so it throws none).
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
	public UserRecoverableAuthException(String message) {
		super(message);
	}
}
