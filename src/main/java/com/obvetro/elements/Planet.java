/*
 * Shows the planet as a sprite centred on the camera and lets the player spin it by dragging
 * around the screen centre. A slow looping spin stops while a drag is in progress and resumes on
 * release. The shared singleton builds the sprite in addWorld, and both touch handlers share the
 * drag fields. The sprite drives this entity's update, which keeps rotation between 0 and 360
 * degrees between drags, and a quick second release asks the activity to zoom in.
 */
package com.obvetro.elements;

import android.util.Log;

import com.obvetro.managers.ResourceManager;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

public class Planet extends Entity {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final Planet INSTANCE = new Planet();

	// ===========================================================
	// Fields
	// ===========================================================

	public Scene mScene;
	public Sprite worldSprite;
	/**
	 * Read from the camera once, when the singleton is created, so the camera must exist before
	 * Planet is first used; drag angles are measured around this point.
	 */
	float mCameraMiddleX = ResourceManager.getCamera().getWidth() / 2;
	float mCameraMiddleY = ResourceManager.getCamera().getHeight() / 2;
	float x = 0;
	float y = 0;

	float startA = 0;
	float planetA = 0;
	float glowA = 0;
	float lastA = 0;
	boolean dragA = false;

	long tapTime = 0;

	/**
	 * Rotates by one degree over one second and loops, giving an idle spin of one degree per
	 * second.
	 */
	RotationByModifier rotMod = new RotationByModifier(1, 1);
	LoopEntityModifier rotLoopMod = new LoopEntityModifier(rotMod);
	RotationByModifier rotMod2 = new RotationByModifier(2, 1);
	LoopEntityModifier rotLoopMod2 = new LoopEntityModifier(rotMod2);

