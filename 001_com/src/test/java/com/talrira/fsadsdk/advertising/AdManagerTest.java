/*
 * Runs AdManager against a local AdSdkTestSupport server that answers the startup request, and
 * uses TestProvider objects in place of ad networks, each logging its create and close calls.
 * started() fixes the order of setup: base address, then providers, then showBanners, then start,
 * followed by polling until the manager is ready. Banner rotation timing is checked by moving the
 * main looper clock forward with runFor. Further tests cover banner sizing, load callbacks
 * arriving on interrupted threads, AdProviderAmazon reloads and InterstitialManager state.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrira.fsadsdk.advertising.json.EmptyJsonResultContainer;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.providers.AdProviderAmazon;
import com.talrira.fsadsdk.advertising.providers.AdProviderMoPub;
import com.talrira.fsadsdk.advertising.providers.AdProviderMobFox;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderAdMobInterstitial;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	/**
	 * JUnit creates a fresh instance for every test, so each test gets its own activity and log.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	AdSdkTestSupport server;
	List<String> log = new ArrayList<String>();

	/**
	 * Adds a view on create and then reports the given number of failures.
	 */
	class TestProvider extends AdProvider {
		String name;
		int failures;

		TestProvider(String name, int failures) {
			this.name = name;
			this.failures = failures;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void adProviderCreate(boolean testMode) {
			log.add("create " + name);
			mAdManager.addView(new View(mAdManager.getActivity()));
			for (int i = 0; i < failures; i++) {
				mAdManager.onAdViewFailed();
			}
		}

		@Override
		public void adProviderClose() {
			log.add("close " + name);
		}
	}

	@Before
	public void startServer() throws Exception {
		// Each test gets a new server on a free port, and @After stops it.
		server = new AdSdkTestSupport();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void answer(String startup) throws Exception {
		// The server matches on the path alone, so the query parameters the startup request
		// carries do not change the answer.
		server.answers.put("/api/startup_request", startup.getBytes("UTF-8"));
	}

	AdManager started(AdManager m, AdProvider... providers) throws Exception {
		m.setBaseAddress(server.base());
		for (AdProvider p : providers) {
			m.addAdProvider(p);
		}
		m.showBanners();
		m.start();
		// The startup request runs in the background. idleUntil keeps idling the looper until the
		// manager is ready, and the extra idle runs whatever the ready step posted.
		AdSdkTestSupport.idleUntil(m::isReadyToShowAds);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isReadyToShowAds());
		return m;
	}

	void runFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void startupStoresSettingsTakesThePriorityAndShowsAPromotion() throws Exception {
		answer("{\"application\":{\"providers\":\"second,first\"},"
				+ "\"settings\":[{\"name\":\"reward.videoplay\",\"value\":\"5000\"}],"
				+ "\"promotions\":[{\"title\":\"Other game\",\"dialog_title\":\"Try\",\"description\":\"d\","
				+ "\"click_url\":\"http://127.0.0.1/\",\"promotion_image\":\"" + server.base() + "none.png\",\"guid\":\"g\","
				+ "\"identifier\":\"i\",\"image_data\":\"\",\"active\":true,\"position\":1,\"start_count\":0,"
				+ "\"targetPackageName\":\"com.example.other\",\"type\":\"normal\"}]}");
		// Two starts, so both start counts are 2.
		new AdManager(activity, null);
		AdManager m = new AdManager(activity, null);
		assertEquals("", m.getAdditionalParameters());
		started(m, new TestProvider("first", 0), new TestProvider("second", 0), new TestProvider("unlisted", 0));

		assertEquals(5000, ApplicationSettings.getValueInt(activity, "reward.videoplay", 0));
		// The list "second,first" makes second the first choice, and since second does not fail,
		// first is never created; "unlisted" appears in no list.
		assertEquals(Arrays.asList("create second"), log);
		assertNotNull(m.getParent());
		assertEquals(1, m.getChildCount());
		String query = server.requests.get(0);
		assertTrue(query, query.startsWith("/api/startup_request?package_name=" + activity.getPackageName() + "&"));
		// Both counts are 2 because of the two constructor calls above.
		assertTrue(query, query.contains("&platform=android&startCount=2&currentversionstartcount=2&"));
		assertEquals("advertising_id=" + m.adInfo.getId() + "&limited_tracking=0", m.getAdditionalParameters());

		// The promotion image points at a path the server answers with 404, yet the dialog still
		// shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView name = (TextView) dialog.findViewById(ResourceUtils.getIdAssignedByR(activity, "apprelease_app_name"));
		assertEquals("Other game", name.getText().toString());
	}

	@Test
	public void aFailedOrUnreadableStartupGivesAnEmptyContainerAndTheDefaultPriority() throws Exception {
		answer("not json");
		AdManager unreadable = started(new AdManager(activity, null), new TestProvider("admob", 0), new TestProvider("mobfox", 0));
		assertTrue(unreadable.getContainer() instanceof EmptyJsonResultContainer);
		// turnAdsOff closes this manager's provider, so the next manager begins with no banner
		// running; the log is then cleared so only the second run is checked.
		unreadable.turnAdsOff();
		log.clear();

		// With the server stopped, the startup request fails instead of returning bad JSON.
		server.stop();
		AdManager down = started(new AdManager(activity, null), new TestProvider("admob", 0), new TestProvider("mobfox", 0));
		assertTrue(down.getContainer() instanceof EmptyJsonResultContainer);
		// The default order for a device outside the listed European countries puts mobfox first.
		assertEquals(Arrays.asList("create mobfox"), log);
	}

	@Test
	public void aFailedBannerMovesToTheNextAfterFiveSecondsAndTurnAdsOffStopsTheRotation() throws Exception {
		answer("{\"application\":{\"providers\":\"a,b,c\"},\"settings\":[],\"promotions\":[]}");
		// "a" reports its failure twice, as a provider may; it still moves on by one.
		AdManager m = started(new AdManager(activity, null), new TestProvider("a", 2), new TestProvider("b", 0), new TestProvider("c", 0));
		assertEquals(Arrays.asList("create a", "close a"), log);
		// The close removed the view, so the count drops back to 0.
		assertEquals(0, m.getChildCount());
		// After 4 seconds nothing new has happened, and the fifth second brings "create b", so the
		// switch waits exactly five seconds.
		runFor(4);
		assertEquals(2, log.size());
		runFor(1);
		assertEquals(Arrays.asList("create a", "close a", "create b"), log);
		assertEquals(1, m.getChildCount());

		// idleFor moves the clock before it runs what is due, so the failure is handled first.
		m.onAdViewFailed();
		// runFor(0) handles the failure at the current time, and the following five seconds bring
		// the next provider.
		runFor(0);
		runFor(5);
		m.onAdViewFailed();
		runFor(0);
		runFor(5);
		// The rotation wraps round to the first provider.
		assertEquals(Arrays.asList("create a", "close a", "create b", "close b", "create c", "close c", "create a", "close a"), log);
		// After the wrap, a fails during create again and closes at once, so five seconds later b
		// is created at index 8.
		runFor(5);
		assertEquals("create b", log.get(8));

		// turnAdsOff closes the current provider and removes its view. The failure and the 30
		// seconds that follow start nothing, so the log stays at 10 entries.
		m.turnAdsOff();
		assertEquals("close b", log.get(9));
		assertEquals(0, m.getChildCount());
		m.onAdViewFailed();
		runFor(30);
		assertEquals(10, log.size());
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp-mdpi")
	public void aBannerSizeIsTheLargestThatTheScreenReaches() {
		// On a 720dp-wide mdpi screen, the widest banner size that fits is 480 wide.
		assertEquals(480, AdUtils.getBannerSize(activity, 0).getWidth());
	}

	@Test
	public void aBannerLoadedBeforeTheManagerIsReadyGivesUpWhenInterruptedAndIsNotCounted() throws Exception {
		List<String> pages = new ArrayList<String>();
		// Records every page view; the test expects none.
		AdManager m = new AdManager(activity, null) {
			@Override
			public void trackPageView(String page) {
				pages.add(page);
			}
		};
		AdProviderMoPub mopub = new AdProviderMoPub("unit", "unit");
		AdProviderMobFox mobfox = new AdProviderMobFox("unit");
		m.addAdProvider(mopub);
		m.addAdProvider(mobfox);
		// Each load callback runs on its own thread, which is interrupted right after it starts.
		// Before the manager is ready the callback must end within 2 seconds and record no page.
		for (Runnable loaded : new Runnable[] { () -> mopub.onBannerLoaded(null), () -> mobfox.adLoadSucceeded(null) }) {
			Thread callback = new Thread(loaded);
			// Daemon, so a thread that hangs cannot keep the test JVM alive.
			callback.setDaemon(true);
			callback.start();
			callback.interrupt();
			callback.join(2000);
			assertFalse(callback.isAlive());
		}
		assertEquals(new ArrayList<String>(), pages);
	}

	@Test
	public void aClosedAmazonBannerIsNotReloaded() throws Exception {
		answer("{\"application\":{\"providers\":\"amazon\"},\"settings\":[],\"promotions\":[]}");
		AdManager m = started(new AdManager(activity, null), new AdProviderAmazon("key"));
		assertEquals(1, m.getChildCount());
		m.turnAdsOff();
		runFor(61);
		// Duration.ZERO means the main looper has nothing queued, so the closed banner scheduled
		// no reload in the 61 seconds.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void anInterstitialLoadWithNoProviderLeavesTheNextLoadFree() {
		InterstitialManager im = new InterstitialManager(activity);
		im.loadInterstitial();
		// With no provider the state stays willLoad. The load after the provider is added still
		// reaches loaded within 2 seconds, so the first call left nothing blocking the next one.
		assertEquals(InterstitialManager.AdState.willLoad, im.interstitialState);
		im.addInterstitialProvider(new AdProviderAdMobInterstitial("ca-app-pub-1"));
		im.loadInterstitial();
		runFor(2);
		assertEquals(InterstitialManager.AdState.loaded, im.interstitialState);
	}
}
