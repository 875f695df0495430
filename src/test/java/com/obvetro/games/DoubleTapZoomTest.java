package com.obvetro.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Planet;
import com.obvetro.layers.ScoreLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class DoubleTapZoomTest
{
	/** Two taps on the planet within 250 ms toggle the zoom: in to 1.2, out to 0.2 with the score, in again hiding it. */
	@Test
	public void doubleTapTogglesZoomAndScore() throws Exception
	{
		final GameHost host = GameHost.enter();
		final SceneManager sm = SceneManager.getInstance();

		doubleTap(host);
		assertEquals(1.2f, ResourceManager.getCamera().getZoomFactor(), 0.001f);
		assertFalse(sm.mIsLayerShown);

		doubleTap(host);
		assertEquals(0.2f, ResourceManager.getCamera().getZoomFactor(), 0.001f);
		assertEquals(ScoreLayer.class, sm.mCurrentLayer.getClass());

		doubleTap(host);
		assertEquals(1.2f, ResourceManager.getCamera().getZoomFactor(), 0.001f);
		assertFalse(sm.mScoreShown);
		assertFalse(sm.mIsLayerShown);
	}

	/** Two taps (the planet measures their gap in real time) just above the planet's middle, wherever the camera is. */
	private static void doubleTap(GameHost pHost) throws InterruptedException
	{
		final Sprite planet = Planet.getInstance().worldSprite;
		final float[] p = pHost.screenPoint(Planet.getInstance().mScene, planet.getX(), planet.getY() + 150 * ResourceManager.mScale);
		for (int i = 0; i < 2; i++) {
			pHost.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
			pHost.touch(MotionEvent.ACTION_UP, p[0], p[1]);
		}
		Thread.sleep(300);
		pHost.run(2);
	}
}
