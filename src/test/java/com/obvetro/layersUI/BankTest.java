package com.obvetro.layersUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrafen.censored.GameHost;
import com.obvetro.buttons.TileButton;
import com.obvetro.elements.Bank;
import com.obvetro.managers.SceneManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class BankTest
{
	/** Tapping the orbiting bank slides in its panel with the four joint packs at their default prices; Close slides it out. */
	@Test
	public void bankOpensWithItsOffersAndCloses() throws Exception
	{
		final GameHost host = enterGame();
		final SceneManager sm = SceneManager.getInstance();
		host.tap(Bank.getInstance().mSprite);
		host.run(1);
		assertEquals(BankLayer.class, sm.mCurrentLayer.getClass());
		assertTrue(host.texts().containsAll(Arrays.asList("100", "$1.99", "420", "$4.99", "5000", "$19.99", "99999", "$99.99", "15")));

		host.tap(first(sm.mCurrentLayer, TileButton.class));
		host.run(1);
		assertFalse(sm.mIsLayerShown);
	}

	/** A player past the tutorial, launched and taken from the menu into the game with Enter. */
	public static GameHost enterGame() throws Exception
	{
		GameHost.tutorialDone();
		GameHost.db().saveTime(120);
		final GameHost host = GameHost.launch(false);
		host.run(15);
		host.tap(first(SceneManager.getInstance().mCurrentLayer, TileButton.class));
		host.run(1);
		return host;
	}

	/** The first entity of that class in the tree under pRoot, or null. */
	public static <T> T first(IEntity pRoot, Class<T> pClass)
	{
		if (pClass.isInstance(pRoot)) return pClass.cast(pRoot);
		for (int i = 0; i < ((Entity) pRoot).getChildCount(); i++) {
			final T found = first(((Entity) pRoot).getChildByIndex(i), pClass);
			if (found != null) return found;
		}
		return null;
	}

	/** The first sprite under pRoot that shows that texture region, or null. */
	public static Sprite showing(IEntity pRoot, Object pRegion) throws Exception
	{
		final Field region = Sprite.class.getDeclaredField("mTextureRegion");
		region.setAccessible(true);
		if (pRoot instanceof Sprite && region.get(pRoot) == pRegion) return (Sprite) pRoot;
		for (int i = 0; i < ((Entity) pRoot).getChildCount(); i++) {
			final Sprite found = showing(((Entity) pRoot).getChildByIndex(i), pRegion);
			if (found != null) return found;
		}
		return null;
	}
}
