/*
 * Opens the bank through BankTest's entry and presses two pack price buttons, first with billing
 * unpaid and then with IabHelper's test flag set, checking the toast and the joint count after
 * each.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.IabHelper;
import com.jalrafen.censored.GameHost;
import com.obvetro.elements.Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class BuyJointsTest
{
	/** A pack's price button: unpaid, billing fails and nothing is awarded; paid, the purchase is consumed and its joints awarded. */
	@Test
	public void unpaidPurchaseAwardsNothingAndPaidOneAwardsThePack() throws Exception
	{
		final GameHost host = BankTest.enterGame();
		host.tap(Bank.getInstance().mSprite);
		host.run(1);
		// The baseline for both checks; the unpaid press must leave it unchanged.
		final int joints = GameHost.db().getJoints();

		// The pressable button is the price Text's parent.
		host.press(host.text("$1.99").getParent());
		host.run(1);
		assertEquals("I think you forgot to buy the joints... Not cool...", GameHost.latestToast());
		assertEquals(joints, GameHost.db().getJoints());

		// The flag is static; once set, the next purchase is treated as paid.
		IabHelper.paidForTests = true;
		host.press(host.text("$4.99").getParent());
		host.run(1);
		assertEquals("Right on man! Thanks for purchasing 420 joints!", GameHost.latestToast());
		// The $4.99 pack adds exactly 420 joints to the baseline.
		assertEquals(joints + 420, GameHost.db().getJoints());
	}
}
