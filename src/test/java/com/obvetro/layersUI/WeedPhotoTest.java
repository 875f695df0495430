/*
 * Takes a photo of a planted weed from its info panel, then checks both the bitmap the photo layer
 * holds and the file written on Save. Robolectric's shadow bitmap keeps a text description of what
 * was drawn, so the test checks the card's parts by searching that text.
 */
package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jalrafen.censored.GameHost;
import com.obvetro.layers.ScreenshotLayer;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;

import java.io.File;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class WeedPhotoTest
{
	/** The weed's picture in its panel tapped: a close-up of that weed framed as a photo card, saved to the WeedPlanet album. */
	@Test
	public void weedPreviewTakesItsPhoto() throws Exception
	{
		GameHost.db().plantWeed(2, WeedPlayer.FIELD, 0);
		final GameHost host = WeedPlayer.enter();
		host.tap(WeedManager.getInstance().weedMap.get(WeedPlayer.FIELD).mWeed);
		host.run(2);
		// preview finds the panel's animated picture of the weed.
		host.tap(preview(host));
		host.run(3);
		assertEquals(ScreenshotLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		// The card: the screen's middle square (the close-up), under the weed frame.
		final String card = shadowOf((Bitmap) GameHost.field(ScreenshotLayer.class, "mBitmap", SceneManager.getInstance().mCurrentLayer)).getDescription();
		// The middle square of an 800 x 480 screen: x is (800 - 480) / 2 = 160, and both sides are
		// 480.
		assertTrue(card, card.contains("Bitmap (800 x 480) at (160,0) with width 480 and height 480"));
		// The frame is drawn at 480 x 540, which gives the card its size.
		assertTrue(card, card.contains("drawable/weedframe scaled to 480 x 540"));

		host.tap(WeedPlayer.ui(host, "savebtn.png"));
		host.run(2);
		assertEquals("Photo saved in your WeedPlanet folder!", GameHost.latestToast());
		final File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WeedPlanet").listFiles();
		assertEquals(1, saved.length);
		final Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
		// The decoded file has the card's size, 480 x 540, not the screen's.
		assertEquals(480, file.getWidth());
		assertEquals(540, file.getHeight());
	}

	/** The weed's picture on the WeedInfoLayer. */
	private static IEntity preview(GameHost pHost)
	{
		// A match is an AnimatedSprite three parents below the WeedInfoLayer; the null checks stop
		// the walk on entities that sit higher up.
		for (IEntity e : pHost.entities())
			if (e instanceof AnimatedSprite && e.getParent() != null && e.getParent().getParent() != null
					&& e.getParent().getParent().getParent() instanceof WeedInfoLayer) return e;
		return null;
	}
}
