/*
 * Robolectric tests for the Facebook login extension, hosted by the example AppEntry activity and
 * initialised with an app id. Each call idles the main looper, so callbacks have already reached
 * the event list as "code:level" strings when a test checks it. The session under test is the
 * Facebook SDK's static active session, which tearDown clears. Whether a token is still cached is
 * checked by building a fresh Session and reading its state.
 */
package com.garnoro.ane.java.facebooklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SessionState;

import air.com.ixdato.example.AppEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBLExtensionTest {

	private AppEntry activity;
	private FREContext ctx;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(AppEntry.class).setup().get();
		ctx = new FBLExtension().createContext("");
		ctx.setHost(activity, (context, code, level) -> events.add(code + ":" + level));
		call("Initialise", FREObject.newObject("1234567890"));
	}

	@After
	public void tearDown() {
		ctx.dispose();
		Session.setActiveSession(null);
	}

	private void call(String name, FREObject... args) {
		ctx.getFunctions().get(name).call(ctx, args);
		// Idling here runs whatever the function posted, so its events can be asserted straight
		// away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean tokenCached() {
		// A new session loads whatever token the SDK cached.
		return new Session(activity).getState() == SessionState.CREATED_TOKEN_LOADED;
	}

	@Test
	public void openSessionSendsTheTokenBack() throws Exception {
		// OpenSession opens a session from the given token string and sends that same token back
		// as TOKEN.
		call("OpenSession", FREObject.newObject("read-token"));
		assertTrue(events.toString(), events.contains("TOKEN:read-token"));
		assertTrue(Session.getActiveSession().isOpened());
	}

	@Test
	public void loginStartsTheLoginActivityAndReportsACancel() {
		call("Login");
		// Login starts the SDK's LoginActivity for a result instead of finishing on its own.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

		// The result comes back through AppEntry and AndroidActivityWrapper, as AIR hands it on.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		// A cancelled login leaves the session CLOSED_LOGIN_FAILED and is reported as ERROR, never
		// as TOKEN.
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("ERROR:")));
		assertFalse(events.stream().anyMatch(e -> e.startsWith("TOKEN:")));
	}

	@Test
	public void askWritePermissionsSendsTheTokenWhenHeldElseRequestsThemAndFailsWithoutASession() throws Exception {
		// The session already holds the write permissions, so AskWritePermissions must send its
		// token at once and start no activity.
		Session held = new Session.Builder(activity).setApplicationId("1234567890").build();
		Session.setActiveSession(held);
		held.open(AccessToken.createFromExistingAccessToken("write-token", null, null, null, FBLExtension.WRITE_PERMISSIONS), null);
		call("AskWritePermissions");
		assertTrue(events.toString(), events.contains("WRITE_TOKEN:write-token"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		events.clear();
		// A session opened from a read token lacks those permissions, so LoginActivity is started
		// with REQUEST_PERMS_CODE and no WRITE_TOKEN is sent yet.
		call("OpenSession", FREObject.newObject("read-token"));
		call("AskWritePermissions");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(FBLExtension.REQUEST_PERMS_CODE, started.requestCode);
		assertFalse(events.stream().anyMatch(e -> e.startsWith("WRITE_TOKEN:")));

		// After Logout there is no session to ask on.
		call("Logout");
		events.clear();
		call("AskWritePermissions");
		assertTrue(events.toString(), events.contains("ERROR:No active session"));
	}

	@Test
	public void logoutAndCancelLoginCloseAndClearTheSession() throws Exception {
		// Logout and CancelLogin must each close the active session, clear it and its cached
		// token, and send CLOSED with level CLOSED.
		for (String function : new String[] { "Logout", "CancelLogin" }) {
			call("OpenSession", FREObject.newObject("read-token"));
			Session session = Session.getActiveSession();
			// Opening a session caches its token, and that cached token is what the close must
			// remove.
			assertTrue(tokenCached());
			events.clear();
			call(function);
			assertTrue(function, session.isClosed());
			assertNull(function, Session.getActiveSession());
			assertFalse(function, tokenCached());
			assertTrue(function + events, events.contains("CLOSED:CLOSED"));
		}
		// With no active session, Logout still clears whatever token is cached.
		call("Logout");
		assertNull(Session.getActiveSession());
	}
}
