package com.obvetro.aliens;

import com.jalrafen.censored.GameHost;
import com.jalrafen.censored.WeedService;
import com.obvetro.events.EventManager;
import com.obvetro.managers.ResourceManager;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

/** The alien and event tests' way into the game: a player past the tutorial, the menu's Enter tapped. */
public class Play
{
	/** Launches a player past the tutorial (state set before) and taps Enter on the menu. */
	public static GameHost enter() throws Exception
	{
		final GameHost host = launch();
		enter(host);
		return host;
	}

	/**
	 * Launches and loads the game. The game's clocks are the test's: the service's minute Timer and the
	 * event countdown's Timer are stopped; minute() runs the service's task, a resume re-reads the countdown.
	 */
	public static GameHost launch() throws Exception
	{
		final GameHost host = GameHost.launch(false);
		((Timer) field(WeedService.class, "timer").get(host.service)).cancel();
		host.run(20);
		final Timer events = (Timer) field(EventManager.class, "eventTimer").get(EventManager.getInstance());
		if (events != null) events.cancel();
		return host;
	}

	public static void enter(GameHost pHost) throws Exception
	{
		pHost.tap(button(pHost.activity.getEngine().getCamera().getHUD(), ResourceManager.mnMap.get("enter.png")));
		pHost.run(2);
	}

	/** One game minute: the service's clock task, as its Timer runs it, then the broadcast delivered. */
	public static void minute(GameHost pHost) throws Exception
	{
		((TimerTask) field(WeedService.class, "updateTask").get(pHost.service)).run();
		pHost.run(1);
	}

	private static Field field(Class<?> pClass, String pName) throws Exception
	{
		final Field f = pClass.getDeclaredField(pName);
		f.setAccessible(true);
		return f;
	}

	/** The visible sprite under pRoot showing that texture region (the button the player sees). */
	public static Sprite button(IEntity pRoot, Object pRegion) throws Exception
	{
		final Sprite found = find(pRoot, pRegion);
		if (found == null) throw new AssertionError("no such button shown under " + pRoot);
		return found;
	}

	private static Sprite find(IEntity pEntity, Object pRegion) throws Exception
	{
		if (!((Entity) pEntity).isVisible()) return null;
		final Field f = Sprite.class.getDeclaredField("mTextureRegion");
		f.setAccessible(true);
		if (pEntity instanceof Sprite && f.get(pEntity) == pRegion) return (Sprite) pEntity;
		Sprite found = null;
		final Entity entity = (Entity) pEntity;
		for (int i = 0; i < entity.getChildCount() && found == null; i++) found = find(entity.getChildByIndex(i), pRegion);
		if (found == null && pEntity instanceof Scene && ((Scene) pEntity).getChildScene() != null)
			found = find(((Scene) pEntity).getChildScene(), pRegion);
		return found;
	}
}
