package com.jalrafen.censored;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvetro.events.EventManager;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import gameserver.GameServer;

/**
 * The host's part under Robolectric, as a device and Android would do it: a com.google account, the
 * storage mounted, WeedService created when the game starts it and its binder handed to the game's
 * binding, the server stand-in, WeedPlanet created and shown, the main looper's clock run, touches on
 * the render view, and the screen read back in words.
 */
public class GameHost
{
	public static final String ACCOUNT = "player@example.com";

	public final ActivityController<WeedPlanet> controller;
	public final WeedPlanet activity;
	/** WeedService, once the game has started it. */
	public static WeedService service;
	public static GameServer server;

	private GameHost(ActivityController<WeedPlanet> pController)
	{
		controller = pController;
		activity = pController.get();
	}

	/** The device, then WeedPlanet created, started, resumed, shown and focused. */
	public static GameHost launch(boolean pWithServer) throws Exception
	{
		if (pWithServer && server == null)
			server = GameServer.start(80, new File("stubs/gameserver/updates"));
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		service = null;
		final ActivityController<WeedPlanet> controller = Robolectric.buildActivity(WeedPlanet.class);
		controller.setup().windowFocusChanged(true);
		return new GameHost(controller);
	}

	/**
	 * Android creates the service for the game's implicit intent when the game starts and binds it, on the main thread once
	 * the game's call has returned (HostContextImpl), and hands its onBind binder to the game's binding.
	 */
	static void createService(Intent pIntent)
	{
		if (service != null || !WeedService.class.getName().equals(pIntent.getAction())) return;
		service = Robolectric.buildService(WeedService.class, pIntent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(pIntent,
				new ComponentName(RuntimeEnvironment.getApplication(), WeedService.class), service.onBind(pIntent));
	}

	public static final String HD = "w800dp-h480dp-land-mdpi";
	public static final String SD = "w480dp-h320dp-land-mdpi";

	/** The game's store, as the program opens it. */
	public static DatabaseManager db()
	{
		return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The player's score column (cash, water, xp, level...) as stored. */
	public static int score(String pColumn)
	{
		final Cursor c = db().getScore();
		c.moveToFirst();
		final int value = c.getInt(c.getColumnIndex(pColumn));
		c.close();
		return value;
	}

	/** The stored harvest of that strain in the inventory, 0 when there is none. */
	public static int inventory(int pWeed)
	{
		final Cursor c = db().getInventoryItem(pWeed);
		final int harvest = c.moveToFirst() ? c.getInt(c.getColumnIndex("harvest")) : 0;
		c.close();
		return harvest;
	}

	/** A player past the tutorial: its steps completed through the store before launch. */
	public static void tutorialDone()
	{
		for (int i = 0; i <= 10; i++) db().setTutorialComplete(i);
	}

	/**
	 * A player past the tutorial (the rest of the store set before), launched and loaded to the menu. The game's clocks
	 * are the test's: the service's minute Timer and the event countdown's Timer are stopped; minutes() runs the first.
	 */
	public static GameHost toMenu() throws Exception
	{
		tutorialDone();
		final GameHost host = launch(false);
		host.run(20);
		host.stopClock();
		final Timer events = (Timer) field(EventManager.class, "eventTimer", EventManager.getInstance());
		if (events != null) events.cancel();
		return host;
	}

	/** A player past the tutorial, launched, and taken from the menu into the game with Enter. */
	public static GameHost enter() throws Exception
	{
		final GameHost host = toMenu();
		host.tapEnter();
		return host;
	}

	/** The menu's Enter tapped and the menu's slide out run. */
	public void tapEnter() throws Exception
	{
		tap(showing(ResourceManager.mnMap.get("enter.png")));
		run(2);
	}

	/** Game minutes pass: the service's minute task run once a minute, as its Timer would (that wall-clock Timer stopped). */
	public void minutes(int pMinutes) throws Exception
	{
		stopClock();
		for (int i = 0; i < pMinutes; i++) {
			((TimerTask) field(WeedService.class, "updateTask", service)).run();
			run(0.1f);
		}
	}

	private void stopClock() throws Exception
	{
		((Timer) field(WeedService.class, "timer", service)).cancel();
	}

	/** Every entity on the scene and on the HUD, child scenes included, visible or not. */
	public List<IEntity> entities()
	{
		return entities(false);
	}

	/** The entities on the scene and on the HUD, child scenes included; when pShown, only those shown (they and their parents visible). */
	private List<IEntity> entities(boolean pShown)
	{
		final List<IEntity> all = under(activity.getEngine().getScene(), pShown);
		all.addAll(under(activity.getEngine().getCamera().getHUD(), pShown));
		return all;
	}

	private static List<IEntity> under(IEntity pRoot, boolean pShown)
	{
		final List<IEntity> all = new ArrayList<IEntity>();
		walk(pRoot, all, pShown);
		return all;
	}

	private static void walk(IEntity pEntity, List<IEntity> pAll, boolean pShown)
	{
		if (pEntity == null || pShown && !((Entity) pEntity).isVisible()) return;
		pAll.add(pEntity);
		final Entity entity = (Entity) pEntity;
		for (int i = 0; i < entity.getChildCount(); i++) walk(entity.getChildByIndex(i), pAll, pShown);
		if (pEntity instanceof Scene) walk(((Scene) pEntity).getChildScene(), pAll, pShown);
	}

	/** The first entity of that class on the screen, or null. */
	public <T> T find(Class<T> pClass)
	{
		return first(entities(), pClass);
	}

	/** The first entity of that class in the tree under pRoot (child scenes included), or null. */
	public static <T> T first(IEntity pRoot, Class<T> pClass)
	{
		return first(under(pRoot, false), pClass);
	}

	private static <T> T first(List<IEntity> pEntities, Class<T> pClass)
	{
		for (IEntity e : pEntities) if (pClass.isInstance(e)) return pClass.cast(e);
		return null;
	}

	/** The first shown sprite on the screen that shows that texture region, or null. */
	public Sprite showing(Object pRegion) throws Exception
	{
		return showing(entities(true), pRegion);
	}

	/** The first shown sprite under pRoot (child scenes included) that shows that texture region, or null. */
	public static Sprite showing(IEntity pRoot, Object pRegion) throws Exception
	{
		return showing(under(pRoot, true), pRegion);
	}

	private static Sprite showing(List<IEntity> pEntities, Object pRegion) throws Exception
	{
		for (IEntity e : pEntities) if (e instanceof Sprite && field(Sprite.class, "mTextureRegion", e) == pRegion) return (Sprite) e;
		return null;
	}

	/** A private field's value (pOwner null for a static one), read as the tests read the game's inner state. */
	public static Object field(Class<?> pClass, String pName, Object pOwner) throws Exception
	{
		final Field f = pClass.getDeclaredField(pName);
		f.setAccessible(true);
		return f.get(pOwner);
	}

	/** Whether a tap at the entity's centre reaches it first of the engine's scene's touch areas, in the scene's order (nothing over it). */
	public boolean reachesFirst(IEntity pEntity) throws Exception
	{
		final float[] c = pEntity.convertLocalCoordinatesToSceneCoordinates(pEntity.getWidth() / 2, pEntity.getHeight() / 2);
		final Scene scene = activity.getEngine().getScene();
		final List<?> areas = (List<?>) field(Scene.class, "mTouchAreas", scene);
		final boolean backToFront = (Boolean) field(Scene.class, "mOnAreaTouchTraversalBackToFront", scene);
		for (int i = 0; i < areas.size(); i++) {
			final ITouchArea area = (ITouchArea) areas.get(backToFront ? i : areas.size() - 1 - i);
			if (area.contains(c[0], c[1])) return area == pEntity;
		}
		return false;
	}

	/** The visible Text whose text contains the words, or null. */
	public Text text(String pWords)
	{
		for (IEntity e : entities())
			if (e instanceof Text && ((Text) e).isVisible() && ((Text) e).getText().toString().contains(pWords)) return (Text) e;
		return null;
	}

	/** Runs the main looper's clock, and with it the engine's ticks, for the given seconds. */
	public void run(float pSeconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	/** Robolectric plays no video: once the intro has played as long as its file, its completion comes. */
	public void endIntroVideo()
	{
		if (activity.introView == null || !activity.introView.isPlaying()) return;
		if (introPlayed++ < INTRO_SECONDS) return;
		activity.introView.stopPlayback();
		shadowOf(activity.introView).getOnCompletionListener().onCompletion(null);
	}

	private static final int INTRO_SECONDS = 2;
	private int introPlayed;

	/** A tap (down, then up) on the render view where the entity's centre is on screen. */
	public void tap(IEntity pEntity)
	{
		final float[] p = screenPoint(pEntity, pEntity.getWidth() / 2, pEntity.getHeight() / 2);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		run(0.1f);
	}

	public void touch(int pAction, float pX, float pY)
	{
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pX, pY, 0);
		renderView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** The pixel on the render view of a point in the entity's own space (bottom-left origin). */
	public float[] screenPoint(IEntity pEntity, float pLocalX, float pLocalY)
	{
		final float[] scene = pEntity.convertLocalCoordinatesToSceneCoordinates(pLocalX, pLocalY);
		final SmoothCamera camera = (SmoothCamera) activity.getEngine().getCamera();
		final float w = WeedPlanet.WIDTH, h = WeedPlanet.HEIGHT;
		float cx = scene[0], cy = scene[1];
		if (!onHUD(pEntity)) {
			cx = (scene[0] - camera.getCenterX()) * camera.getZoomFactor() + w / 2;
			cy = (scene[1] - camera.getCenterY()) * camera.getZoomFactor() + h / 2;
		}
		return new float[] { cx / w * camera.getSurfaceWidth(), (1 - cy / h) * camera.getSurfaceHeight() };
	}

	private boolean onHUD(IEntity pEntity)
	{
		IEntity root = pEntity;
		while (root.getParent() != null) root = root.getParent();
		for (Scene s = activity.getEngine().getCamera().getHUD(); s != null; s = s.getChildScene())
			if (s == root) return true;
		return false;
	}

	public RenderSurfaceView renderView()
	{
		return find(activity.getWindow().getDecorView());
	}

	private static RenderSurfaceView find(View pView)
	{
		if (pView instanceof RenderSurfaceView) return (RenderSurfaceView) pView;
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				final RenderSurfaceView found = find(((ViewGroup) pView).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	/** The visible texts on the scene and on the HUD, child scenes included. */
	public List<String> texts()
	{
		final List<String> texts = new ArrayList<String>();
		for (IEntity e : entities(true)) if (e instanceof Text) texts.add(((Text) e).getText().toString());
		return texts;
	}

	/** What is on the screen, in words. */
	public String screen()
	{
		final SceneManager sm = SceneManager.getInstance();
		return "scene: " + (sm.mCurrentScene == null ? "-" : sm.mCurrentScene.getClass().getSimpleName())
				+ (activity.getEngine().getScene() == null ? "" : " (engine: " + activity.getEngine().getScene().getClass().getSimpleName() + ")")
				+ "\nlayer: " + (sm.mIsLayerShown && sm.mCurrentLayer != null ? sm.mCurrentLayer.getClass().getSimpleName() : "-")
				+ "\ntexts: " + texts();
	}

	/** The text of the latest toast the game showed, or null. */
	public static String latestToast()
	{
		final android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
	}

	/** A finger's press on the entity: down, held a few frames (grow buttons click on release after growing), up. */
	public void press(IEntity pEntity)
	{
		final float[] p = screenPoint(pEntity, pEntity.getWidth() / 2, pEntity.getHeight() / 2);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		run(0.1f);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		run(0.2f);
	}
}
