package com.obvetro.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import com.jalrafen.censored.GameHost;
import com.obvetro.achievements.LayerAchievementComplete;
import com.obvetro.layersUI.WeedPlayer;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class PickupTest
{
	/**
	 * Weed bag and XP star left alone are collected after their 15 s and fill the inventory
	 * and the XP, and the open weed mission ("Grow 10 Purple Haze", level 3) counts the bag; a tap on them
	 * as they go pays nothing more. The next harvest's pickups, tapped, complete the mission: its reward paid
	 * and its popup shown.
	 */
	@Test
	public void pickupsFillInventoryXpAndTheWeedMission() throws Exception
	{
		final int second = 40;
		GameHost.db().updateLevel(3);
		GameHost.db().updateXP(60);
		GameHost.db().saveTime(19);
		GameHost.db().plantWeed(2, WeedPlayer.FIELD, 0);
		GameHost.db().buildHouse(6, second);
		GameHost.db().plantWeed(2, second, 0);
		final GameHost host = WeedPlayer.enter();
		host.minutes(1);
		final int cash = GameHost.db().getCash();

		WeedPlayer.harvest(host, WeedPlayer.FIELD);
		final Sprite bag = WeedPlayer.pickup("weedpick.png", WeedPlayer.FIELD);
		final Sprite star = WeedPlayer.pickup("xppick.png", WeedPlayer.FIELD);
		for (int t = 0; t < 160 && GameHost.inventory(2) == 0; t++) host.run(0.1f);
		host.tap(bag);
		host.tap(star);
		host.run(1);
		assertEquals(5, GameHost.inventory(2));
		assertEquals(60 + 3, GameHost.score("xp"));
		assertEquals(5, mission().getInt(mission().getColumnIndex("weedcur")));

		WeedPlayer.harvest(host, second);
		host.tap(WeedPlayer.pickup("xppick.png", second));
		host.tap(WeedPlayer.pickup("weedpick.png", second));
		host.run(1);
		assertEquals(10, GameHost.inventory(2));
		assertEquals(2, mission().getInt(0));
		assertEquals(cash + 50, GameHost.db().getCash());
		assertEquals(60 + 3 + 3 + 10, GameHost.score("xp"));
		assertEquals(LayerAchievementComplete.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertNotNull(host.text("Green Thumb"));
	}

	/** The open weed mission's row. */
	private static Cursor mission()
	{
		final Cursor c = GameHost.db().getTaskWeed();
		c.moveToFirst();
		return c;
	}
}
