/*
 * Sends a Weed Trimmer to a part-grown weed through its card's To work button and the arrow over
 * the weed. It then reads the database for the job count and the weed's new finish. A second To
 * work must find nothing left and raise a toast.
 */
package com.obvetro.aliens;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Weed;
import com.obvetro.managers.AlienManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class WorkerAlienTest
{
	/** A Weed Trimmer sent to a weed 92 minutes into its 100 cuts the cycle to 90 and counts a job; the weed is ready, no work is left. */
	@Test
	public void workerTrimsAWeedThenFindsNoWork() throws Exception
	{
		GameHost.db().buildHouse(0, 0);
		GameHost.db().buildHouse(7, 90);
		GameHost.db().plantWeed(10, 90, -92);
		GameHost.db().hireAlien(1, 0);
		final GameHost host = GameHost.enter();
		host.run(5);
		final Alien alien = AlienManager.getInstance().alienList.get(0);
		final Weed weed = WeedManager.getInstance().weedMap.get(90);

		toWork(host, alien);
		host.tap(GameHost.showing(weed.mWeed, ResourceManager.inMap.get("toworkarrow.png")));
		// Polls once a second, for at most 120, until the database shows the job counted for this
		// alien.
		for (int t = 0; t < 120 && GameHost.db().getAlienTaskByKey(alien.mKey) == 0; t++) host.run(1);
		assertEquals(1, GameHost.db().getAlienTaskByKey(alien.mKey));
		final Cursor c = GameHost.db().getWeedByAngle(90);
		c.moveToFirst();
		// Planted 92 minutes back with a 100-minute cycle, the weed had 8 minutes left; the finish
		// drops from 100 to 90, already behind the clock, so the weed is ready.
		assertEquals(90, c.getInt(c.getColumnIndex("finish")));
		c.close();

		host.run(2);
		toWork(host, alien);
		assertEquals("No work available!\nPlant more Ganja, man.", GameHost.latestToast());
	}

	private static void toWork(GameHost pHost, Alien pAlien) throws Exception
	{
		pHost.tap(pAlien.mCurrentSprite);
		pHost.run(1.5f);
		pHost.tap(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.uiMap.get("towork.png")));
		pHost.run(1);
	}
}
