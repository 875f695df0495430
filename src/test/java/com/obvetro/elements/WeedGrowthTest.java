package com.obvetro.elements;

import static org.junit.Assert.assertEquals;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.WeedPlayer;
import com.obvetro.managers.WeedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class WeedGrowthTest
{
	/** The service's minutes reach the game by its refresh broadcast, its first as the game binds it; a 20-minute strain grows, is ready, then dries. */
	@Test
	public void weedGrowsToReadyOnTheServiceClock() throws Exception
	{
		GameHost.db().saveTime(100);
		GameHost.db().plantWeed(2, WeedPlayer.FIELD, 100);
		final GameHost host = WeedPlayer.enter();
		final Weed weed = WeedManager.getInstance().weedMap.get(WeedPlayer.FIELD);
		assertEquals(0, weed.mWeed.getCurrentTileIndex());
		assertEquals("progress at the service's time, right after loading", 0f, weed.mPercentDone, 0f);

		host.minutes(10);
		assertEquals(110, host.activity.mTime);
		assertEquals(2, weed.mWeed.getCurrentTileIndex());
		host.minutes(10);
		assertEquals(4, weed.mWeed.getCurrentTileIndex());
		assertEquals(0, weed.mTimeRemaining);

		// Left 15 minutes and a fifth of its growing time past ready, it dries to a fifth of its yield.
		host.minutes(20);
		assertEquals(5, weed.mWeed.getCurrentTileIndex());
		assertEquals(-4, weed.mHarvestExtra);
	}
}
