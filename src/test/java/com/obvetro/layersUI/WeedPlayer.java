package com.obvetro.layersUI;

import com.jalrafen.censored.GameHost;
import com.jalrafen.censored.WeedService;
import com.obvetro.buttons.TileButton;
import com.obvetro.layersUI.elements.BaseItemButton;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.WeedManager;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

/** The weed tests' player (not a test): past the tutorial with a grow house (angle 0) and a weed field (angle FIELD), and its taps. */
public class WeedPlayer
{
	public static final int FIELD = 20;

	/** The store set by the program's calls, the game launched and entered from the menu. */
	public static GameHost enter() throws Exception
	{
		GameHost.tutorialDone();
		GameHost.db().buildHouse(0, 0);
		GameHost.db().buildHouse(6, FIELD);
		final GameHost host = GameHost.launch(false);
		host.run(15);
		host.tap(host.find(TileButton.class));
		host.run(2);
		return host;
	}

	/** The first visible sprite showing that texture of the UI atlas. */
	public static Sprite ui(GameHost pHost, String pName) throws Exception
	{
		for (IEntity e : pHost.entities())
			if (e instanceof Sprite && ((Sprite) e).isVisible() && region(e) == ResourceManager.uiMap.get(pName)) return (Sprite) e;
		return null;
	}

	private static Object region(IEntity pSprite) throws Exception
	{
		final Field region = Sprite.class.getDeclaredField("mTextureRegion");
		region.setAccessible(true);
		return region.get(pSprite);
	}

	/** The empty field tapped and Plant pressed: its strains' grid is shown. */
	public static void openField(GameHost pHost) throws Exception
	{
		pHost.tap(BuildingManager.getInstance().buildingMap.get(FIELD).mSprite);
		pHost.run(1);
		pHost.press(ui(pHost, "plant.png"));
		pHost.run(0.3f);
	}

	/** The strain's tile in the grid tapped: its WeedBuy panel is shown. */
	public static void tile(GameHost pHost, int pWeed)
	{
		for (IEntity e : pHost.entities())
			if (e instanceof BaseItemButton && ((BaseItemButton) e).mID == pWeed) pHost.tap(e);
		pHost.run(1);
	}

	/** Game minutes pass: the service's minute task run once a minute, as its Timer would (its wall-clock Timer stopped). */
	public static void minutes(GameHost pHost, int pMinutes) throws Exception
	{
		final Field timer = WeedService.class.getDeclaredField("timer"), task = WeedService.class.getDeclaredField("updateTask");
		timer.setAccessible(true);
		task.setAccessible(true);
		((Timer) timer.get(pHost.service)).cancel();
		for (int i = 0; i < pMinutes; i++) {
			((TimerTask) task.get(pHost.service)).run();
			pHost.run(0.1f);
		}
	}

	/** The button that carries the label (a Text child) as the player reads it. */
	public static IEntity labelled(GameHost pHost, String pLabel)
	{
		for (IEntity e : pHost.entities())
			if (e instanceof Text && ((Text) e).getText().toString().equals(pLabel)) return e.getParent();
		return null;
	}

	/** The weed at the angle tapped, HARVEST pressed, and the hippy's walk and harvest run. */
	public static void harvest(GameHost pHost, int pAngle) throws Exception
	{
		pHost.tap(WeedManager.getInstance().weedMap.get(pAngle).mWeed);
		pHost.run(2);
		pHost.press(labelled(pHost, "HARVEST"));
		pHost.run(15);
	}

	/** The pickup (scene texture weedpick.png or xppick.png) floating over the field at the angle, or null. */
	public static Sprite pickup(String pName, int pAngle) throws Exception
	{
		final Entity field = BuildingManager.getInstance().buildingMap.get(pAngle).mSprite;
		for (int i = 0; i < field.getChildCount(); i++)
			if (region(field.getChildByIndex(i)) == ResourceManager.scMap.get(pName)) return (Sprite) field.getChildByIndex(i);
		return null;
	}
}
