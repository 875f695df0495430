package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.buttons.TileButton;
import com.obvetro.elements.Bank;
import com.obvetro.managers.SceneManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class BankTest
{
	/** Tapping the orbiting bank slides in its panel with the four joint packs at their default prices; Close slides it out. */
	@Test
	public void bankOpensWithItsOffersAndCloses() throws Exception
	{
		final GameHost host = enterGame();
		final SceneManager sm = SceneManager.getInstance();
		host.tap(Bank.getInstance().mSprite);
		host.run(1);
		assertEquals(BankLayer.class, sm.mCurrentLayer.getClass());
		assertTrue(host.texts().containsAll(Arrays.asList("100", "$1.99", "420", "$4.99", "5000", "$19.99", "99999", "$99.99", "15")));

		host.tap(GameHost.first(sm.mCurrentLayer, TileButton.class));
		host.run(1);
		assertFalse(sm.mIsLayerShown);
	}

	/** The bank tests' player: the game's clock at minute 120, then entered past the tutorial. */
	public static GameHost enterGame() throws Exception
	{
		GameHost.db().saveTime(120);
		return GameHost.enter();
	}
}
