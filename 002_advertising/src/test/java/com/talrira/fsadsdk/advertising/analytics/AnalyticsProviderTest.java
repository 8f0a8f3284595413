/*
 * Gets analytics providers from AnalyticsProviderFactory by number and checks what they log,
 * reading the messages under each tag through ShadowLog. Pages only produce output between
 * startTracking and stopTracking.
 */
package com.talrira.fsadsdk.advertising.analytics;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsProviderTest {

	Context c = RuntimeEnvironment.getApplication();

	static String logs(String tag) {
		// Keeps only the messages, then clears the log so the next call sees only new entries.
		String l = ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).collect(Collectors.toList()).toString();
		ShadowLog.clear();
		return l;
	}

	@Test
	public void flurryProviderTurnsPagesIntoEventsWhileTracking() {
		// Number 2 with NativeTrackingStrategy gives the provider that logs under FlurryAgent.
		IAnalyticsProvider flurry = AnalyticsProviderFactory.create(2, new NativeTrackingStrategy());
		// This page is sent before tracking starts and produces no event.
		flurry.trackPageView("menu");
		flurry.startTracking("KEY", c);
		// Throws away the startup output so that only the pages below are compared.
		logs("FlurryAgent");
		// The pages map as follows: stage/2/level_complete/5 becomes a stage event with stage,
		// event and level; stage/3/x/car becomes stage_start with the vehicle; upgrade/engine/3
		// becomes upgrade_purchased; adreceived becomes ad_received; stage/2 produces nothing; and
		// menu/open is sent under its own name.
		for (String page : new String[] { "stage/2/level_complete/5", "stage/3/x/car", "upgrade/engine/3", "adreceived", "stage/2", "menu/open" })
			flurry.trackPageView(page);
		flurry.stopTracking();
		flurry.trackPageView("menu");
		assertEquals("[event stage {event=level_complete, level=5, stage=2}, event stage {event=stage_start, stage=3, vehicle=car}, "
				+ "event upgrade_purchased {level=3, name=engine}, event ad_received {}, event menu/open, session end]", logs("FlurryAgent"));
	}

	@Test
	public void googleProviderSendsAdAndRatingPagesUnderTheAdCategory() {
		// Number 1 returns the GoogleAnalyticsProvider singleton, and an unknown number such as 99
		// returns the same instance.
		IAnalyticsProvider google = AnalyticsProviderFactory.create(1, null);
		assertSame(GoogleAnalyticsProvider.getInstance(), google);
		assertSame(google, AnalyticsProviderFactory.create(99, null));
		google.startTracking("U", c);
		logs("GAv4");
		google.trackPageView("rateApp/yes");
		google.trackPageView("level/2");
		google.stopTracking();
		google.trackPageView("level/3");
		EmptyAnalyticsProvider.getInstance().trackPageView("level/4");
		// Each page gets a leading slash. rateApp pages go under AD_Event and all other pages
		// under IHF_Event. Nothing is logged after stopTracking or by EmptyAnalyticsProvider.
		assertEquals("[hit U {action=/rateApp/yes, category=AD_Event, ga_trackingId=U, page=/rateApp/yes, type=event}, "
				+ "hit U {action=/level/2, category=IHF_Event, ga_trackingId=U, page=/level/2, type=event}]", logs("GAv4"));
	}
}
