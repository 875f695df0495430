/*
 * Taps a growing strain-2 weed and checks its info panel: the name, the time left, the joint price
 * and which of its two harvest buttons is enabled. Ten game minutes are then run and the panel is
 * checked again.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.buttons.TileButtonD;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class WeedInfoTest
{
	/** A growing weed tapped shows its panel: name, yield, time left and joints, HARVEST NOW! only; once ready, HARVEST only. */
	@Test
	public void tappedWeedShowsItsInfo() throws Exception
	{
		// The clock is at minute 9, then moves one more; with ten minutes left, the panel reads
		// 00:10.
		GameHost.db().saveTime(9);
		GameHost.db().plantWeed(2, WeedPlayer.FIELD, 0);
		final GameHost host = WeedPlayer.enter();
		host.minutes(1);
		host.tap(WeedManager.getInstance().weedMap.get(WeedPlayer.FIELD).mWeed);
		host.run(2);
		assertEquals(WeedInfoLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertNotNull(host.text("Purple Haze"));
		assertTrue(host.texts().contains("00:10"));
		// The 4 is the joint price shown, the same 4 that HarvestNowTest charges for strain 2.
		assertTrue(host.texts().contains("4"));
		// Both buttons are found through their label Text's parent and cast so mIsEnabled can be
		// read.
		final TileButtonD now = (TileButtonD) WeedPlayer.labelled(host, "HARVEST NOW!"), harvest = (TileButtonD) WeedPlayer.labelled(host, "HARVEST");
		assertTrue(now.mIsEnabled);
		assertFalse(harvest.mIsEnabled);

		// Ten more minutes reach the end: the panel reads 00:00 and the two buttons swap.
		host.minutes(10);
		assertTrue(host.texts().contains("00:00"));
		assertFalse(now.mIsEnabled);
		assertTrue(harvest.mIsEnabled);
	}
}
