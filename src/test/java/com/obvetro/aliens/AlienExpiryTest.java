/*
 * Hires alien type 11 with one minute left on its visa. After one game minute it must still be in
 * the database and in AlienManager. After the next minute it must be gone from both, and six
 * seconds later its entity must be detached from the scene.
 */
package com.obvetro.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrafen.censored.GameHost;
import com.obvetro.managers.AlienManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class AlienExpiryTest
{
	/** A Big Tipper hired 719 minutes ago on a 720-minute visa stays one more game minute, leaves at the next. */
	@Test
	public void visitorLeavesWhenItsVisaRunsOut() throws Exception
	{
		GameHost.db().buildHouse(0, 0);
		// Traced: 719 minutes plus one is 720, so the visitor is still present; plus one more is
		// 721, and it has left.
		GameHost.db().hireAlien(11, -719);
		final GameHost host = GameHost.enter();
		// Five seconds let AlienManager load the hired alien before get(0) reads it.
		host.run(5);
		final Alien visitor = AlienManager.getInstance().alienList.get(0);

		host.minutes(1);
		assertEquals(1, GameHost.db().getHiredAliens().getCount());
		assertEquals(1, AlienManager.getInstance().alienList.size());
		host.minutes(1);
		assertEquals(0, GameHost.db().getHiredAliens().getCount());
		assertEquals(0, AlienManager.getInstance().alienList.size());
		// The visitor reference was kept from before, so its detachment can still be checked after
		// it has left the list.
		host.run(6);
		assertNull(visitor.getParent());
	}
}
