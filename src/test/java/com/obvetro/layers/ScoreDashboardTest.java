/*
 * Drives the score layer through the test host: cash and joints are seeded in the store, the game
 * is entered and pinched out to reach the layer, then its texts, their refresh after a store
 * change and the TV tap's switch to the achievements layer are checked.
 */
package com.obvetro.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalrafen.censored.GameHost;
import com.obvetro.achievements.LayerAchievement;
import com.obvetro.games.Gestures;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class ScoreDashboardTest
{
	/** Zoomed out, the dashboard shows the stored score, follows it each second, and its TV opens the missions. */
	@Test
	public void dashboardShowsScoreAndTvOpensMissions() throws Exception
	{
		// Both values are stored before entering, so the layer can show them as soon as it
		// appears.
		GameHost.db().updateCash(4321);
		GameHost.db().updateJoints(77);
		final GameHost host = GameHost.enter();
		// The spread shrinks from 0.8 to 0.2, which zooms out.
		Gestures.pinch(host, 0.8f, 0.2f);
		final ScoreLayer score = (ScoreLayer) SceneManager.getInstance().mCurrentLayer;
		assertEquals("4321", score.mCashText.getText().toString());
		assertEquals("77", score.mJointText.getText().toString());
		assertNotNull(host.text("4321"));

		GameHost.db().updateCash(5000);
		// Just over one second, so at least one refresh has run since cash became 5000.
		host.run(1.1f);
		assertEquals("5000", score.mCashText.getText().toString());

		host.tap(score.mTV);
		// Two seconds let the switch finish before the current layer is read.
		host.run(2);
		assertEquals(LayerAchievement.class, SceneManager.getInstance().mCurrentLayer.getClass());
	}
}
