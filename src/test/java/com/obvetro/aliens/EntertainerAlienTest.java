/*
 * Hires alien type 4 and then type 1, which become keys 1 and 2 in that order, and records three
 * completed tasks for key 2. The test sends the entertainer to work by tapping the towork.png
 * button and then the arrow over the worker. It waits until the entertainer's own task count is
 * non-zero, then checks both counts.
 */
package com.obvetro.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.managers.AlienManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class EntertainerAlienTest
{
	/** The Party Alien sent to a worker with 3 jobs done gives it 2 jobs back and counts one of its own. */
	@Test
	public void entertainerGivesAWorkerJobsBack() throws Exception
	{
		GameHost.db().buildHouse(0, 0);
		GameHost.db().hireAlien(4, 0);
		GameHost.db().hireAlien(1, 0);
		// Three done tasks for key 2; the expected result below is 3 minus 2, which is 1.
		for (int i = 0; i < 3; i++) GameHost.db().increaseAlienTaskCompleted(2);
		final GameHost host = GameHost.enter();
		host.run(5);
		final Alien entertainer = AlienManager.getInstance().alienMap.get(1);
		final Alien worker = AlienManager.getInstance().alienMap.get(2);

		host.tap(entertainer.mCurrentSprite);
		host.run(1.5f);
		host.tap(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.uiMap.get("towork.png")));
		host.run(1);
		host.tap(GameHost.showing(worker, ResourceManager.inMap.get("toworkarrow.png")));
		assertTrue(entertainer.mHasDestination);
		// Polled one second at a time, for at most 200 seconds, while the entertainer walks to the
		// worker.
		for (int t = 0; t < 200 && GameHost.db().getAlienTaskByKey(1) == 0; t++) host.run(1);
		assertEquals(1, GameHost.db().getAlienTaskByKey(2));
		assertEquals(1, GameHost.db().getAlienTaskByKey(1));
	}
}
