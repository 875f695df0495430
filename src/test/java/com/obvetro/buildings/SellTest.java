package com.obvetro.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.elements.BuildingSell;
import com.obvetro.managers.BuildingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class SellTest
{
	/** Sell on a water tower: the UFO destroyer blows it up, its row goes and half its price is paid. */
	@Test
	public void destroyerSellsTheBuildingForHalfItsPrice() throws Exception
	{
		final GameHost host = Builds.start(1000, 0, 0, 1, 330);
		Builds.open(host, 330);
		Builds.press(host, "sell.png");
		host.tap(host.find(BuildingSell.class).mOKButton);
		host.run(14);
		assertEquals("0@0 L1", Builds.houses());
		assertEquals(1075, GameHost.db().getCash());
		assertNull(BuildingManager.getInstance().buildingMap.get(330));
	}
}
