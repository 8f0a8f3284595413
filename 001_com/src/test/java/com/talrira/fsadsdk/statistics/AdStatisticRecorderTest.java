/*
 * AdStatisticRecorder is set up once with the application and a package name. An AdProvider's
 * recordClick and recordImpression then add to per-network counts, keyed by getName(), that are
 * stored as JSON under clicks and impressions in the AD_STATS preferences. toString() nests those
 * counts under the package name.
 */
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
		// Only getName is overridden, and its value becomes the key for the counts.
		AdProvider net = new AdProvider() {
			public String getName() { return "net1"; }
		};
		net.recordClick();
		net.recordClick();
		net.recordImpression();
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("AD_STATS", 0);
		assertEquals(2, new JSONObject(p.getString("clicks", null)).getInt("net1"));
		assertEquals(1, new JSONObject(p.getString("impressions", null)).getInt("net1"));
		JSONObject counters = new JSONObject(AdStatisticRecorder.instance().toString()).getJSONObject("my.app");
		assertEquals(2, counters.getJSONObject("clicks").getInt("net1"));
		assertEquals(1, counters.getJSONObject("impressions").getInt("net1"));

		// A send that fails keeps the counts.
		AdStatisticRecorder.instance().sendStatistics();
		assertEquals(2, new JSONObject(p.getString("clicks", null)).getInt("net1"));
		// clearCounters reports true and removes the stored keys.
		assertTrue(AdStatisticRecorder.instance().clearCounters());
		assertFalse(p.contains("clicks"));

		// Counting goes on from what is stored: from 1 after a clear, from the stored total after a restart.
		net.recordClick();
		assertEquals(1, new JSONObject(p.getString("clicks", null)).getInt("net1"));
		// Writing a stored value here stands in for counts left by an earlier run; the next
		// impression reads 7 and stores 8.
		p.edit().putString("impressions", "{'net1':7}").commit();
		net.recordImpression();
		assertEquals(8, new JSONObject(p.getString("impressions", null)).getInt("net1"));
	}
}
