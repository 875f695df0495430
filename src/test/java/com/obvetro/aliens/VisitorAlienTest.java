/*
 * Drives a hired visitor through a game run. It waits for the walking state, opens the visitor's
 * card and taps To chill, then checks the working flag, the state and the shown layer over
 * simulated seconds. untilState and chill are the shared steps. A second To chill, made in state
 * 2, must leave the visitor idle with its layer still up.
 */
package com.obvetro.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.AlienBaseLayer;
import com.obvetro.layersUI.AlienVisitorLayer;
import com.obvetro.managers.AlienManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class VisitorAlienTest
{
	/** A walking visitor's card shows its visa; To chill parties for its work time; while it chills the button is off. */
	@Test
	public void visitorPartiesThenChills() throws Exception
	{
		GameHost.db().buildHouse(0, 0);
		GameHost.db().hireAlien(10, 0);
		final GameHost host = GameHost.enter();
		host.run(5);
		final Alien visitor = AlienManager.getInstance().alienList.get(0);

		untilState(host, visitor, 0);
		chill(host, visitor);
		assertNotNull(host.screen(), host.text("VISA EXPIRES IN"));
		host.run(1);
		assertTrue(visitor.mIsWorking);
		assertEquals(1, visitor.mState);
		assertFalse(SceneManager.getInstance().mIsLayerShown);
		// Ten more seconds outlast the work time, so the flag drops and the state leaves 1.
		host.run(10);
		assertFalse(visitor.mIsWorking);
		assertTrue(visitor.mState != 1);

		untilState(host, visitor, 2);
		chill(host, visitor);
		host.run(1);
		assertFalse(visitor.mIsWorking);
		assertTrue(SceneManager.getInstance().mCurrentLayer instanceof AlienVisitorLayer);
		assertTrue(SceneManager.getInstance().mIsLayerShown);
	}

	private static void untilState(GameHost pHost, Alien pAlien, int pState)
	{
		// Steps one simulated second at a time for at most 150, then asserts, so a visitor that
		// never reaches the state fails here instead of looping.
		for (int t = 0; t < 150 && pAlien.mState != pState; t++) pHost.run(1);
		assertEquals(pState, pAlien.mState);
	}

	/** The visitor's card, turning in over its second, then its To chill button. */
	private static void chill(GameHost pHost, Alien pAlien) throws Exception
	{
		pHost.tap(pAlien.mCurrentSprite);
		// At 0.3 s the card is mid-turn, seen as a negative background rotation; the further 1.2 s
		// ends the turn so the button is showing when tapped.
		pHost.run(0.3f);
		assertTrue(AlienBaseLayer.mBGR.getRotation() < 0);
		pHost.run(1.2f);
		pHost.tap(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.uiMap.get("tochill.png")));
	}
}
