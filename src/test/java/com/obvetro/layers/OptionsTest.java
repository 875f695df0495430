/*
 * Opens Options from the menu and collects every GrowToggleButton by walking the layer's entity
 * tree. It presses each box once and expects its tile to flip from 0 to 1. After that, the prefs
 * hold notify and vibrate false and sound and music 1. SFXManager must also report both muted, the
 * click volume 0 and the music stopped. Pressing the first box again checks that a toggle also
 * flips back.
 */
package com.obvetro.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.jalrafen.censored.GameHost;
import com.obvetro.buttons.GrowToggleButton;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class OptionsTest
{
	/** Menu -> Options: each checkbox writes its pref, sound and music are muted, and the ticked tile flips. */
	@Test
	public void togglesWritePrefsAndMute() throws Exception
	{
		final GameHost host = GameHost.toMenu();
		host.press(((MenuLayer) SceneManager.getInstance().mCurrentLayer).optionsBtn);
		host.run(1);
		final OptionsLayer options = (OptionsLayer) SceneManager.getInstance().mCurrentLayer;
		final List<GrowToggleButton> boxes = new ArrayList<GrowToggleButton>();
		collect(options, boxes);
		final SharedPreferences prefs = ResourceManager.getInstance().prefs;
		// The music plays at first, so the later stop is caused by the music box.
		assertTrue(music().isPlaying());
		for (GrowToggleButton box : boxes) {
			assertEquals(0, box.getCurrentTileIndex());
			host.press(box);
			assertEquals(1, box.getCurrentTileIndex());
		}
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the check.
		assertFalse(prefs.getBoolean("notify", true));
		assertFalse(prefs.getBoolean("vibrate", true));
		assertEquals(1, prefs.getInt("sound", 0));
		assertTrue(SFXManager.isSoundMuted());
		assertEquals(0f, SFXManager.mClick.getVolume(), 0f);
		assertEquals(1, prefs.getInt("music", 0));
		assertTrue(SFXManager.isMusicMuted());
		assertFalse(music().isPlaying());

		// The first box collected is the notify one, as its pref shows.
		host.press(boxes.get(0));
		assertTrue(prefs.getBoolean("notify", false));
		assertEquals(0, boxes.get(0).getCurrentTileIndex());
	}

	private static void collect(IEntity pEntity, List<GrowToggleButton> pBoxes)
	{
		// Visits the parent before its children, so boxes are listed depth-first in child order.
		if (pEntity instanceof GrowToggleButton) pBoxes.add((GrowToggleButton) pEntity);
		for (int i = 0; i < ((Entity) pEntity).getChildCount(); i++) collect(((Entity) pEntity).getChildByIndex(i), pBoxes);
	}

	private static Music music() throws Exception
	{
		// Passes null as the target because mMusic is read as a static field of SFXManager.
		return (Music) GameHost.field(SFXManager.class, "mMusic", null);
	}
}
