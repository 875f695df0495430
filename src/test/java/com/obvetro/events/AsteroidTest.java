package com.obvetro.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.jalrafen.censored.GameHost;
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
		GameHost.db().buildHouse(0, 0);
		final GameHost host = GameHost.enter();
		Gestures.pinch(host, 0.8f, 0.2f);
		assertEquals(ScoreLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());

		// Asteroids fly on random paths: a piece that never comes clear of the planet or another asteroid in
		// time (so a tap there would not be its alone) starts the round again with the next big asteroid.
		for (int round = 0; round < 5; round++) {
			final List<Sprite> middle = split(host, clear(host, 3, null, 3600), 2);
			assertEquals(2, middle.size());
			final Sprite piece = clear(host, 2, middle, 120);
			if (piece == null) continue;
			final List<Sprite> small = split(host, piece, 1);
			assertEquals(2, small.size());
			final Sprite last = clear(host, 1, small, 120);
			if (last == null) continue;
			host.tap(last);
			assertFalse(last.isVisible());
			return;
		}
		fail("no asteroid piece came clear to be tapped");
	}

	/**
	 * Waits (at most the frames given) for an asteroid of that level, one of the pieces if given, inside
	 * the view and the first of the scene's touch areas, in the scene's order, to hold its centre (not the planet,
	 * not another asteroid), so that a tap there is its alone.
	 */
	private static Sprite clear(GameHost pHost, int pLevel, List<Sprite> pPieces, int pSteps) throws Exception
	{
		for (int t = 0; t < pSteps; t++) {
			pHost.run(1 / 60f);
			for (Sprite s : asteroids(pHost, pLevel)) {
				if (pPieces != null && !pPieces.contains(s)) continue;
				final float[] p = pHost.screenPoint(s, s.getWidth() / 2, s.getHeight() / 2);
				if (p[0] < 20 || p[1] < 20 || p[0] > pHost.renderView().getWidth() - 20 || p[1] > pHost.renderView().getHeight() - 20) continue;
				if (pHost.reachesFirst(s)) return s;
			}
		}
		return null;
	}

	/** Taps the asteroid; the asteroids of the next level that the tap brought (shown after it, not before). */
	private static List<Sprite> split(GameHost pHost, Sprite pTapped, int pLevel)
	{
		final List<Sprite> before = asteroids(pHost, pLevel);
		pHost.tap(pTapped);
		final List<Sprite> pieces = asteroids(pHost, pLevel);
		pieces.removeAll(before);
		return pieces;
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
