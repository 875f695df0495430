/*
 * Grows two weeds with only 5 joints in hand: one on the field and one on a second house at angle
 * 40. HARVEST NOW! on the first costs 4 joints and clears it. On the second, with 1 joint left,
 * the action is refused, the player is sent to the bank and the weed stays.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class HarvestNowTest
{
	/** HARVEST NOW! spends a fifth of the growing time in joints and harvests at once; too few joints: a joint toast and the bank. */
	@Test
	public void harvestNowSpendsJoints() throws Exception
	{
		final int other = 40;
		GameHost.db().updateJoints(5);
		GameHost.db().plantWeed(2, WeedPlayer.FIELD, 0);
		// Building 6 at angle 40 gives the strain-3 weed its place; that weed's cost must exceed
		// the 1 joint left later.
		GameHost.db().buildHouse(6, other);
		GameHost.db().plantWeed(3, other, 0);
		final GameHost host = WeedPlayer.enter();

		host.tap(WeedManager.getInstance().weedMap.get(WeedPlayer.FIELD).mWeed);
		host.run(2);
		host.press(WeedPlayer.labelled(host, "HARVEST NOW!"));
		// The charge comes on the press itself, before any time runs: 5 - 4 leaves 1.
		assertEquals(5 - 4, GameHost.db().getJoints());
		// Fifteen seconds let the harvest play out before the row and the pickup are checked.
		host.run(15);
		assertEquals(0, GameHost.db().getWeedByAngle(WeedPlayer.FIELD).getCount());
		assertNotNull(WeedPlayer.pickup("weedpick.png", WeedPlayer.FIELD));

		host.tap(WeedManager.getInstance().weedMap.get(other).mWeed);
		host.run(2);
		host.press(WeedPlayer.labelled(host, "HARVEST NOW!"));
		host.run(2);
		// Any of the three lines passes; the actual toast serves as the failure message.
		assertTrue(GameHost.latestToast(), Arrays.asList("What kind of joint is this? Get more joints!",
				"This aint a joint, it's a toothpick. Get more joints!", "Life's easier when you got joints! Get more joints!").contains(GameHost.latestToast()));
		assertEquals(BankLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		// The refusal charges nothing, and the weed's row is still there.
		assertEquals(1, GameHost.db().getJoints());
		assertEquals(1, GameHost.db().getWeedByAngle(other).getCount());
	}
}
