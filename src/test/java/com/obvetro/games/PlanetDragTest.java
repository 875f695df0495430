/*
 * Checks that dragging a finger on the planet turns it. The touch helper turns a world offset from
 * the planet's middle into a screen point and runs 0.05 s after each event.
 */
package com.obvetro.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Planet;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class PlanetDragTest
{
	/** A finger dragged a quarter turn around the planet turns it with the finger; auto-rotation waits until release. */
	@Test
	public void dragRotatesThePlanet() throws Exception
	{
		final GameHost host = GameHost.enter();
		final Sprite planet = Planet.getInstance().worldSprite;
		// Scaling by mScale keeps the finger at the same world radius on every screen size.
		final float r = 320 * ResourceManager.mScale;
		final float start = planet.getRotation();

		touch(host, MotionEvent.ACTION_DOWN, planet, r, 0);
		// The finger sweeps from 0° to 90° in 10° steps, so the rotation should fall by about 90
		// (within 5).
		for (int deg = 10; deg <= 90; deg += 10)
			touch(host, MotionEvent.ACTION_MOVE, planet, (float) (r * Math.cos(Math.toRadians(deg))), (float) (r * Math.sin(Math.toRadians(deg))));
		final float dragged = planet.getRotation();
		assertEquals(start - 90, dragged, 5f);
		host.run(1);
		// While the finger stays down, a whole second must leave the rotation exactly unchanged.
		assertEquals(dragged, planet.getRotation(), 0f);

		touch(host, MotionEvent.ACTION_UP, planet, 0, r);
		final float held = planet.getRotation();
		host.run(2);
		// After release, two seconds add about 2 degrees, which is roughly one degree a second.
		assertEquals(held + 2, planet.getRotation(), 0.5f);
	}

	/** A finger at the offset (in world units) from the planet's middle. */
	private static void touch(GameHost pHost, int pAction, Sprite pPlanet, float pDX, float pDY)
	{
		final float[] p = pHost.screenPoint(Planet.getInstance().mScene, pPlanet.getX() + pDX, pPlanet.getY() + pDY);
		pHost.touch(pAction, p[0], p[1]);
		pHost.run(0.05f);
	}
}
