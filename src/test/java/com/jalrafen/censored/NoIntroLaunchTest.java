/*
 * Prepares a returning player by committing the "nointro" pref and marking tutorial step 0
 * complete, both before launch. Over twelve seconds it checks that no video view exists and the
 * intro layer never appears, and that the launch ends on the tutorial's panel.
 */
package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obvetro.achievements.LayerTutorial;
import com.obvetro.layers.IntroLayer;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class NoIntroLaunchTest
{
	/** A later launch after the intro was watched (nointro saved, step 0 done): no video, straight to the tutorial. */
	@Test
	public void aLaterLaunchShowsNoIntro() throws Exception
	{
		((WeedApp) RuntimeEnvironment.getApplication()).getEditor().putBoolean("nointro", true).commit();
		GameHost.db().setTutorialComplete(0);
		final GameHost host = GameHost.launch(false);
		assertNull(host.activity.introView);
		for (int t = 0; t < 12; t++) {
			host.run(1);
			// No layer may be shown during the splash and loading, so mCurrentLayer is checked for
			// null before getClass.
			if (SceneManager.getInstance().mCurrentLayer != null)
				assertNotEquals(IntroLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		}
		assertEquals(LayerTutorial.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertNotNull(host.text("HELLO STONER"));
	}
}
