/*
 * Reaches the scoreboard through the bank's rate-us button and drives its post, brag and invite
 * buttons. Posting is checked by the toast, the listed name and the cash. Brag and invite are
 * checked through Robolectric's latest dialog, which stays the feed dialog until an invite dialog
 * is built. An account added to the shadow account manager is what the invite then suggests.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.os.Bundle;

import com.facebook.widget.WebDialog;
import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Bank;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class TrophyTest
{
	/** The scoreboard signs in, posts the player's cash and lists it back; the same score again is refused; Brag opens the feed dialog; Invite with no friends opens none, and goes to a friend on Android not yet playing. */
	@Test
	public void postReadBackBragAndInvite() throws Exception
	{
		final GameHost host = BankTest.enterGame();
		host.tap(Bank.getInstance().mSprite);
		host.run(1);
		host.press(((BankLayer) SceneManager.getInstance().mCurrentLayer).rateUsButton);
		host.run(2);
		final TrophyLayer trophy = (TrophyLayer) SceneManager.getInstance().mCurrentLayer;
		// The stored cash as a string; the scoreboard must echo it after posting.
		final String cash = String.valueOf(GameHost.db().getCash());

		// Pressed twice before any time runs; the single toast afterwards is the posted one.
		host.press(trophy.post);
		host.press(trophy.post);
		host.run(1);
		assertEquals("Your highscore has been posted, man.", GameHost.latestToast());
		// The listed name is the account's part before the @.
		assertNotNull(host.text(GameHost.ACCOUNT.split("@")[0]));
		assertEquals(cash, trophy.postCash.getText().toString());
		assertTrue(trophy.scores.isVisible());

		// Posting again with the same cash is refused.
		host.press(trophy.post);
		host.run(1);
		assertEquals("Your score is exactly the same, stupid.", GameHost.latestToast());

		host.press(trophy.brag);
		host.run(1);
		final Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed instanceof WebDialog);
		// The dialog is built but must not be showing.
		assertFalse(feed.isShowing());

		host.press(trophy.invite);
		host.run(1);
		// With no other account on the device, invite builds no dialog, so the latest dialog is
		// still the feed.
		assertSame(feed, ShadowDialog.getLatestDialog());

		final String friend = "friend@example.com";
		// A Google account on the device gives invite a friend to suggest.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(friend, "com.google"));
		host.press(trophy.invite);
		host.run(1);
		final Dialog invite = ShadowDialog.getLatestDialog();
		assertTrue(invite instanceof WebDialog && invite != feed);
		// Read by reflection from the dialog's parameters; suggestions must be exactly that
		// account name.
		assertEquals(friend, ((Bundle) GameHost.field(WebDialog.class, "parameters", invite)).getString("suggestions"));
		assertFalse(invite.isShowing());
	}
}
