/*
 * Lifts buildings with the mover UFO and checks the built rows after each drop: OK places the
 * building where the planet is turned, Cancel leaves it where it stood, and the cash stays 1000.
 * The third move drops a field while a finger holds the planet past a full turn, and the old field
 * object no longer appears in fieldList.
 */
package com.obvetro.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.UFOMoverLayer;
import com.obvetro.layersUI.elements.BuildingMove;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class MoveTest
{
	/**
	 * Move on a water tower: the UFO lifts it; the planet turned to 90 degrees, OK drops it at 270, Cancel puts it back.
	 * Then a field, dropped while a finger holds the planet turned past a whole turn.
	 */
	@Test
	public void moverDropsOnOkAndPutsBackOnCancel() throws Exception
	{
		final GameHost host = Builds.start(1000, 1, 330, 6, 90);
		lift(host, 330);
		Builds.turnTo(host, 90);
		host.tap(UFOMoverLayer.OKButton);
		host.run(4);
		// Turned to 90, the drop angle is 360 - 90 = 270, so the tower's row moves from 330 to
		// 270.
		assertEquals("1@270 L1 6@90 L1", Builds.houses());
		assertEquals(1000, GameHost.db().getCash());

		lift(host, 270);
		Builds.turnTo(host, 180);
		Builds.press(host, "buildcancel.png");
		host.run(3);
		assertEquals("1@270 L1 6@90 L1", Builds.houses());
		assertEquals(1, BuildingManager.getInstance().buildingMap.get(270).mID);

		final Building field = BuildingManager.getInstance().buildingMap.get(90);
		lift(host, 90);
		Builds.turnTo(host, 300);
		final int moved = Builds.dropTurnedPastATurn(host, UFOMoverLayer.OKButton);
		assertEquals("1@270 L1 6@" + moved + " L1", Builds.houses());
		assertTrue(BuildingManager.getInstance().buildingMap.get(moved) instanceof WeedField);
		// The field object lifted from 90 must no longer be in fieldList after it lands elsewhere.
		assertFalse(BuildingManager.getInstance().fieldList.contains(field));
	}

	private static void lift(GameHost pHost, int pAngle) throws Exception
	{
		Builds.open(pHost, pAngle);
		// Move is pressed, then the BuildingMove confirm's OK; five seconds let the UFO arrive so
		// the mover layer is current.
		pHost.press(pHost.showing(ResourceManager.uiMap.get("move.png")));
		pHost.run(1);
		pHost.tap(pHost.find(BuildingMove.class).mOKButton);
		pHost.run(5);
		assertEquals(UFOMoverLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
	}
}
