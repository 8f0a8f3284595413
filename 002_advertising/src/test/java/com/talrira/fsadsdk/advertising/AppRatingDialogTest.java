/*
 * Shows AppRatingDialog for several market variations and checks the store URI each one builds. It
 * also checks how each button sets APP_RATED and whether it opens the store.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRatingDialogTest {

	Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	AdManager am = new AdManager(a, null);

	String click(int which) {
		// Each click() builds and shows a new dialog, then presses a single button on it.
		new AppRatingDialog(am, MarketVariation.MV_SAMSUNG_APPSTORE).showDialog();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The title is built from the app's label.
		assertEquals("Rate " + a.getApplicationInfo().loadLabel(a.getPackageManager()) + "?", shadowOf(d).getTitle().toString());
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		return ApplicationSettings.getValueString(a, "APP_RATED", "");
	}

	@Test
	public void yesOpensTheStoreAndYesAndNeverSetAppRated() {
		String id = a.getPackageName();
		for (String uri : new String[] { "0market://details?id=", "1amzn://apps/android?p=", "2samsungapps://ProductDetail/",
				"6market://details?id=", "8amzn://apps/android?p=" })
			assertEquals(uri.substring(1) + id, new AppRatingDialog(am, uri.charAt(0) - '0').getRatingUri().toString());

		// The neutral button leaves APP_RATED unset, and the negative button sets it to "1"
		// without opening anything.
		assertEquals("", click(AlertDialog.BUTTON_NEUTRAL));
		assertEquals("1", click(AlertDialog.BUTTON_NEGATIVE));
		assertNull(shadowOf(a).getNextStartedActivity());
		// Clearing the settings lets the positive button start with APP_RATED unset.
		ApplicationSettings.clearSettings(a);
		assertEquals("1", click(AlertDialog.BUTTON_POSITIVE));
		assertEquals("samsungapps://ProductDetail/" + id, shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void yesWithoutAStoreAppLeavesAppRatedUnset() {
		// checkActivities(true) makes startActivity fail when no activity can handle the URI, so
		// yes opens nothing and APP_RATED stays empty.
		shadowOf(a.getApplication()).checkActivities(true);
		assertEquals("", click(AlertDialog.BUTTON_POSITIVE));
	}
}
