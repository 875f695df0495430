package com.obvetro.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.WeedPlayer;

import com.obvetro.managers.ResourceManager;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class PokeHippyTest
{
	/** The hippy that walks to a new weed walks faster once poked. */
	@Test
	public void aPokedHippyWalksFaster() throws Exception
	{
		final GameHost host = WeedPlayer.enter();
		WeedPlayer.openField(host);
		WeedPlayer.tile(host, 1);
		host.tap(WeedPlayer.ui(host, "buy.png"));
		AnimatedSprite walking = null;
		// It beams in through a portal at the house first.
		for (int i = 0; i < 50 && walking == null; i++) {
			host.run(0.1f);
			walking = walking(host);
		}
		assertNotNull(walking);
		final HippyAlien hippy = hippy(walking);
		assertEquals(100, hippy.mWalk);
		host.tap(walking);
		assertEquals(50, hippy.mWalk);
	}

	/** The hippy's walking sprite on the planet: the visible one showing the walk texture. */
	private static AnimatedSprite walking(GameHost pHost) throws Exception
	{
		return (AnimatedSprite) pHost.showing(ResourceManager.ai1Map.get("0.png"));
	}

	/** The hippy drives its current sprite as one of the sprite's update handlers. */
	private static HippyAlien hippy(AnimatedSprite pSprite) throws Exception
	{
		for (Object h : (List<?>) GameHost.field(Entity.class, "mUpdateHandlers", pSprite)) if (h instanceof HippyAlien) return (HippyAlien) h;
		return null;
	}
}
