/*
 * Checks pinch zoom through Gestures.pinch, which moves a second finger from pFrom to pTo view
 * widths away from the first. Closing the fingers from 0.8 to 0.2 zooms out from the starting 0.4
 * and opens the score layer; spreading them from 0.5 to 0.9 zooms back in and closes it.
 */
package com.obvetro.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.layers.ScoreLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class PinchZoomTest
{
	/** Pinching out below 0.27 shows the score dashboard (zoom stays above 0.2); pinching in to 0.30 or more hides it. */
	@Test
	public void pinchZoomsAndTogglesTheScore() throws Exception
	{
		final GameHost host = GameHost.enter();
		final SceneManager sm = SceneManager.getInstance();
		assertEquals(0.4f, ResourceManager.getCamera().getZoomFactor(), 0.001f);

		Gestures.pinch(host, 0.8f, 0.2f);
		assertEquals(0.2f, ResourceManager.getCamera().getZoomFactor(), 0.03f);
		// The zoom must stay strictly above 0.2, so the pinch cannot go past that floor.
		assertTrue(ResourceManager.getCamera().getZoomFactor() > 0.2f);
		assertTrue(sm.mScoreShown);
		assertEquals(ScoreLayer.class, sm.mCurrentLayer.getClass());

		Gestures.pinch(host, 0.5f, 0.9f);
		assertTrue(ResourceManager.getCamera().getZoomFactor() >= 0.3f);
		// The score layer gets one more second to slide away before its flags are read.
		host.run(1);
		assertFalse(sm.mScoreShown);
		assertFalse(sm.mIsLayerShown);
	}
}