	public static Planet getInstance() {
		return INSTANCE;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private float getAngle(float x1, float x2, float y1, float y2) {
		// when the points are vertically aligned, only y changes but
		// not x
		float y = y2 - y1;
		float x = x2 - x1;
		float a = 0;

		// A zero horizontal difference would divide by zero in atan(y / x), so straight up or down
		// is handled separately.
		if (x == 0) {
			// Angle = pi / 2 if y is >= 0
			// or = -pi / 2 if y is < 0
			a = (float) ((y >= 0) ? Math.PI / 2 : -Math.PI / 2);
			Log.e("Angle", "Equals 0");

		} else {

			// Handles all situations in the plane except for 90 and 270
			// degrees
			a = (float) Math.atan(y / x);

			// x < 0 we add 180 degrees to get the angle in the left half
			// of the plane
			if (x < 0)
				a += Math.PI;

		}

		// we adjust the angle so that all angles are positive
		if (a < 0)
			a += Math.PI * 2;

		// a always ends between 0 and 2π radians; for an x difference of -1 and a y difference of
		// 1, atan gives -π/4, adding π gives 3π/4, which is 135 degrees.
		return a;
	}

	public Sprite addWorld(Scene pScene) {
		mScene = pScene;

		float X = ResourceManager.getInstance().cameraWidth / 2;
		float Y = ResourceManager.getInstance().cameraHeight / 2;

		ITextureRegion planetTexture = ResourceManager.getInstance().ptMap.get("planet.png");
		VertexBufferObjectManager vbo = ResourceManager.getActivity().getVertexBufferObjectManager();
		worldSprite = new Sprite(X, Y, planetTexture, vbo) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown() == true) {
					dragA = true;
					x = pSceneTouchEvent.getX();
					y = pSceneTouchEvent.getY();
					// The finger's angle around the camera middle at touch-down, in degrees, is
					// stored with the planet's rotation, so each move rotates relative to both.
					startA = MathUtils.radToDeg(getAngle(mCameraMiddleX, x, mCameraMiddleY, y)); // planet
																									// starting
																									// angle
					planetA = worldSprite.getRotation();
					autoRotate(false);

					return true;
				} else if (pSceneTouchEvent.isActionMove() == true && dragA == true) {

					// Rotation becomes the touch-down rotation minus how far the finger has turned
					// since: planetA 90, startA 10 and currentA 40 give 60.
					float currentA = MathUtils.radToDeg(getAngle(mCameraMiddleX, pSceneTouchEvent.getX(), mCameraMiddleY,
							pSceneTouchEvent.getY())); // finger
														// current
														// angle

					worldSprite.setRotation(planetA - currentA + startA);
					return true;
				} else if (pSceneTouchEvent.isActionUp() == true && dragA == true) {

					dragA = false;
					autoRotate(true);
					return true;
				} else {
					return false;
				}
			}
		};

		// create a touch area to move planet rotation
		float touchAreaX = worldSprite.getWidth() / 2;
		float touchAreaY = worldSprite.getHeight() / 2;
		float touchWidth = 800 * ResourceManager.getInstance().mScale;
		float touchHeight = 800 * ResourceManager.getInstance().mScale;
		VertexBufferObjectManager touchVbo = ResourceManager.getActivity().getVertexBufferObjectManager();
		// An invisible square of 800 scaled units centred on the sprite, since the sprite's local
		// coordinates put its middle at half its width and height.
		Rectangle touchArea = new Rectangle(touchAreaX, touchAreaY, touchWidth, touchHeight, touchVbo) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown() == true) {
					dragA = true;
					x = pSceneTouchEvent.getX();
					y = pSceneTouchEvent.getY();
					startA = MathUtils.radToDeg(getAngle(mCameraMiddleX, x, mCameraMiddleY, y)); // planet
																									// starting
																									// angle
					planetA = worldSprite.getRotation();
					autoRotate(false);
					return true;
				} else if (pSceneTouchEvent.isActionMove() == true && dragA == true) {
					float currentA = MathUtils.radToDeg(getAngle(mCameraMiddleX, pSceneTouchEvent.getX(), mCameraMiddleY,
							pSceneTouchEvent.getY())); // finger
														// current
														// angle
					worldSprite.setRotation(planetA - currentA + startA);
					return true;
				} else if (pSceneTouchEvent.isActionUp() == true && dragA == true) {
					// Every release after a drag or tap is checked for a double tap before dragA
					// is cleared.
					tapZoom();
					dragA = false;
					autoRotate(true);
					return false;
				} else {
					return false;
				}
			}
		};
		touchArea.setAlpha(0);
		worldSprite.attachChild(touchArea);

		pScene.attachChild(worldSprite);

		pScene.registerTouchArea(touchArea);
		worldSprite.sortChildren();
		// Makes the sprite run this Planet's update each frame, which is how onManagedUpdate and
		// the rotation reset get called.
		worldSprite.registerUpdateHandler(this);
		autoRotate(true);

		return worldSprite;

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		resetRotationCoordinates();
	}

	private void resetRotationCoordinates() {
		// keep the rotation within 0..360 degrees while not dragging
		if (dragA == false) {
			// This is skipped while dragging so the drag formula is not disturbed; Java's % keeps
			// the sign, so 370 becomes 10 and -30 becomes -30 + 360 = 330.
			if (worldSprite.getRotation() > 360)
				worldSprite.setRotation(worldSprite.getRotation() % 360);

			if (worldSprite.getRotation() < 0)
				worldSprite.setRotation(worldSprite.getRotation() % 360 + 360);
		}
	}

	public void autoRotate(boolean sw) {
		// Clearing removes every modifier on the sprite, including a rotateLeftWhole turn still
		// running.
		if (sw)
			worldSprite.registerEntityModifier(rotLoopMod);
		else
			worldSprite.clearEntityModifiers();

	}

	public void setRotationCoordinates(float coordinates) {
		worldSprite.setRotation(coordinates);

	}

	public void rotateLeftWhole() {
		// Turns the planet a further 5 degrees over 0.2 seconds, on top of any running spin, while
		// the background is shifted.
		worldSprite.registerEntityModifier(new RotationByModifier(0.2f, 5f));
		GalaxyBackground.getInstance().parallaxBackground.offsetParallaxValue(-10, -10);

	}

	// zooms in when two releases happen within 250 ms
	private void tapZoom() {
		long curTime = System.currentTimeMillis();
		// tapTime holds the previous release, so releases 200 ms apart zoom and 300 ms apart do
		// not; it is updated either way.
		if (curTime - tapTime < 250) {
			ResourceManager.getActivity().tapZoomIn();
		}
		tapTime = curTime;
	}

}
