/*
 * Robolectric tests of AdProviderFs, which shows campaigns one at a time in its image view, and of
 * the banner from AdProviderInMobiWithMoPub. The first test goes through AdManager.start and a
 * local AdSdkTestSupport server. The others feed campaign JSON straight into start and read
 * campaignIndex to see which campaign is shown. Display timers run on the main looper, so idleFor
 * is what moves their time on.
 */
package com.talrira.fsadsdk.advertising.providers;

import static com.talrira.fsadsdk.advertising.AdSdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.AdSdkTestSupport;
import com.talrira.fsadsdk.advertising.LinkListener;
import com.talrira.fsadsdk.advertising.providers.Talrira.Campaign;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdProviderFsTest {

	Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * id fills the identifier and the suffixes of guid and click_url, so id c1 gives guid gc1. The
	 * more argument is pasted in before the closing brace, so it must start with a comma.
	 */
	static String campaign(String id, int position, String image, String more) {
		return "{'click_url':'http://click/" + id + "','advert_type':'b','guid':'g" + id + "','ad_image':'" + image
				+ "','identifier':'" + id + "','position':" + position + ",'start_count':0" + more + "}";
	}

	@Test
	public void showsEachCampaignForItsDisplayTimeThenTheNextAndAClickOpensAndPings() throws Exception {
		AdSdkTestSupport server = new AdSdkTestSupport();
		server.answers.put("/p.png", PNG);
		server.answers.put("/api/startup_request", "{'application':{'providers':'talrira'},'settings':[],'promotions':[]}".getBytes());
		// c2 is listed first, yet gc1's image is fetched first, so campaigns are shown by position
		// and not by list order.
		server.answers.put("/api/campaigns", ("{'campaigns':[" + campaign("c2", 2, server.base() + "p.png", "") + ","
				+ campaign("c1", 1, server.base() + "p.png", ",'campaign_display_time':'3'") + "]}").getBytes());
		AdManager am = new AdManager(a, null);
		am.setBaseAddress(server.base());
		AdProviderFs fs = new AdProviderFs(null);
		am.addAdProvider(fs);
		am.start();
		am.showBanners();
		idleUntil(server.requested("/api/get_advert_image?guid=gc1&advert_image=" + server.base() + "p.png"));
		assertNotNull(fs.mImageView.getDrawable());

		// A campaign_display_time of '3' is in seconds: the index is still 0 at 2.9 s and is 1 at
		// 3.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(0, fs.campaignIndex);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, fs.campaignIndex);
		idleUntil(server.requested("/api/get_advert_image?guid=gc2"));
		// The click opens c2's click_url as the data of a new activity, then requests
		// increment_ad_requests with c2's guid.
		fs.mImageView.performClick();
		assertEquals("http://click/c2", shadowOf(a).getNextStartedActivity().getDataString());
		idleUntil(server.requested("/api/increment_ad_requests?guid=gc2"));
	}

	@Test
	public void shownCampaignsAreCountedAndSkippedAtTheirMaxShowTimes() {
		AdManager am = new AdManager(a, null);
		am.setBaseAddress("http://127.0.0.1:1/");
		SharedPreferences prefs = a.getSharedPreferences("ignored_ads", 0);
		prefs.edit().putString("ignore_ads", "c1:1,").commit();
		String json = "{'campaigns':[" + campaign("c1", 1, "", ",'campaign_max_show_times':'2'") + ","
				+ campaign("c2", 2, "", ",'ad_max_show_times':'2'") + "]}";
		// c1 goes from its saved count of 1 to 2 and is shown. The next run finds c1 at its
		// maximum of 2 and shows c2, whose entry may land on either side of c1's.
		assertEquals(0, start(am, null, json));
		assertEquals("c1:2,", prefs.getString("ignore_ads", ""));
		assertEquals(1, start(am, null, json));
		assertTrue(prefs.getString("ignore_ads", "").matches("(c1:2,c2:1|c2:1,c1:2),"));
		// With the listener from refusing("c2"), neither campaign is shown and the index runs past
		// both, to 2.
		assertEquals(2, start(am, refusing("c2"), json));
	}

	@Test
	public void aFailedImageDownloadIsReportedOnceOnTheMainThread() throws Exception {
		// Thread-safe, since onAdViewFailed may run on a thread other than the one reading the
		// list.
		List<Boolean> onMain = new CopyOnWriteArrayList<Boolean>();
		AdManager am = new AdManager(a, null) {
			public void onAdViewFailed() {
				onMain.add(Looper.myLooper() == Looper.getMainLooper());
			}
		};
		start(am, null, "{'campaigns':[" + campaign("c1", 1, "", "") + "]}");
		idleUntil(() -> onMain.contains(true));
		// Exactly one report was made, and it came on the main thread.
		assertEquals(1, onMain.size());
	}

	@Test
	public void resumeLeavesTheListUntouchedBeforeAShowAndKeepsOneCountdownDuringOne() throws Exception {
		AdSdkTestSupport server = new AdSdkTestSupport();
		server.answers.put("/p.png", PNG);
		AdManager am = new AdManager(a, null);
		AdProviderFs fs = new AdProviderFs(null);
		fs.setAdManager(am);
		fs.constructView();
		fs.adResume();
		fs.start(Campaign.getCampaigns("{'campaigns':[" + campaign("c1", 1, server.base() + "p.png", ",'campaign_display_time':'3'")
				+ "," + campaign("c2", 2, server.base() + "p.png", "") + "]}", am));
		assertEquals(0, fs.campaignIndex);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// A resume 1 s into c1's 3 s display keeps its countdown. A restarted countdown would end
		// at 4 s, not before 3.1 s.
		fs.adResume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1, fs.campaignIndex);
		server.stop();
	}

	@Test
	public void inMobiWithMoPubAddsItsBannerToTheManagerAndShowsItOnceLoaded() {
		AdManager am = new AdManager(a, null);
		AdProviderInMobiWithMoPub p = new AdProviderInMobiWithMoPub("unit");
		p.setAdManager(am);
		p.adProviderCreate(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, am.getChildCount());
		assertEquals(View.VISIBLE, am.getChildAt(0).getVisibility());
	}

	/** Starts a provider as adProviderCreate and its loader do; gives the index shown. */
	int start(AdManager am, LinkListener links, String json) {
		AdProviderFs fs = new AdProviderFs(links);
		fs.setAdManager(am);
		fs.constructView();
		// Reads the saved show counts, so start can skip campaigns at their maximum. The index is
		// read right after start, without idling.
		fs.buildIgnoreList();
		fs.start(Campaign.getCampaigns(json, am));
		return fs.campaignIndex;
	}
}
