/*
 * Plays the casino through the test host and checks each step against the casino row in the store,
 * read by the info helper. The daily reward is claimed once, then claimed again by a raw touch at
 * the detached Continue button's spot, which must not pay a second time. Chips are then spent one
 * spin at a time until none are left, and the out-of-chips offer is accepted.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.MotionEvent;

import com.jalrafen.censored.GameHost;
import com.obvetro.buttons.TileButton;
import com.obvetro.elements.Casino;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class CasinoTest
{
	/** The daily reward pays 1-4 chips once, however often the player taps, and is due again a day later; each spin costs a chip; with none left the spin offers chips for joints. */
	@Test
	public void dailyRewardSpinsAndBuyingChips() throws Exception
	{
		// Chips start at 0 before entry, so every chip counted later comes from the reward or the
		// offer.
		GameHost.db().updateCasinoInfo(0, -1, -1, -1);
		final GameHost host = BankTest.enterGame();
		host.tap(Casino.getInstance().mSprite);
		host.run(2);
		final CasinoLayer casino = (CasinoLayer) SceneManager.getInstance().mCurrentLayer;

		final IEntity daily = host.text("Touch to see your reward!").getParent();
		host.tap(daily);
		final Text got = host.text(" chips today!");
		// Every non-digit is stripped, so a text reading 3 chips today! parses to 3.
		final int chips = Integer.parseInt(got.getText().toString().replaceAll("\\D", ""));
		assertTrue(chips >= 1 && chips <= 4);
		final TileButton cont = GameHost.first(daily, TileButton.class);
		host.press(cont);
		host.run(2);
		assertEquals(chips, info("chips"));
		final int due = info("time");
		// The next reward is due a day later in game minutes: mTime plus 24 * 60 = 1440.
		assertEquals(host.activity.mTime + 24 * 60, due);
		// A detached button's position is in no parent's space, so on the layer it stands there.
		final float[] where = host.screenPoint(casino, cont.getX(), cont.getY());
		// A raw down and up pair rather than a press, so the touch goes through the scene's hit
		// testing at that point.
		host.touch(MotionEvent.ACTION_DOWN, where[0], where[1]);
		host.touch(MotionEvent.ACTION_UP, where[0], where[1]);
		host.run(1);
		assertEquals("the slid-away popup's Continue pays once", chips, info("chips"));
		assertEquals(due, info("time"));

		// Spins until the layer's own count reaches 0, capped at 40 so that a count that never
		// drops cannot loop forever.
		for (int spins = 0; casino.mChips > 0 && spins < 40; spins++) {
			// Both are read before the press, and no time is run in between, so the press alone
			// must take one chip and add one play.
			final int left = casino.mChips, plays = info("plays");
			host.press(casino.spinBtn);
			assertEquals(left - 1, info("chips"));
			assertEquals(plays + 1, info("plays"));
			// 3.5 seconds cover the spin; if a win popup shows, its first button closes it before
			// the next spin.
			host.run(3.5f);
			final Text won = host.text("You've won");
			if (won != null) {
				host.press(GameHost.first(won.getParent(), TileButton.class));
				host.run(1);
			}
		}
		assertEquals(0, info("chips"));
		// With no chips left, the spin button shows the 25-for-10 offer instead of spinning.
		host.press(casino.spinBtn);
		host.run(1);
		final Text offer = host.text("Buy 25 chips for 10 Joints?");
		assertNotNull(offer);
		final int joints = GameHost.db().getJoints();
		host.press(GameHost.first(offer.getParent(), TileButton.class));
		// Five seconds let the purchase settle; the chips column must then be exactly 25, since it
		// was 0 before.
		host.run(5);
		assertEquals(joints - 10, GameHost.db().getJoints());
		assertEquals(25, info("chips"));
	}

	/**
	 * Reads one int column from the first casino row and closes the cursor; the result of
	 * moveToFirst is not checked, so the row has to exist.
	 */
	private static int info(String pColumn)
	{
		final Cursor c = GameHost.db().getCasinoInfo();
		c.moveToFirst();
		final int value = c.getInt(c.getColumnIndex(pColumn));
		c.close();
		return value;
	}
}
