/*
 * Checks that the radar building counts down a started event across app pauses. It seeds the
 * database with two houses and an event, launches to the menu, and reads the radar's time label
 * after each fifteen-minute gap. The gaps pass between controller.pause and resume, and one second
 * of running follows so the label can catch up. The last step rebuilds the radar with refreshHouse
 * and expects the countdown to carry on from 00:45 to 00:30 rather than restart.
 */
package com.obvetro.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.buildings.RadarBuilding;
import com.obvetro.layersUI.RadarLayer;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class RadarTest
{
	/** A bug event due in an hour: the radar panel greets the player; 15 minutes away later, the radar says 00:45; rebuilt, it still keeps the time. */
	@Test
	public void radarCountsDownTheEvent() throws Exception
	{
		GameHost.db().buildHouse(0, 0);
		GameHost.db().buildHouse(5, 90);
		GameHost.db().setEventStarted(1, 0, 60);
		final GameHost host = GameHost.toMenu();
		// The key 90 is the second argument of the second buildHouse call, so this cast expects
		// the radar to sit under it.
		final RadarBuilding radar = (RadarBuilding) BuildingManager.getInstance().buildingMap.get(90);
		assertEquals(RadarLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertNotNull(host.text("Space bugs are coming for your plants. Squash them!"));
		assertEquals("01:00", radar.mTime.getText().toString());
		// Closes the event panel by tapping whichever close button sprite is showing; tapEnter
		// then leaves the menu for the game.
		host.tap(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.evMap.get("closebtn.png")));
		host.run(1);
		host.tapEnter();

		host.controller.pause();
		host.minutes(15);
		host.controller.resume();
		host.run(1);
		assertEquals("00:45", radar.mTime.getText().toString());
		host.tap(radar.mSprite);
		host.run(1.5f);
		assertEquals(RadarLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		// Exactly two screen texts must read 00:45, so the reopened panel agrees with the radar's
		// own label; host.screen() is the failure message.
		assertEquals(host.screen(), 2, Collections.frequency(host.texts(), "00:45"));

		host.tap(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.evMap.get("closebtn.png")));
		host.run(1);
		radar.refreshHouse();
		host.controller.pause();
		host.minutes(15);
		host.controller.resume();
		host.run(1);
		// Reads all screen texts instead of the radar.mTime held above, because the radar was
		// rebuilt.
		assertTrue(host.screen(), host.texts().contains("00:30"));
	}
}
