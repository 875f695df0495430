/*
 * Builds a water tower at 330 degrees and raises it to level 2 in the store before launch. It then
 * opens the tower's panel, reads every text shown in order, and checks that the info panel hides
 * its OK and Cancel buttons.
 */
package com.obvetro.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.ResourceBuildingLayer;
import com.obvetro.layersUI.elements.BuildingInfo;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class InspectTest
{
	/** Tapping a level-2 water tower opens its panel with its info: level, capacity and output at that level, no actions. */
	@Test
	public void tappedBuildingShowsItsInfo() throws Exception
	{
		GameHost.db().buildHouse(1, 330);
		GameHost.db().upgradeHouse(330, 2);
		final GameHost host = Builds.start(1000);
		Builds.open(host, 330);
		assertEquals(ResourceBuildingLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		// The list comes from host.texts() in shown order, so reordering the panel's labels breaks
		// this string.
		assertEquals("[Water Tower, Pumps water every hour., Level, 2, Capacity, 100, Output, 15/hr]", host.texts().toString());
		final BuildingInfo info = host.find(BuildingInfo.class);
		assertFalse(info.mOKButton.isVisible() || info.mCancelButton.isVisible());
	}
}
