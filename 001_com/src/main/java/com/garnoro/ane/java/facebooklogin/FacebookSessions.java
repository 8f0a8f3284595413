/*
 * Turns Facebook session state changes into AIR status events through FBLExtension, using
 * CheckSession as the single place where state is read.
 */
package com.garnoro.ane.java.facebooklogin;

import com.facebook.Session;
import com.facebook.SessionState;

public class FacebookSessions {

	/** Reports each state change of the login session through CheckSession. */
	public static class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Always passes write as false, so a login made through this callback reports its
			// token under TOKEN, never WRITE_TOKEN.
			CheckSession(session, state, exception, false);
		}
	}

	/**
	 * With the session open, its token goes back to AIR and this returns true. Otherwise the error
	 * (ERROR) or the closed state (CLOSED) is reported and this returns false.
	 */
	public static boolean CheckSession(Session session, SessionState state, Exception exception, boolean write) {
		FBLExtension.DLog("CheckSession " + state + ", " + exception);
		if (state != null && state.isOpened()) {
			FBLExtension.SendTokenBack(session.getAccessToken(), write);
			return true;
		}
		// An exception is reported ahead of a closed state. If the state is, for example, OPENING
		// with no exception, nothing is dispatched and false is still returned.
		if (exception != null) {
			FBLExtension.SendMessageBack("ERROR", exception.getMessage());
		} else if (state != null && state.isClosed()) {
			FBLExtension.SendMessageBack("CLOSED", state.toString());
		}
		return false;
	}
}
