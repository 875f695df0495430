package com.jalrafen.censored;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class PauseResumeTest
{
	/** Leaving the game marks it "paused" (and "notify" unless notifications are off) for the service; coming back clears both. */
	@Test
	public void pauseAddsTheServicesEventsAndResumeRemovesThem() throws Exception
	{
		final GameHost host = GameHost.toMenu();
		final DatabaseManager db = GameHost.db();
		assertFalse(db.isAchieved("paused"));
		host.controller.pause();
		assertTrue(db.isAchieved("paused"));
		assertTrue(db.isAchieved("notify"));
		host.controller.resume();
		host.run(1);
		assertFalse(db.isAchieved("paused"));
		assertFalse(db.isAchieved("notify"));

		// Notifications turned off (the Options toggle's pref): pausing adds no "notify".
		ResourceManager.getInstance().editor.putBoolean("notify", false).commit();
		host.controller.pause();
		assertTrue(db.isAchieved("paused"));
		assertFalse(db.isAchieved("notify"));
		host.controller.resume();
		assertFalse(db.isAchieved("paused"));
	}
}
