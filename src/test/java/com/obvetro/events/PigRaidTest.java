/*
 * Runs a pig raid end to end. A countdown that has already run out starts the event, the pigs
 * confiscate a ripe weed, and the player bribes them through the pig UFO's panel. The joints bribe
 * fails with 5 joints. The cash bribe returns the stash to the inventory and ends the event, after
 * which tapping the UFO opens nothing.
 */
package com.obvetro.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.PigLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class PigRaidTest
{
	/** The pigs take a ripe Purple Haze ($25); 5 joints are too few for the bribe, $102 buys the stash back and the pigs leave for good. */
	@Test
	public void pigsConfiscateAndABribeReturnsTheStash() throws Exception
	{
		GameHost.db().buildHouse(0, 0);
		GameHost.db().buildHouse(6, 90);
		GameHost.db().plantWeed(2, 90, -20);
		GameHost.db().updateJoints(5);
		GameHost.db().setEventStarted(2, 0, 1);
		final GameHost host = GameHost.enter();

		// A minute passed while paused lets the one-minute countdown run out, and resume takes up
		// its end.
		host.controller.pause();
		host.minutes(1);
		host.controller.resume();
		host.run(1);
		assertEquals("Oink oink, the pigs are about to land!", GameHost.latestToast());
		// Polls once a second, for at most 200, until the database records a confiscated value.
		for (int t = 0; t < 200 && GameHost.db().getConfiscatedValue() == 0; t++) host.run(1);
		assertEquals(25, GameHost.db().getConfiscatedValue());
		// Once the weed is taken, its row at 90 is gone.
		assertEquals(0, GameHost.db().getWeedByAngle(90).getCount());

		final Pig pig = PigManager.getInstance().mPig;
		while (!onScreen(host, pig)) host.run(1);
		host.tap(pig.ufoSprite);
		host.run(1.5f);
		final PigLayer layer = (PigLayer) SceneManager.getInstance().mCurrentLayer;
		host.press(GameHost.showing(layer, ResourceManager.evMap.get("bribejoints.png")));
		host.run(1);
		// Five joints are too few, so none are spent and the panel stays up.
		assertEquals(5, GameHost.db().getJoints());
		assertTrue(SceneManager.getInstance().mIsLayerShown);
		host.press(GameHost.showing(layer, ResourceManager.evMap.get("bribecash.png")));
		host.run(1);
		// The cash check expects 300 before the bribe, with $102 paid.
		assertEquals(300 - 102, GameHost.db().getCash());
		assertEquals("The pigs have left Weed Planet! It's safe to grow again.", GameHost.latestToast());
		assertEquals(0, GameHost.db().getConfiscatedValue());
		assertEquals(5, GameHost.inventory(2));
		assertEquals(0, GameHost.db().getActiveEventID());
		assertFalse(SceneManager.getInstance().mIsLayerShown);
		host.tap(pig.ufoSprite);
		host.run(1);
		assertFalse(host.screen(), SceneManager.getInstance().mIsLayerShown);
	}

	private static boolean onScreen(GameHost pHost, Pig pPig)
	{
		// Tests the UFO sprite's centre against the view with a 20-pixel margin, so a tap there
		// lands on the sprite.
		final float[] p = pHost.screenPoint(pPig.ufoSprite, pPig.ufoSprite.getWidth() / 2, pPig.ufoSprite.getHeight() / 2);
		return p[0] > 20 && p[1] > 20 && p[0] < pHost.renderView().getWidth() - 20 && p[1] < pHost.renderView().getHeight() - 20;
	}
}
