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
		int icon = Resources.getResourceIdByName(pkg, "drawable", "icon");
		assertEquals(c.getResources().getIdentifier("icon", "drawable", pkg), icon);
		assertTrue(icon != 0);
		assertEquals(-1, Resources.getResourceIdByName(pkg, "drawable", "missing"));
		assertEquals(0, Resources.getResourceIdByName(pkg, "nosuchtype", "icon"));

		int[] attrs = Resources.getResourceIdsByName(pkg, "styleable", "com_facebook_login_view");
		assertTrue(attrs.length > 0);
		for (int id : attrs)
			assertEquals("attr", c.getResources().getResourceTypeName(id));
		assertNull(Resources.getResourceIdsByName(pkg, "styleable", "missing"));

		Resources.listResources(pkg);
		boolean listed = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HelperResources"))
			listed |= item.msg.equals(pkg + ".R$drawable::icon");
		assertTrue(listed);
	}
}
