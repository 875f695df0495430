/*
 * Opens the bank, presses its two offer-wall buttons and checks that neither credits joints, shows
 * a toast or leaves the bank. Robolectric's shadow activity records the started activity, so the
 * test can read its intent and request code and send a cancelled result back.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Bank;
import com.obvetro.managers.SceneManager;
import com.sponsorpay.publisher.OfferWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class OfferWallsTest
{
	/** The SponsorPay wall opens for a result and returns without one; Metaps opens nothing to earn; no wall credits a joint. */
	@Test
	public void offerWallsOpenAndCreditNothing() throws Exception
	{
		final GameHost host = BankTest.enterGame();
		host.tap(Bank.getInstance().mSprite);
		host.run(1);
		final BankLayer bank = (BankLayer) SceneManager.getInstance().mCurrentLayer;
		final int joints = GameHost.db().getJoints();

		host.press(bank.sponsorPayButton);
		// The press only records the start; no wall actually runs.
		final ShadowActivity.IntentForResult wall = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(OfferWallActivity.class.getName(), wall.intent.getComponent().getClassName());
		// The request code the bank must use; the cancelled result below is matched to it through
		// the recorded intent.
		assertEquals(420420, wall.requestCode);
		shadowOf(host.activity).receiveResult(wall.intent, Activity.RESULT_CANCELED, null);

		host.press(bank.metapsButton);
		host.run(5);
		// No toast at all, whether of thanks or of failure.
		assertNull(GameHost.latestToast());
		assertEquals(joints, GameHost.db().getJoints());
		assertEquals(BankLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
	}
}
