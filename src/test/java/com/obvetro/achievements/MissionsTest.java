/*
 * Gives the player 1000 of inventory item 1, enters the game through BankTest.enterGame and sells
 * everything at the weed station. It checks that "Pocket Money" completes with its reward of +10
 * XP and one joint, and that Big Money becomes the cash task. After the popup is closed, it checks
 * the toast, opens the mission list through the notification art and checks that the next cash
 * mission's progress is listed.
 */
package com.obvetro.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.WeedStation;
import com.obvetro.games.Gestures;
import com.obvetro.layersUI.BankTest;
import com.obvetro.layersUI.WeedPlayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class MissionsTest
{
	/** Selling $1000 of weed completes "Pocket Money": its reward paid and the popup shown; the TV's news then lists the next cash mission with its progress. */
	@Test
	public void cashMissionCompletesAndTheNewsListsTheNext() throws Exception
	{
		GameHost.db().addToInventory(1, 1000);
		final GameHost host = BankTest.enterGame();
		final SceneManager sm = SceneManager.getInstance();
		// The baselines are read after entering, so the reward is checked as a difference rather
		// than as an absolute value.
		final int xp = XPLevelManager.getInstance().mXP, joints = GameHost.db().getJoints();
		host.tap(WeedStation.getInstance().mSprite);
		host.run(1.5f);
		host.press(WeedPlayer.ui(host, "isellall.png"));
		host.run(3);
		assertEquals(LayerAchievementComplete.class, sm.mCurrentLayer.getClass());
		assertTrue(host.texts().contains("Pocket Money"));
		assertEquals(xp + 10, XPLevelManager.getInstance().mXP);
		assertEquals(joints + 1, GameHost.db().getJoints());
		assertEquals("Big Money", CashTask.getInstance().mTitle);

		// The popup is closed by tapping the entity that holds the mission title.
		host.tap(host.text("Pocket Money").getParent());
		host.run(1);
		assertEquals("New Missions Available! Turn on your TV for more details.", GameHost.latestToast());
		assertFalse(sm.mIsLayerShown);

		Gestures.pinch(host, 0.8f, 0.2f);
		// showing finds the entity in the current layer that draws the notificbgr.png texture,
		// which the pinch beforehand brings into view.
		host.tap(GameHost.showing(sm.mCurrentLayer, ResourceManager.scMap.get("notificbgr.png")));
		host.run(2);
		assertEquals(LayerAchievement.class, sm.mCurrentLayer.getClass());
		// The list uses upper-case titles; the completed mission no longer appears in it.
		assertNull(host.text("POCKET MONEY"));
		host.tap(host.text("BIG MONEY").getParent());
		host.run(1);
		// Big Money's progress reads $0 of its $10000 goal.
		assertNotNull(host.text("$0/$10000"));
	}
}
