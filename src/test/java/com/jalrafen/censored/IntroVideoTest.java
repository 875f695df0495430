/*
 * Launches a new HD install until its intro video plays inside the activity's layout, then checks
 * that Back is ignored. It then ends the video by hand and checks that the view is removed,
 * "nointro" is saved and the tutorial moves from task 0 to task 1.
 */
package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.achievements.LayerTutorial;
import com.obvetro.layers.IntroLayer;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class IntroVideoTest
{
	/** The intro plays over the game on a new HD install; its end saves "nointro" and completes tutorial step 0. */
	@Test
	public void theIntroVideosEndSavesNoIntroAndStartsTheTutorial() throws Exception
	{
		final GameHost host = GameHost.launch(false);
		// Twelve seconds bring the launch through the splash and loading to the intro layer, with
		// no tutorial task done yet.
		host.run(12);
		assertEquals(IntroLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertTrue(host.activity.introView.isPlaying());
		assertSame(host.activity.relativeLayout, host.activity.introView.getParent());
		assertEquals(0, AchievementManager.getInstance().mTask);
		// Back is ignored while the intro plays.
		host.activity.onBackPressed();
		assertEquals(IntroLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertFalse(host.activity.prefs.getBoolean("nointro", false));

		// Robolectric's video view never finishes on its own, so playback is stopped and the
		// game's own completion listener is called directly, with null as the player.
		host.activity.introView.stopPlayback();
		shadowOf(host.activity.introView).getOnCompletionListener().onCompletion(null);
		host.run(3);
		assertNull(host.activity.introView.getParent());
		assertTrue(host.activity.prefs.getBoolean("nointro", false));
		// mTask going from 0 to 1 shows that step 0 was completed.
		assertEquals(1, AchievementManager.getInstance().mTask);
		assertEquals(LayerTutorial.class, SceneManager.getInstance().mCurrentLayer.getClass());
	}
}
