/*
 * Walks a new HD install from tutorial task 1 to task 11 using only player-like input. Each stage
 * presses Next on the panel, does the step's action (looking, building, planting, harvesting,
 * selling, the bank, a screenshot), and then step() waits for mTask to reach the expected number
 * and for the next panel's title to appear. The press and turn helpers find buttons by the UI
 * texture they show in the current layer. At the end, task 11 must be stored both in memory and in
 * the database, with no layer shown.
 */
package com.obvetro.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;

import com.jalrafen.censored.GameHost;
import com.obvetro.buttons.TileButton;
import com.obvetro.elements.Bank;
import com.obvetro.elements.WeedStation;
import com.obvetro.games.Gestures;
import com.obvetro.layers.ScreenshotLayer;
import com.obvetro.layersUI.UFOLayer;
import com.obvetro.layersUI.WeedPlayer;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class TutorialTest
{
	/** A new install walked from the first panel through every step by the player's taps to the tutorial's end. */
	@Test
	public void newPlayerCompletesEveryStep() throws Exception
	{
		final GameHost host = GameHost.launch(false);
		for (int t = 0; t < 30; t++) {
			host.run(1);
			host.endIntroVideo();
		}
		final AchievementManager tutorial = AchievementManager.getInstance();
		// Ending the intro completed step 0, so the first panel belongs to task 1.
		assertEquals(1, tutorial.mTask);

		next(host);
		step(host, "GROW HOUSE", 2);
		next(host);
		host.run(6);
		host.tap(UFOLayer.OKButton);
		step(host, "LOOK AROUND", 3);
		next(host);
		Gestures.pinch(host, 0.8f, 0.1f);
		step(host, "WEED FIELD", 4);

		next(host);
		// The first key of buildingMap is taken as the grow house; every other key is later taken
		// to be the field.
		final int house = BuildingManager.getInstance().buildingMap.keySet().iterator().next();
		host.tap(BuildingManager.getInstance().buildingMap.get(house).mSprite);
		host.run(1.5f);
		press(host, "build.png");
		WeedPlayer.tile(host, 6);
		press(host, "buy.png");
		host.run(6);
		// The build-left button is held for a second and a half before the UFO panel's OK is
		// tapped.
		turn(host, "buildl.png", 1.5f);
		host.tap(UFOLayer.OKButton);
		step(host, "PLANT WEED", 5);

		next(host);
		int field = -1;
		// The loop keeps the last key that is not the house. With exactly two buildings this is
		// the new field; field stays -1 if there is none.
		for (int a : BuildingManager.getInstance().buildingMap.keySet()) if (a != house) field = a;
		host.tap(BuildingManager.getInstance().buildingMap.get(field).mSprite);
		host.run(1);
		press(host, "plant.png");
		WeedPlayer.tile(host, 1);
		press(host, "buy.png");
		step(host, "HARVEST", 6);

		next(host);
		// Two clock minutes let the weed planted from tile 1 become ready.
		host.minutes(2);
		WeedPlayer.harvest(host, field);
		// The test waits up to 40 s for the pickup sprite to appear over the field, because
		// tapping a null pickup would fail.
		for (int t = 0; t < 40 && WeedPlayer.pickup("weedpick.png", field) == null; t++) host.run(1);
		host.tap(WeedPlayer.pickup("weedpick.png", field));
		step(host, "SELL WEED", 7);

		next(host);
		host.tap(WeedStation.getInstance().mSprite);
		host.run(1.5f);
		press(host, "isellall.png");
		step(host, "LOOK INSIDE", 8);

		next(host);
		host.tap(Bank.getInstance().mSprite);
		host.run(1);
		// The bank layer's first TileButton is pressed.
		host.press(GameHost.first(SceneManager.getInstance().mCurrentLayer, TileButton.class));
		step(host, "SAY CHEESE", 9);

		next(host);
		host.run(3);
		assertEquals(ScreenshotLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		press(host, "closebtn.png");
		step(host, "ALL DONE", 10);
		next(host);
		host.run(1);
		assertEquals(11, tutorial.mTask);
		// getTutorialCurrent returns a cursor whose first column holds the saved task number.
		assertEquals(11, GameHost.db().getTutorialCurrent().getInt(0));
		assertFalse(SceneManager.getInstance().mIsLayerShown);
	}

	/** The panel's Next pressed. */
	private static void next(GameHost pHost) throws Exception
	{
		press(pHost, "nextbtn.png");
	}

	/** Waits (at most a minute) for the step to complete, then for the next panel. */
	private static void step(GameHost pHost, String pNextPanel, int pTask)
	{
		// The task is polled once a second for at most 60 seconds; if it never reaches pTask, the
		// assertion below fails with the panel's title as its message.
		for (int t = 0; t < 60 && AchievementManager.getInstance().mTask < pTask; t++) pHost.run(1);
		// Three more seconds let the next panel appear before its title is looked up.
		pHost.run(3);
		assertEquals(pNextPanel, pTask, AchievementManager.getInstance().mTask);
		assertNotNull(pNextPanel, pHost.text(pNextPanel));
	}

	private static void press(GameHost pHost, String pArt) throws Exception
	{
		// The button is found by the UI texture it shows in the current layer. Running one second
		// afterwards lets the press take effect before the next action.
		pHost.press(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.uiMap.get(pArt)));
		pHost.run(1);
	}

	/** Holds the UFO panel's turn button for the seconds given. */
	private static void turn(GameHost pHost, String pArt, float pSeconds) throws Exception
	{
		// The point 10, 10 in the button's own coordinates is turned into a screen point. It is
		// pressed, held for pSeconds and released, and a short run lets the release be handled.
		final float[] p = pHost.screenPoint(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.uiMap.get(pArt)), 10, 10);
		pHost.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		pHost.run(pSeconds);
		pHost.touch(MotionEvent.ACTION_UP, p[0], p[1]);
		pHost.run(0.1f);
	}
}
