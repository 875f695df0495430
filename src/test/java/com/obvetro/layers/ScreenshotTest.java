/*
 * Exercises the photo layer through the weed player helper: a weed is planted on the field, and
 * its info panel's close-up is tapped to take a photo. The test then checks Save, the three-step
 * Share flow, Close and Back. The private photo helper is called twice, each time starting from
 * the field with no layer shown.
 */
package com.obvetro.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.WeedPlayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;

import java.io.File;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class ScreenshotTest
{
	/** A weed photo: Save writes the JPEG; Share logs in first, then asks to publish, then posts it and closes; Close on another photo closes it. */
	@Test
	public void photoSavedSharedAndClosed() throws Exception
	{
		// Strain 1 on the field angle, planted at time 0, gives the helper's tap a weed to find in
		// weedMap.
		GameHost.db().plantWeed(1, WeedPlayer.FIELD, 0);
		final GameHost host = WeedPlayer.enter();
		final SceneManager sm = SceneManager.getInstance();
		photo(host);
		assertEquals(ScreenshotLayer.class, sm.mCurrentLayer.getClass());
		// The target is null, as for a static field, so mBGR is read from the class itself.
		final Sprite shot = (Sprite) GameHost.field(ScreenshotLayer.class, "mBGR", null);
		// With no update handler left on that sprite, its slide-in wait has ended before any
		// button is pressed.
		assertTrue("the slide-in's wait is over", ((List<?>) GameHost.field(Entity.class, "mUpdateHandlers", shot)).isEmpty());

		host.press(WeedPlayer.ui(host, "savebtn.png"));
		host.run(1);
		assertEquals("Photo saved in your WeedPlanet folder!", GameHost.latestToast());
		// Saves land in a WeedPlanet folder under the public Pictures directory; the name must
		// carry a 14-digit stamp and the file must not be empty.
		final File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WeedPlanet").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("WeedPlanet_\\d{14}\\.jpg") && saved[0].length() > 0);

		// The same share button is pressed three times: the first press signs in, the second asks
		// to publish, and the third posts and closes the layer, each step marked by its toast.
		host.press(WeedPlayer.ui(host, "share.png"));
		host.run(1);
		assertEquals("Welcome back, player! \n Ready to grow some green?", GameHost.latestToast());
		host.press(WeedPlayer.ui(host, "share.png"));
		host.run(1);
		assertEquals("Photo upload in progress!", GameHost.latestToast());
		host.press(WeedPlayer.ui(host, "share.png"));
		host.run(2);
		assertEquals("It's live on Facebook, man!", GameHost.latestToast());
		assertFalse(sm.mIsLayerShown);

		// A second photo, this time dismissed with the close button.
		photo(host);
		host.press(WeedPlayer.ui(host, "closebtn.png"));
		host.run(2);
		assertFalse(sm.mIsLayerShown);

		// Back while the photo still slides in closes it too.
		host.tap(WeedManager.getInstance().weedMap.get(WeedPlayer.FIELD).mWeed);
		host.run(2);
		host.tap(GameHost.showing(sm.mCurrentLayer, ResourceManager.wdMap.get("1.png")));
		// Only half a second, so the photo is still sliding in when Back is pressed.
		host.run(0.5f);
		assertEquals(ScreenshotLayer.class, sm.mCurrentLayer.getClass());
		host.activity.onBackPressed();
		host.run(2);
		assertFalse(sm.mIsLayerShown);
	}

	/** The weed tapped and its close-up tapped in the info panel: the photo is taken and shown. */
	private static void photo(GameHost pHost) throws Exception
	{
		// This tap opens the weed's info panel; two seconds let it settle before the close-up is
		// looked up.
		pHost.tap(WeedManager.getInstance().weedMap.get(WeedPlayer.FIELD).mWeed);
		pHost.run(2);
		// Inside the current layer, the shown sprite with strain 1's wdMap texture is tapped;
		// three seconds cover taking the photo and showing it.
		pHost.tap(GameHost.showing(SceneManager.getInstance().mCurrentLayer, ResourceManager.wdMap.get("1.png")));
		pHost.run(3);
	}
}
