package com.obvetro.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrafen.censored.GameHost;
import com.obvetro.buttons.TileButton;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class MainMenuTest
{
	/** A player past the tutorial lands on the menu (offline: no update offered): rate us, Options and back, then Enter into the game. */
	@Test
	public void menuRatesOpensOptionsAndEnters() throws Exception
	{
		GameHost.db().saveTime(120);
		final GameHost host = GameHost.toMenu();
		final SceneManager sm = SceneManager.getInstance();
		final MenuLayer menu = (MenuLayer) sm.mCurrentLayer;
		assertNotNull(host.text("pop. 1.0"));
		assertNull(host.text("Update!"));

		host.tap(menu.rate);
		final Intent market = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("market://details?id=com.jalrafen.censored", market.getDataString());
		host.run(0.5f);
		assertEquals("Thanks for rating Weed Planet! Your feedback is very important to us.", GameHost.latestToast());
		assertTrue(GameHost.db().isAchieved("rated"));

		host.press(menu.optionsBtn);
		host.run(1);
		assertEquals(OptionsLayer.class, sm.mCurrentLayer.getClass());
		host.press(GameHost.first(sm.mCurrentLayer, TileButton.class));
		host.run(1);
		assertEquals(MenuLayer.class, sm.mCurrentLayer.getClass());

		host.press(GameHost.first(sm.mCurrentLayer, TileButton.class));
		host.run(1);
		assertFalse(sm.mIsLayerShown);
		assertNull(sm.mCurrentLayer);
		assertEquals(0.4f, ResourceManager.getCamera().getZoomFactor(), 0.01f);

		// Back in the game opens the menu; Enter, and Back again the moment the sign has slid out: the new menu keeps its sign.
		host.activity.onBackPressed();
		host.run(1);
		host.tap(host.showing(ResourceManager.mnMap.get("enter.png")));
		while (sm.mIsLayerShown) host.run(0.01f);
		host.activity.onBackPressed();
		host.run(1);
		assertEquals(MenuLayer.class, sm.mCurrentLayer.getClass());
		assertNotNull(host.showing(ResourceManager.mnMap.get("enter.png")));
		host.tapEnter();
		assertFalse(sm.mIsLayerShown);
	}
}
