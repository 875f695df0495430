package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;

import com.obvetro.managers.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class ServiceClockTest
{
	/** Each service minute is saved and told to the game; on the hour the grow house pays cash and the water tower pumps, up to its cap. */
	@Test
	public void minutesReachTheGameAndTheHourPays() throws Exception
	{
		final DatabaseManager db = GameHost.db();
		db.saveTime(58);
		db.buildHouse(0, 0);		// grow house: 10 units, level 1 -> $10 an hour
		db.buildHouse(1, 330);		// water tower: 5 units an hour, cap 50
		db.updateResources(300, 48, 0, 0, 10);
		final GameHost host = GameHost.toMenu();
		assertEquals(58, host.activity.mTime);

		host.minutes(1);
		assertEquals(59, db.getTime());
		assertEquals(59, host.activity.mTime);
		assertEquals("300 48", score());

		host.minutes(1);
		assertEquals(60, db.getTime());
		assertEquals(60, host.activity.mTime);
		assertEquals("310 50", score());
	}

	private static String score()
	{
		return GameHost.score("cash") + " " + GameHost.score("water");
	}
}
