/*
 * Checks the static Resources helper against the Robolectric app's R classes and Android's own
 * identifier lookup.
 */
package com.elsarix.extension.util.devicehelper;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void idsIdArraysAndTheListingComeFromTheAppsR() {
		Context c = RuntimeEnvironment.getApplication();
		String pkg = c.getPackageName();
		assertEquals(c.getResources().getIdentifier("icon", "drawable", pkg), Resources.getResourceIdByName(pkg, "drawable", "icon"));
		// A missing name in a known type gives -1, while an unknown type gives 0.
		assertEquals(-1, Resources.getResourceIdByName(pkg, "drawable", "missing"));
		assertEquals(0, Resources.getResourceIdByName(pkg, "nosuchtype", "icon"));
		// A styleable name yields an int array whose last entry is expected to be an attr id.
		int[] attrs = Resources.getResourceIdsByName(pkg, "styleable", "com_facebook_login_view");
		assertEquals("attr", c.getResources().getResourceTypeName(attrs[attrs.length - 1]));
		Resources.listResources(pkg);
		// listResources logs each entry under HelperResources as the R inner class, two colons,
		// then the field name.
		assertTrue(ShadowLog.getLogsForTag("HelperResources").stream().anyMatch(i -> i.msg.equals(pkg + ".R$drawable::icon")));
	}
}
