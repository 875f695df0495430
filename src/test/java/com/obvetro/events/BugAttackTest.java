package com.obvetro.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Vibrator;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Weed;
import com.obvetro.managers.WeedManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class BugAttackTest
{
	/**
	 * The countdown ends: bugs land on both weeds; those left alone eat a harvest each, squashing all ends the event. The
	 * next countdown's end is taken up on the engine's update, not on its Timer's thread.
	 */
	@Test
	public void bugsComeAndAreSquashed() throws Exception
	{
		GameHost.db().buildHouse(0, 0);
		GameHost.db().buildHouse(6, 60);
		GameHost.db().buildHouse(6, 300);
		GameHost.db().plantWeed(2, 60, 0);
		GameHost.db().plantWeed(2, 300, 0);
		GameHost.db().setEventStarted(1, 0, 1);
		final GameHost host = GameHost.enter();
		final Weed left = WeedManager.getInstance().weedMap.get(60), right = WeedManager.getInstance().weedMap.get(300);

		host.controller.pause();
		host.minutes(1);
		host.controller.resume();
		host.run(1);
		assertEquals("The bugs are coming! Don't let them get to your crops!", GameHost.latestToast());
		assertEquals(300, vibrator().getMilliseconds());
		host.run(12);
		assertTrue(left.mHasBugs && right.mHasBugs);
		for (Bug bug : bugs(left)) host.tap(bug.bugSprite);
		host.run(70);
		assertFalse(left.mHasBugs);
		assertEquals(0, extra(60));
		assertEquals(-bugs(right).size(), extra(300));
		assertTrue(EventManager.getInstance().mInProgress);

		for (Bug bug : bugs(right)) host.tap(bug.bugSprite);
		host.run(3);
		assertEquals("Congratulations! You've survived the bug attack!", GameHost.latestToast());
		assertEquals(0, GameHost.db().getActiveEventID());
		assertFalse(EventManager.getInstance().mInProgress);
		assertTrue(BugManager.getInstance().bugList.isEmpty());

		// A new countdown, already run out: its Timer runs at once on its own thread, and the bugs wait for the engine's update.
		GameHost.db().setEventStarted(1, 0, 1);
		host.controller.pause();
		host.controller.resume();
		Thread.sleep(1000);
		assertEquals(50, vibrator().getMilliseconds());
		host.run(1);
		assertEquals(300, vibrator().getMilliseconds());
	}

	private static ShadowVibrator vibrator()
	{
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
	}

	private static ArrayList<Bug> bugs(Weed pWeed)
	{
		final ArrayList<Bug> bugs = new ArrayList<Bug>();
		for (Bug bug : BugManager.getInstance().bugList) if (bug.mWeed == pWeed) bugs.add(bug);
		return bugs;
	}

	private static int extra(int pAngle)
	{
		final Cursor c = GameHost.db().getWeedByAngle(pAngle);
		c.moveToFirst();
		final int extra = c.getInt(c.getColumnIndex("extra"));
		c.close();
		return extra;
	}
}
