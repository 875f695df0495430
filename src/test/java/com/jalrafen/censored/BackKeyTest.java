/*
 * Drives the game under Robolectric through GameHost to check the back key in three places: on the
 * menu, in a layer opened over the game, and in the game itself. On the menu, what back does
 * depends on the stored joint count.
 */
package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvetro.elements.Bank;
import com.obvetro.layers.MenuLayer;
import com.obvetro.layersUI.BankLayer;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class BackKeyTest
{
	/** Back on the menu leaves for home only with 15 joints; in a layer it returns to the game; in the game it opens the menu. */
	@Test
	public void backKeyOnTheMenuInALayerAndInTheGame() throws Exception
	{
		final GameHost host = GameHost.toMenu();
		final SceneManager sm = SceneManager.getInstance();
		assertEquals(MenuLayer.class, sm.mCurrentLayer.getClass());
		// With 10 joints stored, back on the menu starts no activity and the menu stays shown.
		assertEquals(10, GameHost.db().getJoints());
		host.activity.onBackPressed();
		host.run(1);
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		assertEquals(MenuLayer.class, sm.mCurrentLayer.getClass());

		// Enter slides the menu out, so no layer is shown until the bank sprite is tapped.
		host.tapEnter();
		assertFalse(sm.mIsLayerShown);
		host.tap(Bank.getInstance().mSprite);
		host.run(1);
		assertEquals(BankLayer.class, sm.mCurrentLayer.getClass());
		host.activity.onBackPressed();
		host.run(2);
		// Back closes the bank layer; if it does not, the screen summary becomes the failure
		// message.
		assertFalse(host.screen(), sm.mIsLayerShown);
		assertEquals(0.4f, host.activity.mCamera.getZoomFactor(), 0.01f);

		host.activity.onBackPressed();
		host.run(2);
		assertTrue(sm.mIsLayerShown);
		assertEquals(MenuLayer.class, sm.mCurrentLayer.getClass());

		// At 15 joints, the same back key on the menu sends the home intent.
		GameHost.db().updateJoints(15);
		host.activity.onBackPressed();
		final Intent home = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
