package com.talrira.fsadsdk.statistics;

import static org.junit.Assert.*;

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
		AdStatisticRecorder.init(RuntimeEnvironment.getApplication(), "my.app");
		AdProvider net = new AdProvider() {
			public String getName() { return "net1"; }
		};
		net.recordClick();
		net.recordClick();
		net.recordImpression();
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("AD_STATS", 0);
		assertEquals(2, new JSONObject(p.getString("clicks", null)).getInt("net1"));
		assertEquals(1, new JSONObject(p.getString("impressions", null)).getInt("net1"));
		assertTrue(AdStatisticRecorder.instance().clearCounters());
		assertFalse(p.contains("clicks"));
	}
}
