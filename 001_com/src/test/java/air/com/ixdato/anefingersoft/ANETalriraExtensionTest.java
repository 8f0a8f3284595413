/*
 * Robolectric tests of the ad extension's AIR functions, run against a local server from
 * AdSdkTestSupport that answers fixed startup, campaign and image requests. Each test builds a
 * fresh server and context. The extension's state is static, however, so the tests run in name
 * order and turnAdsOff is called after each one. Time-driven steps are run by advancing the paused
 * main looper's clock rather than by waiting.
 */
package air.com.ixdato.anefingersoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.talrira.fsadsdk.advertising.AdSdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The first test runs before anything is initialised, as the extension's state is static. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ANETalriraExtensionTest {

	private Activity activity;
	private FREContext ctx;
	private AdSdkTestSupport server;
	/**
	 * Synchronized, so events can be appended from any thread while a test reads the list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		server = new AdSdkTestSupport();
		// The startup answer enables the talrira and admob providers, with no settings and no
		// promotions.
		server.answers.put("/api/startup_request",
				"{\"application\":{\"providers\":\"talrira,admob\"},\"settings\":[],\"promotions\":[]}".getBytes(StandardCharsets.UTF_8));
		// A single banner campaign whose image URL points back at this server, so the image fetch
		// is also answered locally.
		server.answers.put("/api/campaigns", ("{\"campaigns\":[{\"click_url\":\"market://details?id=x\",\"advert_type\":\"banner\",\"guid\":\"c1\",\"ad_image\":\""
				+ server.base() + "images/a.png\",\"identifier\":\"one\",\"position\":1,\"start_count\":0,\"campaign_display_time\":\"10\"}]}")
				.getBytes(StandardCharsets.UTF_8));
		server.answers.put("/images/a.png", AdSdkTestSupport.PNG);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ctx = new ANETalriraExtension().createContext("");
		ctx.setHost(activity, (c, code, level) -> events.add(code + " " + level));
	}

	@After
	public void tearDown() {
		// Called after every test so the static ad state does not carry into the next one.
		call("turnAdsOff");
		server.stop();
	}

	/**
	 * Only Boolean and String arguments are built here; any other type fails the cast. Checked
	 * exceptions are rethrown unchecked so tearDown can use the helper too.
	 */
	private FREObject call(String name, Object... args) {
		try {
			FREObject[] objs = new FREObject[args.length];
			for (int i = 0; i < args.length; i++) {
				objs[i] = args[i] instanceof Boolean ? FREObject.newObject((Boolean) args[i]) : FREObject.newObject((String) args[i]);
			}
			return ctx.getFunctions().get(name).call(ctx, objs);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void initialise(String adMobId) {
		// initialise takes seven arguments: the server base, the AdMob id, three empty strings and
		// two false flags.
		call("initialise", server.base(), adMobId, "", "", "", false, false);
	}

	private void idleFor(int seconds) {
		// Moves the paused main looper's clock forward and runs every task that falls due within
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void beforeInitialiseNothingHappensAndEmptyIdsFail() throws Exception {
		// Before initialise, the show and load calls must do nothing, and both Unity queries must
		// answer false.
		call("showBannerAds");
		call("loadNextInterstitialAd");
		call("showInterstitialAds");
		call("showUnityAds");
		assertFalse(call("canShowUnityAds").getAsBool());
		assertFalse(call("hasUnityAds").getAsBool());

		// An empty game id: the fetch fails and nothing can be shown.
		call("initUnityAds", "", false);
		// The fetch result arrives asynchronously, so the looper is run until the failed event
		// appears.
		AdSdkTestSupport.idleUntil(() -> events.contains("UNITY_ADS_FETCH_FAILED 0"));
		assertFalse(call("canShowUnityAds").getAsBool());
		call("showUnityAds");
		// Runs anything showUnityAds posted before checking that no show event was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(events.toString(), events.contains("UNITY_ADS_SHOW 0"));

		// Empty ad ids add no interstitial provider, so there is nothing to load or show.
		initialise("");
		call("loadNextInterstitialAd");
		// Three seconds and then six are run, so any delayed load or show would have had time to
		// dispatch its event.
		idleFor(3);
		call("showInterstitialAds");
		idleFor(6);
		for (String e : events) {
			assertFalse(e, e.contains("interstitial"));
		}
	}

	@Test
	public void initialiseShowsBannersUntilTurnedOff() throws Exception {
		initialise("");
		call("showBannerAds");
		// Waiting for the image request shows that startup and the campaign list were fetched
		// first; the startup request must also carry the app's package name.
		AdSdkTestSupport.idleUntil(server.requested("/api/get_advert_image?guid=c1"));
		assertTrue(server.requested("/api/startup_request?package_name=" + activity.getPackageName()).call());

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The ad manager is expected to be the last child added to the activity's content view,
		// with the banner image as its first child.
		ViewGroup adManager = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertTrue(adManager instanceof SMAdManager);
		assertNotNull(((ImageView) adManager.getChildAt(0)).getDrawable());

		// Off also stops the campaign's countdown, which would otherwise end in a failed banner.
		call("turnAdsOff");
		assertEquals(0, adManager.getChildCount());
		// Thirty seconds are run so that any countdown left running would end inside the test.
		idleFor(30);
		assertFalse(events.toString(), events.contains("MESSAGE ___________SMAdManager - ad view has failed"));
	}

	@Test
	public void interstitialIsLoadedShownAndDismissed() throws Exception {
		initialise("ca-app-pub-1");
		// Showing before anything has loaded must not report a shown interstitial.
		call("showInterstitialAds");
		call("loadNextInterstitialAd");
		idleFor(2);
		assertTrue(events.toString(), events.contains("MESSAGE ___________SMAdManager - interstitial loading"));
		assertFalse(events.contains("MESSAGE ___________SMAdManager - interstitial shown"));

		call("showInterstitialAds");
		assertTrue(events.toString(), events.contains("MESSAGE ___________SMAdManager - interstitial shown"));
		// A plain idle runs only tasks that are already due, so the dismissal stays pending until
		// the five seconds below have passed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(events.contains("MESSAGE ___________SMAdManager - interstitial dismissed"));
		idleFor(5);
		assertTrue(events.toString(), events.contains("MESSAGE ___________SMAdManager - interstitial dismissed"));
	}

	@Test
	public void unityAdsReportFetchShowVideoAndHide() throws Exception {
		// Unlike the empty id in the first test, a non-empty game id must make the fetch complete.
		call("initUnityAds", "12345", true);
		AdSdkTestSupport.idleUntil(() -> events.contains("UNITY_ADS_FETCH_COMPLETED 0"));
		assertTrue(call("canShowUnityAds").getAsBool());
		assertTrue(call("hasUnityAds").getAsBool());

		call("showUnityAds");
		shadowOf(Looper.getMainLooper()).idle();
		// Only UNITY_ADS_ events are kept, so other events cannot break the exact comparison of
		// their order.
		List<String> unity = new ArrayList<String>();
		for (String e : events) {
			if (e.startsWith("UNITY_ADS_")) {
				unity.add(e);
			}
		}
		// The order is fixed: fetch, show, video started, video completed with MISSING_REWARD_KEY
		// as its level, then hide.
		assertEquals("[UNITY_ADS_FETCH_COMPLETED 0, UNITY_ADS_SHOW 0, UNITY_ADS_VIDEO_STARTED 0, "
				+ "UNITY_ADS_VIDEO_COMPLETED MISSING_REWARD_KEY, UNITY_ADS_HIDE 0]", unity.toString());
	}
}
