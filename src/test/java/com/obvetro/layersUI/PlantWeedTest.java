/*
 * Opens the empty field's strain grid and tries a locked strain, then a level-1 one. After each
 * Buy, the test checks the store's weed row, the cash and WeedManager's map.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jalrafen.censored.GameHost;
import com.obvetro.managers.WeedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class PlantWeedTest
{
	/** A strain above the player's level (1) cannot be bought; Back, a level-1 strain's Buy plants it. */
	@Test
	public void plantsAnUnlockedStrainOnly() throws Exception
	{
		final GameHost host = WeedPlayer.enter();
		WeedPlayer.openField(host);
		// Strain 3 is above level 1, so its panel shows as locked.
		WeedPlayer.tile(host, 3);
		assertNotNull(host.text("Northern Lights Locked"));
		assertNotNull(host.text("You don't have enough experience to start growing this strain yet."));
		host.tap(WeedPlayer.ui(host, "buy.png"));
		// The same twelve-second wait as the working buy, so the failed buy can't be a merely slow
		// one.
		host.run(12);
		assertEquals(0, GameHost.db().getWeedByAngle(WeedPlayer.FIELD).getCount());

		host.tap(WeedPlayer.ui(host, "backbtn.png"));
		host.run(1);
		WeedPlayer.tile(host, 1);
		assertNotNull(host.text("The Starter Kush"));
		host.tap(WeedPlayer.ui(host, "buy.png"));
		host.run(12);
		final Cursor c = GameHost.db().getWeedByAngle(WeedPlayer.FIELD);
		assertTrue(c.moveToFirst());
		// The row's _id must be 1, the strain that was tapped.
		assertEquals(1, c.getInt(c.getColumnIndex("_id")));
		// The starting cash of 300 less that strain's price of 10.
		assertEquals(300 - 10, GameHost.db().getCash());
		assertTrue(WeedManager.getInstance().weedMap.containsKey(WeedPlayer.FIELD));
	}
}
