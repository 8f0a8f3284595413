/*
 * Drives the extension through the function map its context exposes, the same way the host calls
 * it, with Robolectric standing in for the device. setUp clears the static state the extension
 * keeps across contexts and sends AsyncTask work to a paused executor, so a token request runs
 * only when a test drains that executor. Status changes reach the test through the host listener,
 * which records each one in events. start() carries out the launch step itself: it takes the
 * intent the extension fired and builds that activity, because Robolectric records started
 * activities but never runs them.
 */
package com.google.api.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import air.com.ixdato.example.AppEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Play Games extension as AIR calls it, with SignInActivity started as the helper starts it. */
@RunWith(RobolectricTestRunner.class)
public class GamesExtensionTest {

	/**
	 * The account name given to the shadow AccountManager, which comes back in tokens and in
	 * getAccountName.
	 */
	private static final String ACCOUNT = "player@example.com";

	private final List<String> events = new ArrayList<String>();
	/**
	 * Holds background work until tasks.runAll(), so a test can check that the token is still null
	 * before its request has run.
	 */
	private final PausedExecutorService tasks = new PausedExecutorService();
	private Activity main;
	private FREContext ctx;

	@Before
	public void setUp() {
		// These statics outlive a single test, so without clearing them a sign-in or token from an
		// earlier test would leak into the next one.
		Extension.gameHelper = null;
		StaticFunctions.status = null;
		StaticFunctions.accessToken = null;
		SignInActivity.INSTANCE = null;
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		main = Robolectric.buildActivity(AppEntry.class).setup().get();
		ctx = new Extension().createContext("");
		// Each event is stored as code and level joined by a space, for example "STATUS
		// SIGNED_IN"; the source is dropped.
		ctx.setHost(main, (source, code, level) -> events.add(code + " " + level));
	}

	private FREObject call(String name, FREObject... args) {
		// Looks the function up by name and calls it with the context, as the host does; an
		// unknown name throws NullPointerException.
		return ctx.getFunctions().get(name).call(ctx, args);
	}

	/** A string result as AS would see it: "null" for null. */
	private String text(String name) {
		return String.valueOf(call(name));
	}

	private void addAccount() {
		// Without this account, sign-in fails, as startWithoutAccountFails shows.
		shadowOf(AccountManager.get(main)).addAccount(new Account(ACCOUNT, "com.google"));
	}

	/** Calls start and runs the activity it asks for. */
	private SignInActivity start() {
		call("start");
		// getNextStartedActivity removes the intent it returns, so each start() sees only the
		// intent from its own call.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, and the activity signs in and finishes during
		// these steps.
		return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
	}

	@Test
	public void startSignsInWithTheDeviceAccount() throws Exception {
		addAccount();
		SignInActivity activity = start();
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("STATUS SIGNED_IN"), events);
		assertTrue(call("isSignedIn").getAsBool());
		// The flag reads true once after a change and false afterwards, so reading it also clears
		// it.
		assertTrue(call("hasStatusChanged").getAsBool());
		assertFalse(call("hasStatusChanged").getAsBool());
		assertEquals(ACCOUNT, text("getAccountName"));
	}

	@Test
	public void startWithoutAccountFails() throws Exception {
		SignInActivity activity = start();
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("STATUS SIGN_IN_FAILED"), events);
		assertTrue(call("hasStatusChanged").getAsBool());
		assertFalse(call("isSignedIn").getAsBool());
	}

	/** A second start reuses the shared helper, bound to the new SignInActivity. */
	@Test
	public void signOutThenStartAgain() throws Exception {
		addAccount();
		start();
		call("signOut");
		assertFalse(call("isSignedIn").getAsBool());
		// The string is "null" because text() applies String.valueOf to the null result.
		assertEquals("null", text("getAccountName"));

		SignInActivity second = start();
		// INSTANCE follows the newest SignInActivity, so the shared helper reports through the
		// second activity, not the first.
		assertSame(second, SignInActivity.INSTANCE);
		assertTrue(second.isFinishing());
		assertEquals(Arrays.asList("STATUS SIGNED_IN", "STATUS SIGNED_IN"), events);
		assertTrue(call("isSignedIn").getAsBool());
	}

	/**
	 * Requests a token, confirms that nothing is available before the background task runs, then
	 * runs the task and idles the main looper so the result gets delivered.
	 */
	private String token(boolean idToken, String webClientId, boolean addSuffix) throws Exception {
		call("requestAccessToken", FREObject.newObject(idToken), FREObject.newObject(webClientId),
				FREObject.newObject(addSuffix));
		assertEquals("null", text("getAccessToken"));
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return text("getAccessToken");
	}

	@Test
	public void accessTokens() throws Exception {
		addAccount();
		start();
		// The shadow returns "token:" + token type + ":" + account, so the expected value shows
		// which scope the extension asked for.
		assertEquals("token:oauth2:https://www.googleapis.com/auth/games:" + ACCOUNT, token(false, "", false));
		String idToken = "token:audience:server:client_id:123456789012-abc.apps.googleusercontent.com:" + ACCOUNT;
		// With idToken true the type becomes an audience:server:client_id request, and the client
		// ID is built from the 123456789012 value checkMetadata returns, a dash, the given "abc"
		// and, because addSuffix is true, the domain suffix.
		assertEquals(idToken, token(true, "abc", true));
		assertEquals("ACCESS_TOKEN " + idToken, events.get(events.size() - 1));

		shadowOf(AccountManager.get(main)).removeAllAccounts();
		assertEquals("null", token(false, "", false));
		assertEquals("ACCESS_TOKEN ", events.get(events.size() - 1));
	}

	@Test
	public void checkMetadata() throws Exception {
		// The value comes from the APP_ID meta-data; both a missing key and a missing bundle give
		// null.
		assertEquals("123456789012", text("checkMetadata"));
		android.os.Bundle metaData = shadowOf(main.getPackageManager())
				.getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData;
		metaData.remove("com.google.android.gms.games.APP_ID");
		assertEquals("null", text("checkMetadata"));
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData = null;
		assertEquals("null", text("checkMetadata"));
	}
}
