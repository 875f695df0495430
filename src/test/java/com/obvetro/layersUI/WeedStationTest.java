package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.elements.WeedStation;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class WeedStationTest
{
	/** Sell with nothing marked: "selling or smoking"; "+", "+", "-" on a pack marks one unit, which is sold; Sell All sells the rest of every pack. */
	@Test
	public void bongStationSellsWeed() throws Exception
	{
		GameHost.db().addToInventory(1, 5);
		GameHost.db().addToInventory(2, 3);
		final GameHost host = WeedPlayer.enter();
		final int cash = GameHost.db().getCash();
		// The bong orbits from a random angle at 1 degree a second: it is taken where the player sees it (right of the planet).
		WeedStation.getInstance().mPosition = 90;
		host.run(0.1f);
		host.tap(WeedStation.getInstance().mSprite);
		host.run(2);
		assertEquals(WeedStationLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());

		host.tap(WeedPlayer.ui(host, "isell.png"));
		host.run(1);
		assertEquals("Are you selling or smoking, man?", GameHost.latestToast());
		assertEquals(cash, GameHost.db().getCash());

		host.tap(WeedPlayer.ui(host, "iplus.png"));
		host.tap(WeedPlayer.ui(host, "iplus.png"));
		host.tap(WeedPlayer.ui(host, "iminus.png"));
		host.tap(WeedPlayer.ui(host, "isell.png"));
		host.run(2);
		assertEquals("You've just earned $4!", GameHost.latestToast());
		assertEquals(4, GameHost.inventory(1));
		assertEquals(cash + 4, GameHost.db().getCash());

		host.tap(WeedPlayer.ui(host, "isellall.png"));
		host.run(2);
		assertEquals("You've just earned $31!", GameHost.latestToast());
		assertEquals(0, GameHost.db().getInventory().getCount());
		assertEquals(cash + 4 + 4 * 4 + 3 * 5, GameHost.db().getCash());

		// The panel gone after the sale, the station flies to the grow house and beams the weed up; then no leaf is left on it.
		assertTrue(WeedStation.getInstance().mIsSelling);
		for (int t = 0; t < 120 && WeedStation.getInstance().mIsSelling; t++) host.run(1);
		host.run(1);
		assertFalse(WeedStation.getInstance().mIsSelling);
		for (IEntity e : host.entities())
			assertFalse(e instanceof Sprite && GameHost.field(Sprite.class, "mTextureRegion", e) == ResourceManager.scMap.get("weedpick.png"));
	}
}
