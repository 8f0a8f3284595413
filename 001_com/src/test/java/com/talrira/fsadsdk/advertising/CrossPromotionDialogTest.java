/*
 * Shows promotions through AdManager's startup result and then drives the dialog's yes, no and
 * never buttons, checking the stored ignore list, pending rewards, started activities and server
 * requests. The first test goes through the real server. The second passes parsed answers to
 * onStartupResult directly and points the manager at an unreachable port.
 */
package com.talrira.fsadsdk.advertising;

import static com.talrira.fsadsdk.advertising.AdSdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.fsadsdk.advertising.json.JsonResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionDialogTest {

	Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	View v(String name) {
		// Ids are looked up by name through getIdentifier in the app's resources, always in the
		// latest dialog.
		return ShadowDialog.getLatestDialog().findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	String text(String name) {
		return ((TextView) v(name)).getText().toString();
	}

	static String answer(String... promotions) {
		// Wraps the promotions in a startup answer whose application and settings are empty.
		return "{'application':{},'settings':[],'promotions':[" + String.join(",", promotions) + "]}";
	}

	String ignored() {
		// The ignore list is a comma-separated string stored under "ignore" in the
		// ignored_appreleases preferences.
		return a.getSharedPreferences("ignored_appreleases", 0).getString("ignore", "");
	}

	@Test
	public void showsTheFirstPromotionPassingItsRulesAndYesRewardsIgnoresAndOpensIt() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "installed.app";
		// Three promotions are each ruled out for a different reason: ignored.app is on the ignore
		// list, installed.app is installed, and refused.app's link is turned down by the listener.
		// Only reward.app at position 4 remains.
		shadowOf(a.getPackageManager()).installPackage(installed);
		a.getSharedPreferences("ignored_appreleases", 0).edit().putString("ignore", "ignored.app").commit();
		AdSdkTestSupport server = new AdSdkTestSupport();
		server.answers.put("/p.png", PNG);
		server.answers.put("/api/startup_request", answer(promotion("ignored.app", 1, "", ""), promotion("installed.app", 2, "", ""),
				promotion("refused.app", 3, "", ""), promotion("reward.app", 4, server.base() + "p.png", ",'reward':50,'type':'reward'"))
				.getBytes());
		LinkListener links = refusing("refused");
		AdManager am = new AdManager(a, links);
		am.setBaseAddress(server.base());
		am.start();
		// The request for g4's image shows that the dialog is being built for reward.app.
		idleUntil(server.requested("/api/get_promotion_image?guid=g4&promotion_image=" + server.base() + "p.png"));

		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("D reward.app", shadowOf(d).getTitle());
		assertEquals("T reward.app", text("apprelease_app_name"));
		assertEquals("About reward.app", text("apprelease_app_desc"));
		assertNotNull(((ImageView) v("apprelease_app_icon")).getDrawable());

		// Yes closes the dialog, adds the 50 reward as pending, appends the package to the ignore
		// list and opens the click URL.
		v("apprelease_button_yes").performClick();
		assertFalse(d.isShowing());
		assertEquals(50, Reward.getPendingInstallRewards(a).get(0).Amount());
		assertEquals("ignored.app,reward.app", ignored());
		assertEquals("http://click/reward.app", shadowOf(a).getNextStartedActivity().getDataString());
		idleUntil(server.requested("/api/increment_promotion_clicks?guid=g4"));
		// No second dialog appears, because reward.app is now ignored and the other three still
		// fail their checks.
		new CrossPromotionDialog(am, links).execute(0, 0);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void noKeepsThePromotionNeverIgnoresItAndAPendingRewardHidesIt() {
		AdManager am = new AdManager(a, null);
		// Port 1 makes network calls fail, so this test passes startup results in directly.
		am.setBaseAddress("http://127.0.0.1:1/");
		// With no startup result yet and, next, a pending reward for the only promotion, no dialog
		// is shown at all.
		new CrossPromotionDialog(am, null).execute(0, 0);
		Reward.addPendingReward("reward.app", 50, a);
		am.onStartupResult(new JsonResponseHandler(answer(promotion("reward.app", 1, "", ",'reward':50,'type':'reward'"))).getResultContainer());
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		am.onStartupResult(new JsonResponseHandler(answer(promotion("normal.app", 1, "", ""))).getResultContainer());
		v("apprelease_button_no").performClick();
		// No closes the dialog without adding anything to the ignore list.
		assertEquals("", ignored());
		new CrossPromotionDialog(am, null).execute(0, 0);
		v("apprelease_button_never").performClick();
		assertEquals("normal.app", ignored());
		new CrossPromotionDialog(am, null).execute(0, 0);
		// Two dialogs were shown, the one closed with no and the one closed with never; the last
		// execute shows nothing because normal.app is now ignored.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(a).getNextStartedActivity());

		// A promotion type this version does not know is shown as a normal one.
		am.onStartupResult(new JsonResponseHandler(answer(promotion("new.app", 1, "", ",'type':'video'"))).getResultContainer());
		assertEquals("T new.app", text("apprelease_app_name"));
	}
}
