package com.obvetro.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Planet;
import com.obvetro.games.Gestures;
import com.obvetro.layersUI.elements.BuildingSell;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class SellTest
{
	/**
	 * Sell on a water tower: the UFO destroyer blows it up, its row goes and half its price is paid; the planet turns on
	 * its own again. Then a field at 10 degrees, tapped while another finger holds the planet, which the destroyer reaches
	 * turning the planet back past 0.
	 */
	@Test
	public void destroyerSellsTheBuildingForHalfItsPrice() throws Exception
	{
		final GameHost host = Builds.start(1000, 0, 0, 1, 330, 6, 10);
		sell(host, 330);
		assertEquals("0@0 L1 6@10 L1", Builds.houses());
		assertEquals(1075, GameHost.db().getCash());
		assertNull(BuildingManager.getInstance().buildingMap.get(330));
		final float sold = Planet.getInstance().worldSprite.getRotation();
		host.run(2);
		assertEquals(2, (Planet.getInstance().worldSprite.getRotation() - sold + 360) % 360, 0.5f);

		final Building field = BuildingManager.getInstance().buildingMap.get(10);
		holdThePlanetAndTap(host, field.mSprite);
		sell(host, 10);
		assertEquals("0@0 L1", Builds.houses());
		assertFalse(BuildingManager.getInstance().fieldList.contains(field));
	}

	/**
	 * One finger on the planet, another taps the sprite; the first lifts once the panel is up, unseen by the planet, which
	 * stays held: nothing brings its rotation back within a turn.
	 */
	private static void holdThePlanetAndTap(GameHost pHost, Sprite pSprite)
	{
		final float[] p = Builds.onPlanet(pHost, 90);
		final float[] q = pHost.screenPoint(pSprite, pSprite.getWidth() / 2, pSprite.getHeight() / 2);
		final long down = SystemClock.uptimeMillis();
		Gestures.send(pHost, down, MotionEvent.ACTION_DOWN, p[0], p[1], -1, 0);
		Gestures.send(pHost, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[0], p[1], q[0], q[1]);
		Gestures.send(pHost, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[0], p[1], q[0], q[1]);
		pHost.run(1.5f);
		Gestures.send(pHost, down, MotionEvent.ACTION_UP, p[0], p[1], -1, 0);
	}

	/** The building's panel opened (unless it is up already), Sell, OK: the destroyer's run. */
	private static void sell(GameHost pHost, int pAngle) throws Exception
	{
		if (!SceneManager.getInstance().mIsLayerShown) Builds.open(pHost, pAngle);
		pHost.press(pHost.showing(ResourceManager.uiMap.get("sell.png")));
		pHost.run(1);
		pHost.tap(pHost.find(BuildingSell.class).mOKButton);
		pHost.run(14);
	}
}
