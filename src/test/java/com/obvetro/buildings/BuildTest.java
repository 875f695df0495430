package com.obvetro.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.UFOLayer;
import com.obvetro.layersUI.elements.BuildingItemButton;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class BuildTest
{
	/**
	 * Grow house, Build, Small Field, Buy: the UFO brings it; over the grow house OK is off, turned away OK builds it; then a
	 * second; then a third, which lands while a finger holds the planet turned past a whole turn.
	 */
	@Test
	public void buildsWithTheUfoWhereThePlanetIsTurned() throws Exception
	{
		final GameHost host = Builds.start(10000, 0, 0);
		bringField(host);
		Builds.turnTo(host, 0);
		assertFalse(UFOLayer.OKButton.mIsEnabled);
		host.tap(UFOLayer.OKButton);
		host.run(4);
		assertEquals(UFOLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertEquals("0@0 L1", Builds.houses());

		Builds.turnTo(host, 90);
		final int first = drop(host);
		assertEquals("0@0 L1 6@" + first + " L1", Builds.houses());
		assertEquals(9900, GameHost.db().getCash());
		assertTrue(BuildingManager.getInstance().buildingMap.get(first) instanceof WeedField);

		bringField(host);
		Builds.turnTo(host, 180);
		final int second = drop(host);
		assertEquals("0@0 L1 6@" + first + " L1 6@" + second + " L1", Builds.houses());
		assertEquals(9800, GameHost.db().getCash());

		bringField(host);
		Builds.turnTo(host, 300);
		assertTrue(UFOLayer.OKButton.mIsEnabled);
		final int third = Builds.dropTurnedPastATurn(host, UFOLayer.OKButton);
		assertEquals("0@0 L1 6@" + first + " L1 6@" + second + " L1 6@" + third + " L1", Builds.houses());
		assertTrue(BuildingManager.getInstance().buildingMap.get(third) instanceof WeedField);
	}

	private static void bringField(GameHost pHost) throws Exception
	{
		Builds.open(pHost, 0);
		Builds.press(pHost, "build.png");
		for (IEntity e : pHost.entities()) if (e instanceof BuildingItemButton && ((BuildingItemButton) e).mID == 6) pHost.tap(e);
		pHost.run(1);
		Builds.press(pHost, "buy.png");
		pHost.run(6);
		assertEquals(UFOLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
	}

	/** OK builds where the planet is turned; returns that angle. */
	private static int drop(GameHost pHost)
	{
		final int angle = Builds.angle();
		assertTrue(UFOLayer.OKButton.mIsEnabled);
		pHost.tap(UFOLayer.OKButton);
		pHost.run(4);
		return angle;
	}
}
