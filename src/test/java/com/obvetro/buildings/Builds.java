package com.obvetro.buildings;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalrafen.censored.GameHost;
import com.jalrafen.censored.R;
import com.obvetro.elements.Planet;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.IEntity;
import org.robolectric.shadows.ShadowToast;

/** The building tests' start and finders: a player past the tutorial on the planet, buttons by their art. */
final class Builds
{
	/** Houses given as id, angle pairs are built through the store before launch; then Enter on the menu. */
	static GameHost start(int pCash, int... pHouses) throws Exception
	{
		GameHost.db().updateCash(pCash);
		for (int i = 0; i < pHouses.length; i += 2) GameHost.db().buildHouse(pHouses[i], pHouses[i + 1]);
		return GameHost.enter();
	}

	/** Taps the UI button drawn with uiMap's art of that name and lets its animation run. */
	static void press(GameHost pHost, String pArt) throws Exception
	{
		pHost.tap(pHost.showing(ResourceManager.uiMap.get(pArt)));
		pHost.run(1);
	}

	/** Taps the building standing at that angle and lets its panel slide in. */
	static void open(GameHost pHost, int pAngle)
	{
		pHost.tap(BuildingManager.getInstance().buildingMap.get(pAngle).mSprite);
		pHost.run(1.5f);
	}

	/** Holds the UFO panel's L (planet +1 degree a frame) or R (-1) until the planet is turned to about that rotation. */
	static void turnTo(GameHost pHost, float pRotation) throws Exception
	{
		final float turn = ((pRotation - Planet.getInstance().worldSprite.getRotation()) % 360 + 540) % 360 - 180;
		final float[] p = pHost.screenPoint(pHost.showing(ResourceManager.uiMap.get(turn > 0 ? "buildl.png" : "buildr.png")), 10, 10);
		pHost.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		pHost.run(Math.abs(turn) / 60);
		pHost.touch(MotionEvent.ACTION_UP, p[0], p[1]);
		pHost.run(0.1f);
	}

	/**
	 * OK tapped, then a finger puts the planet past a whole turn (dragged clockwise by 70 degrees from 300) and holds it
	 * while the UFO drops the building: the angle it lands at, 360 - (rotation - 360).
	 */
	static int dropTurnedPastATurn(GameHost pHost, IEntity pOK)
	{
		pHost.tap(pOK);
		pHost.run(0.45f);
		finger(pHost, MotionEvent.ACTION_DOWN, 90);
		for (int deg = 10; deg <= 70; deg += 10) finger(pHost, MotionEvent.ACTION_MOVE, 90 - deg);
		final float turned = Planet.getInstance().worldSprite.getRotation();
		assertTrue(turned > 360);
		pHost.run(0.5f);
		finger(pHost, MotionEvent.ACTION_UP, 90);
		pHost.run(4.1f);
		return 360 - (int) (turned - 360);
	}

	/** The screen point on the planet 320 px out from its middle, pDegrees anticlockwise from its right. */
	static float[] onPlanet(GameHost pHost, int pDegrees)
	{
		final float r = 320 * ResourceManager.mScale, a = (float) Math.toRadians(pDegrees);
		return pHost.screenPoint(Planet.getInstance().mScene, Planet.getInstance().worldSprite.getX() + r * (float) Math.cos(a),
				Planet.getInstance().worldSprite.getY() + r * (float) Math.sin(a));
	}

	private static void finger(GameHost pHost, int pAction, int pDegrees)
	{
		final float[] p = onPlanet(pHost, pDegrees);
		pHost.touch(pAction, p[0], p[1]);
	}

	/** The angle a building dropped now takes: the planet turned by r degrees puts it at 360 - r. */
	static int angle()
	{
		return (360 - (int) Planet.getInstance().worldSprite.getRotation()) % 360;
	}

	/** The text of the last toast shown. */
	static String toast()
	{
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
	}

	/** The built houses as "id@angle L<level>" rows. */
	static String houses()
	{
		final StringBuilder s = new StringBuilder();
		final Cursor c = GameHost.db().getBuiltHouses();
		while (c.moveToNext()) s.append(c.getInt(0)).append('@').append(c.getInt(1)).append(" L").append(c.getInt(2)).append(' ');
		c.close();
		return s.toString().trim();
	}
}
