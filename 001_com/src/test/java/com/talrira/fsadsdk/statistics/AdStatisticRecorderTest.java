package com.talrira.fsadsdk.statistics;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrira.fsadsdk.advertising.providers.AdProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticRecorderTest {

	@Test
	public void clicksAndImpressionsAreCountedPerNetworkAndKept() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		AdStatisticRecorder.init(c, "my.app");
		AdProvider net = new AdProvider() {
			public String getName() { return "net1"; }
		};
		net.recordClick();
		net.recordClick();
		net.recordImpression();
		AdStatisticRecorder.instance().recordImpression("net2");
		SharedPreferences p = c.getSharedPreferences("AD_STATS", 0);
		assertEquals(2, new JSONObject(p.getString("clicks", null)).getInt("net1"));
		JSONObject impressions = new JSONObject(p.getString("impressions", null));
		assertEquals(1, impressions.getInt("net1"));
		assertEquals(1, impressions.getInt("net2"));
		assertTrue(AdStatisticRecorder.instance().toString().startsWith("{ \"my.app\": { \"impressions\": {"));
		assertTrue(AdStatisticRecorder.instance().clearCounters());
		assertFalse(p.contains("clicks"));
	}
}
