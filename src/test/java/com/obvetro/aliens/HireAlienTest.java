/*
 * With a grow house, level 2 and 1000 cash, hires the Weed Trimmer (id 1) through the building's
 * UI. It checks for one aliensactive row with _id 1, 900 cash left and the alien present in
 * AlienManager. With 50 cash a second hire must fail with one of three toasts, leaving cash and
 * rows unchanged.
 */
package com.obvetro.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.elements.AlienHire;
import com.obvetro.layersUI.elements.AlienItemButton;
import com.obvetro.managers.AlienManager;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import java.util.Arrays;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class HireAlienTest
{
	/** Grow house, Hire, the Weed Trimmer's tile, Hire: a row in aliensactive, the price paid; then broke. */
	@Test
	public void hireAnAlienAndNotEnoughCash() throws Exception
	{
		GameHost.db().buildHouse(0, 0);
		GameHost.db().updateLevel(2);
		GameHost.db().updateCash(1000);
		final GameHost host = GameHost.enter();

		hire(host, 1);
		final Cursor c = GameHost.db().getHiredAliens();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndex("_id")));
		c.close();
		// 1000 minus 900 shows the price was 100, so the later 50 is not enough.
		assertEquals(900, GameHost.db().getCash());
		assertEquals(1, AlienManager.getInstance().alienList.get(0).mID);
		assertFalse(SceneManager.getInstance().mIsLayerShown);

		GameHost.db().updateCash(50);
		hire(host, 1);
		// The toast is one of three lines; the actual text is the failure message.
		assertTrue(GameHost.latestToast(), Arrays.asList("I think you're broke, man.", "This shit ain't free! Get some cash, brah...",
				"Don't try to play a playa. Get a loan!").contains(GameHost.latestToast()));
		assertEquals(50, GameHost.db().getCash());
		assertEquals(1, GameHost.db().getHiredAliens().getCount());
	}

	private static void hire(GameHost pHost, int pID) throws Exception
	{
		// The hired alien walks the planet at random: the house is tapped once a tap on its centre reaches it alone.
		final IEntity house = BuildingManager.getInstance().buildingMap.get(0).mSprite;
		// The test waits up to 600 tenths of a second, which is 60 s, for no walking alien to
		// cover the house's centre.
		for (int t = 0; t < 600 && !pHost.reachesFirst(house); t++) pHost.run(0.1f);
		pHost.tap(house);
		pHost.run(1.5f);
		pHost.tap(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.uiMap.get("hire.png")));
		pHost.run(1.5f);
		// Every AlienItemButton whose mID matches is tapped; if none matches, nothing is tapped
		// and the checks that follow fail.
		for (IEntity e : pHost.entities())
			if (e instanceof AlienItemButton && ((AlienItemButton) e).mID == pID) pHost.tap(e);
		pHost.run(1.5f);
		// This is the hire button inside the AlienHire panel, which is not the same as the
		// building menu's hire button tapped earlier.
		pHost.tap(GameHost.showing(pHost.find(AlienHire.class), ResourceManager.uiMap.get("hire.png")));
		// Five seconds let the hire finish before the caller checks cash, rows or the toast.
		pHost.run(5);
	}
}
