/*
 * Spends joints to refill a water tower and checks the toast, the water score and the joints left.
 * A second refill, with no joints left, must open the bank instead.
 */
package com.obvetro.buildings;

import static org.junit.Assert.assertEquals;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.BankLayer;
import com.obvetro.layersUI.elements.BuildingRefill;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class RefillTest
{
	/** Refill tops water up to the tower's cap for missing/10 joints; full, it still costs 1 joint, and without it the bank opens. */
	@Test
	public void refillsWaterWithJoints() throws Exception
	{
		GameHost.db().updateJoints(5);
		final GameHost host = Builds.start(0, 1, 0);
		Builds.open(host, 0);
		Builds.press(host, "refillbtn.png");
		host.tap(host.find(BuildingRefill.class).mOKButton);
		host.run(1);
		assertEquals("Sweet! You've just topped off your Water Resources!", Builds.toast());
		assertEquals(50, GameHost.score("water"));
		// All 5 joints went at missing/10, so 50 were missing, and the score now stands at 50, the
		// cap.
		assertEquals(0, GameHost.db().getJoints());

		host.tap(host.find(BuildingRefill.class).mOKButton);
		host.run(2);
		// Full, the refill still asks 1 joint; with 0 joints the bank opens and the water stays
		// 50.
		assertEquals(BankLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertEquals(50, GameHost.score("water"));
	}
}
