package com.obvetro.layersUI;

import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.elements.BaseItemButton;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.WeedManager;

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
		GameHost.db().buildHouse(0, 0);
		GameHost.db().buildHouse(6, FIELD);
		return GameHost.enter();
	}

	/** The first shown sprite showing that texture of the UI atlas. */
	public static Sprite ui(GameHost pHost, String pName) throws Exception
	{
		return pHost.showing(ResourceManager.uiMap.get(pName));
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
		return GameHost.showing(BuildingManager.getInstance().buildingMap.get(pAngle).mSprite, ResourceManager.scMap.get(pName));
	}
}
