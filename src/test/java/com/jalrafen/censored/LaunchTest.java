/*
 * Runs a new HD install for thirty one-second steps, ending the intro video after each one, and
 * expects the WeedGame scene to end up showing the tutorial's first panel.
 */
package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obvetro.achievements.LayerTutorial;
import com.obvetro.games.WeedGame;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class LaunchTest
{
	/** A new install on an HD device: splash, loading screen, intro, then the tutorial's first panel. */
	@Test
	public void newInstallReachesTheFirstTutorialPanel() throws Exception
	{
		final GameHost host = GameHost.launch(false);
		// The HD qualifier selects the "HD/" asset path.
		assertEquals("HD/", host.activity.mPath);
		for (int t = 0; t < 30; t++) {
			host.run(1);
			// Because the video is ended after every second, the loop does not depend on the exact
			// second the intro starts.
			host.endIntroVideo();
		}
		assertEquals(WeedGame.class, SceneManager.getInstance().mCurrentScene.getClass());
		assertEquals(LayerTutorial.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertNotNull(host.text("HELLO STONER"));
	}
}
