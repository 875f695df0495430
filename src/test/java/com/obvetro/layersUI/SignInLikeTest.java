/*
 * Presses the bank's Like button three times through the like helper, which reopens the bank each
 * time. The first press signs the device account in and sets the useFB preference. The second asks
 * for the likes permission, and the third starts a view intent for the page. Reopening the bank at
 * the end checks that no joints and no liked achievement came.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Bank;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class SignInLikeTest
{
	/** Like without a login signs the device's account in; then it asks for the likes permission, then opens the page; with no like on the page no joints come. */
	@Test
	public void likeSignsInThenOpensThePage() throws Exception
	{
		final GameHost host = BankTest.enterGame();
		final int joints = GameHost.db().getJoints();
		// Nothing has started at entry, so the page intent read later comes from the third press.
		assertNull(shadowOf(host.activity).getNextStartedActivity());

		like(host);
		assertFalse(SceneManager.getInstance().mIsLayerShown);
		assertEquals("Welcome back, player! \n Ready to grow some green?", GameHost.latestToast());
		// The sign-in is stored in the preferences, so later presses see the player as logged in.
		assertTrue(ResourceManager.getInstance().prefs.getBoolean("useFB", false));

		like(host);
		assertEquals("Press the Like Button, man!", GameHost.latestToast());
		like(host);
		final Intent page = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The page address the view intent must carry, exactly.
		assertEquals("https://www.facebook.com/example.gamepage", page.getDataString());

		host.tap(Bank.getInstance().mSprite);
		host.run(2);
		assertEquals(joints, GameHost.db().getJoints());
		assertFalse(GameHost.db().isAchieved("liked"));
	}

	/** Opens the bank and presses its Like button. */
	private static void like(GameHost pHost)
	{
		// The bank is tapped first each time, since the previous press may have closed it.
		pHost.tap(Bank.getInstance().mSprite);
		pHost.run(1);
		// The button is read from the current layer, so the bank must already be showing.
		pHost.press(((BankLayer) SceneManager.getInstance().mCurrentLayer).facebookButton);
		pHost.run(1);
	}
}
