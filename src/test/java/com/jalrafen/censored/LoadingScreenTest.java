/*
 * Checks the order of the launch screens. At 2 s the splash's warning sprite is fully opaque at
 * normal scale, and the splash is still current at 7 s. The test then steps one 60th of a second
 * at a time until appLoaded, recording each loading label actually on screen. It expects four
 * labels: the first loading line, both lines of a joke row from the jokes table, and "Destination
 * Reached!", which is gone one second later.
 */
package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.obvetro.games.WeedGame;
import com.obvetro.managers.SceneManager;
import com.obvetro.scenes.SplashScreens;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class LoadingScreenTest
{
	/** The splash holds its warning art about 7.7 s, then the loading screen tells a joke from the DB while WeedGame loads. */
	@Test
	public void splashThenLoadingScreenWithAJokeThenTheGame() throws Exception
	{
		final GameHost host = GameHost.launch(false);
		host.run(2);
		assertEquals(SplashScreens.class, host.activity.getEngine().getScene().getClass());
		// On the splash, the Sprite that host.find returns is the warning art.
		final Sprite warning = host.find(Sprite.class);
		assertEquals(1f, warning.getAlpha(), 0.01f);
		assertEquals(1f, warning.getScaleX(), 0.01f);
		host.run(5);
		assertEquals(SplashScreens.class, SceneManager.getInstance().mCurrentScene.getClass());

		// Frame by frame: each loading step shows its label before it loads.
		final List<String> labels = new ArrayList<String>();
		// At most 120 frames, which is 2 s at one 60th of a second each; the loop stops early once
		// appLoaded is set.
		for (int f = 0; f < 120 && !host.activity.appLoaded; f++) {
			host.run(1 / 60f);
			if (host.activity.getEngine().getScene() instanceof WeedGame) {
				final String label = ((WeedGame) host.activity.getEngine().getScene()).mLoadingText.getText().toString();
				// A label is recorded only when it is on screen and differs from the last one
				// recorded, so a label held for many frames counts once. For example, frames
				// showing A, A, B, B give [A, B].
				if (host.texts().contains(label) && (labels.isEmpty() || !labels.get(labels.size() - 1).equals(label))) labels.add(label);
			}
		}
		assertTrue(host.activity.appLoaded);
		assertEquals(4, labels.size());
		assertEquals("Loading Weed & Planet", labels.get(0));
		assertEquals("Destination Reached!", labels.get(3));
		// The second label must be the line1 of some joke, and that row's line2 must be the third
		// label; the labels list is the failure message.
		final Cursor joke = GameHost.db().getReadableDatabase().rawQuery("SELECT line1, line2 FROM jokes WHERE line1 = ?", new String[] { labels.get(1) });
		assertTrue(labels.toString(), joke.moveToFirst());
		assertEquals(joke.getString(1), labels.get(2));
		joke.close();

		host.run(1);
		assertEquals(WeedGame.class, SceneManager.getInstance().mCurrentScene.getClass());
		assertFalse(host.texts().contains("Destination Reached!"));
	}
}
