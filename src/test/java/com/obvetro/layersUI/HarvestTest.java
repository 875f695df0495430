/*
 * Plants a strain-2 weed on the field and a strain-1 weed on a house at angle 40, then sets the
 * clock and advances it one minute. Each weed is harvested through WeedPlayer, and the store, the
 * weed map and the floating pickups are checked.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jalrafen.censored.GameHost;
import com.obvetro.managers.WeedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class HarvestTest
{
	/** HARVEST on a ready weed removes its row and floats a weed bag and an XP star; a dried weed gives no XP star. */
	@Test
	public void harvestedWeedLeavesPickups() throws Exception
	{
		final int dried = 40;
		// The stored clock is at minute 19; host.minutes(1) adds one more, after which the field
		// weed is ready and the other one has dried.
		GameHost.db().saveTime(19);
		GameHost.db().plantWeed(2, WeedPlayer.FIELD, 0);
		GameHost.db().buildHouse(6, dried);
		GameHost.db().plantWeed(1, dried, 0);
		final GameHost host = WeedPlayer.enter();
		host.minutes(1);

		WeedPlayer.harvest(host, WeedPlayer.FIELD);
		assertEquals(0, GameHost.db().getWeedByAngle(WeedPlayer.FIELD).getCount());
		// The harvest also removes the weed from WeedManager's map, not only from the store.
		assertFalse(WeedManager.getInstance().weedMap.containsKey(WeedPlayer.FIELD));
		assertNotNull(WeedPlayer.pickup("weedpick.png", WeedPlayer.FIELD));
		assertNotNull(WeedPlayer.pickup("xppick.png", WeedPlayer.FIELD));

		WeedPlayer.harvest(host, dried);
		assertEquals(0, GameHost.db().getWeedByAngle(dried).getCount());
		assertNotNull(WeedPlayer.pickup("weedpick.png", dried));
		// A dried weed still leaves its bag but no XP star.
		assertNull(WeedPlayer.pickup("xppick.png", dried));
	}
}
