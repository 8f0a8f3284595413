/*
 * Initialises the video provider on a new activity and idles the main looper so the campaign
 * callbacks arrive. It then shows that playing a video uses up the campaign that was available.
 */
package com.talrira.fsadsdk.advertising.video.providers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupersonicVideoAdsTest {

	@Test
	public void initializeRegistersWithTheAgentSoItsCampaignsArriveAndPlay() {
		SupersonicVideoAds video = new SupersonicVideoAds();
		video.initialize(Robolectric.buildActivity(Activity.class).get());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(video.hasCampaigns());
		assertTrue(video.playVideo(VideoAdProvider.VIDEO_AD_PLAY_VIA_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		// playVideo returned true, and once the looper has run, no campaign is left.
		assertFalse(video.hasCampaigns());
	}
}
