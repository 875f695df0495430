package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.obvetro.layersUI.WeedPlayer;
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
		GameHost.tutorialDone();
		db.saveTime(58);
		db.buildHouse(0, 0);		// grow house: 10 units, level 1 -> $10 an hour
		db.buildHouse(1, 330);		// water tower: 5 units an hour, cap 50
		db.updateResources(300, 48, 0, 0, 10);
		final GameHost host = GameHost.launch(false);
		host.run(15);
		assertEquals(58, host.activity.mTime);

		WeedPlayer.minutes(host, 1);
		assertEquals(59, db.getTime());
		assertEquals(59, host.activity.mTime);
		assertEquals("300 48", score(db));

		WeedPlayer.minutes(host, 1);
		assertEquals(60, db.getTime());
		assertEquals(60, host.activity.mTime);
		assertEquals("310 50", score(db));
	}

	private static String score(DatabaseManager pDB)
	{
		final Cursor c = pDB.getScore();
		c.moveToFirst();
		final String s = c.getInt(c.getColumnIndex("cash")) + " " + c.getInt(c.getColumnIndex("water"));
		c.close();
		return s;
	}
}
