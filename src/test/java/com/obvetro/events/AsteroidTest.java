package com.obvetro.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalrafen.censored.GameHost;
import com.obvetro.aliens.Play;
import com.obvetro.asteroids.Asteroid;
import com.obvetro.games.Gestures;
import com.obvetro.layers.ScoreLayer;
import com.obvetro.managers.SceneManager;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class AsteroidTest
{
	/** With the dashboard shown asteroids drift by; a tap splits a big one in two, a middle one in two small, a small one is gone. */
	@Test
	public void tappedAsteroidsSplitThenVanish() throws Exception
	{
		GameHost.tutorialDone();
		GameHost.db().buildHouse(0, 0);
		final GameHost host = Play.enter();
		Gestures.pinch(host, 0.8f, 0.2f);
		assertEquals(ScoreLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());

		Sprite big = null;
		for (int t = 0; t < 200 && big == null; t++) {
			host.run(0.2f);
			big = onScreen(host, 3);
		}
		final List<Sprite> middle = split(host, big, 2);
		assertEquals(2, middle.size());
		final List<Sprite> small = split(host, middle.get(0), 1);
		assertEquals(2, small.size());
		Sprite alone = null;
		for (int t = 0; t < 20 && alone == null; t++) {
			host.run(0.1f);
			alone = alone(host, small);
		}
		host.tap(alone);
		assertFalse(alone.isVisible());
	}

	/** A shown asteroid sprite of that level, well inside the view. */
	private static Sprite onScreen(GameHost pHost, int pLevel)
	{
		for (Sprite s : asteroids(pHost, pLevel)) {
			final float[] p = pHost.screenPoint(s, s.getWidth() / 2, s.getHeight() / 2);
			if (p[0] > 100 && p[1] > 100 && p[0] < pHost.renderView().getWidth() - 100 && p[1] < pHost.renderView().getHeight() - 100) return s;
		}
		return null;
	}

	/** Taps the asteroid; the asteroids of the next level that came out of it (they start where it was). */
	private static List<Sprite> split(GameHost pHost, Sprite pTapped, int pLevel)
	{
		final float x = pTapped.getX(), y = pTapped.getY();
		pHost.tap(pTapped);
		final List<Sprite> near = new ArrayList<Sprite>();
		for (Sprite s : asteroids(pHost, pLevel))
			if (Math.hypot(s.getX() - x, s.getY() - y) < 100) near.add(s);
		return near;
	}

	/** One of the pieces that no other asteroid covers at its centre (so a tap there is its alone), or null. */
	private static Sprite alone(GameHost pHost, List<Sprite> pPieces)
	{
		for (Sprite s : pPieces) {
			final float[] c = s.convertLocalCoordinatesToSceneCoordinates(s.getWidth() / 2, s.getHeight() / 2);
			boolean covered = false;
			for (int level = 1; level <= 3; level++)
				for (Sprite o : asteroids(pHost, level)) covered |= o != s && o.contains(c[0], c[1]);
			if (!covered) return s;
		}
		return null;
	}

	/** The shown asteroid sprites of that level, told by their scale (level 3: 2.00-2.19, 2: 1.40-1.49, 1: 1.20-1.39). */
	private static List<Sprite> asteroids(GameHost pHost, int pLevel)
	{
		final List<Sprite> all = new ArrayList<Sprite>();
		for (IEntity e : pHost.entities())
			if (e.getClass().getEnclosingClass() == Asteroid.class) {
				final Sprite s = (Sprite) e;
				if (s.isVisible() && (s.getScaleX() > 1.9f ? 3 : s.getScaleX() > 1.395f ? 2 : 1) == pLevel) all.add(s);
			}
		return all;
	}
}
