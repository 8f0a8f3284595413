/*
 * Checks that pending install rewards are stored in application settings, listed, marked done and
 * written back. It also checks that a malformed stored list stops parsing at the bad entry.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

	Activity a = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void pendingRewardsAreSavedListedMarkedDoneAndUpdated() {
		Reward.addPendingReward("a.b", 5, a);
		Reward.addPendingReward("c.d", 7, a);
		// Adding a.b again creates no second entry and leaves its amount unchanged: there are two
		// entries, and a.b still holds 5.
		Reward.addPendingReward("a.b", 9, a);
		List<Reward> pending = Reward.getPendingInstallRewards(a);
		assertEquals(2, pending.size());
		assertEquals(5, pending.get(0).Amount());
		pending.get(0).markAsDone();
		// The done mark is saved, so adding a.b again does not make it pending, and only c.d is
		// still listed.
		Reward.updateRewardsStatus(pending, a);
		Reward.addPendingReward("a.b", 5, a);
		assertEquals(Reward.DONE, Reward.getPendingInstallReward(a, "a.b").getStatus());
		assertEquals(1, Reward.getPendingInstallRewards(a).size());

		// a malformed entry stops the parsing, and the entries before it are kept
		ApplicationSettings.setValue(a, "hcrRewards", "{'rewards':[{'pkgname':'a','amount':1,'status':'pending'},{'pkgname':'b'},"
				+ "{'pkgname':'c','amount':1,'status':'pending'}]}");
		// The entry for b has no amount, so parsing stops there and only a is returned.
		assertEquals(1, Reward.getPendingInstallRewards(a).size());
	}
}
