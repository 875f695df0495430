package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obvetro.achievements.LayerTutorial;
import com.obvetro.achievements.LayerWarning;
import com.obvetro.games.WeedGame;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class LowMemoryLaunchTest
{
	/** A new install on a small device with little RAM: SD assets, no intro, the warning, then Enter to the tutorial. */
	@Test
	public void sdDeviceWithLowMemoryIsWarnedThenEntersTheTutorial() throws Exception
	{
		final GameHost host = GameHost.launch(false);
		// The device's low RAM (read from /proc/meminfo, which a test cannot change), given before step 1.
		ResourceManager.RAMlow = true;
		assertEquals("SD/", host.activity.mPath);
		assertEquals(400, WeedPlanet.WIDTH);
		assertNull(host.activity.introView);
		host.run(12);
		assertEquals(WeedGame.class, SceneManager.getInstance().mCurrentScene.getClass());
		// The SD art is half the HD art: the loading leaf is 100 px wide there (200 in HD/).
		assertEquals(100, ResourceManager.mnMap.get("loadingleafs.png").getWidth(), 0.5f);
		assertEquals(LayerWarning.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertNotNull(host.text("Unsupported Device!"));
		assertNull(host.text("HELLO STONER"));

		final Text enter = host.text("Enter");
		host.tap(enter);
		host.run(2);
		assertEquals(LayerTutorial.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertNotNull(host.text("HELLO STONER"));
	}
}
