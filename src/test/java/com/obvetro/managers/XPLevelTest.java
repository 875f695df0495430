/*
 * Seeds the store with XP, a clock time and a planted field, then enters the game. It drives a
 * harvest and taps its XP pickup, then checks that the level rises in both the saved score and
 * XPLevelManager and that a ScreenshotLayer is shown.
 */
package com.obvetro.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.layers.ScreenshotLayer;
import com.obvetro.layersUI.WeedPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class XPLevelTest
{
	/** XP equal to level 1's cap (26) is no level-up; the harvest's XP star tapped takes it past: level 2 and the planet photo. */
	@Test
	public void xpPastTheCapLevelsUp() throws Exception
	{
		// Every store write comes before WeedPlayer.enter, so the game is entered with this XP,
		// clock time and planted field already saved.
		GameHost.db().updateXP(26);
		GameHost.db().saveTime(19);
		GameHost.db().plantWeed(2, WeedPlayer.FIELD, 0);
		final GameHost host = WeedPlayer.enter();
		assertEquals(1, GameHost.score("level"));
		assertEquals(26, GameHost.score("xp"));

		host.minutes(1);
		WeedPlayer.harvest(host, WeedPlayer.FIELD);
		host.tap(WeedPlayer.pickup("xppick.png", WeedPlayer.FIELD));
		host.run(3);
		assertTrue(GameHost.score("xp") > 26);
		assertEquals(2, GameHost.score("level"));
		assertEquals(2, XPLevelManager.getInstance().mLevel);
		assertEquals(ScreenshotLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
	}
}
