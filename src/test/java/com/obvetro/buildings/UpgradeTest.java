/*
 * Raises a level-2 water tower to level 3 through its Upgrade panel and checks the row and the
 * cash. It then opens the panel again to see the max message and a disabled OK that changes
 * nothing when tapped.
 */
package com.obvetro.buildings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.elements.BuildingUpgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class UpgradeTest
{
	/** Upgrade buys the next level (price·(level+1)·0.3); at level 3 the panel says max and its button is off. */
	@Test
	public void upgradesToTheNextLevelThenSaysMax() throws Exception
	{
		GameHost.db().buildHouse(1, 0);
		// Sets the tower at angle 0 to level 2 before launch, one below the max of 3.
		GameHost.db().upgradeHouse(0, 2);
		final GameHost host = Builds.start(1000);
		Builds.open(host, 0);
		Builds.press(host, "upgrade.png");
		host.tap(host.find(BuildingUpgrade.class).mOKButton);
		host.run(2);
		assertEquals("1@0 L3", Builds.houses());
		assertEquals(1000 - 135, GameHost.db().getCash());

		Builds.open(host, 0);
		Builds.press(host, "upgrade.png");
		assertNotNull(host.text("This Water Tower has been upgraded to the max already! Awesome, man!"));
		final BuildingUpgrade max = host.find(BuildingUpgrade.class);
		assertFalse(max.mOKButton.mIsEnabled);
		// Tapping the disabled OK must change neither the level nor the cash.
		host.tap(max.mOKButton);
		assertEquals("1@0 L3", Builds.houses());
		assertEquals(1000 - 135, GameHost.db().getCash());
	}
}
