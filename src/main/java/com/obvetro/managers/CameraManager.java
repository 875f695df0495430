/*
 * Drives the game's SmoothCamera through per-frame handlers registered on the camera itself: timed
 * pans with zooms, following an entity while scrolling the galaxy parallax, and a random shake.
 * Starting a pan clears every camera handler through cameraStopChase, and a shake clears them
 * directly, so each of these cuts off whatever camera effect was running. The instance registers
 * itself with the engine on creation, but its own update does nothing. The shake's start position
 * and cancel flag live in fields shared by cameraShake and cancelShake.
 */
package com.obvetro.managers;

import com.obvetro.elements.GalaxyBackground;
import com.obvetro.elements.Planet;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;

public class CameraManager implements IUpdateHandler{
	
	private static final CameraManager INSTANCE = new CameraManager();
	public final SmoothCamera mCamera;
	float mX;
	float mY;
	boolean mShake = true;

	public CameraManager() {
		this.mCamera = ResourceManager.getCamera();
		ResourceManager.getEngine().registerUpdateHandler(this);
	}

	public static CameraManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Moves the centre down by panY over the given seconds while zooming linearly to the target. A
	 * panY of 0 instead pans by the gap between the camera centre and the planet sprite: a centre
	 * at 500 and a planet at 200 over 2 seconds gives 150 units per second downward.
	 */
	public void cameraPresetPanZoom(final float seconds, final float panY, final float zoom){
		cameraStopChase();
		float pPS; // pan per second
		float offset;
		if (panY == 0){
			offset = mCamera.getCenterY() - Planet.getInstance().worldSprite.getY();
		} else {
			offset = panY;
		}
		pPS = offset / seconds;
		final float initialZoom = mCamera.getZoomFactor();
		final float zPS = (zoom - initialZoom) / seconds; // zoom per second
		mCamera.registerUpdateHandler(new IUpdateHandler(){
			float timeElapsed = 0;
			@Override
			public void reset() {}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				timeElapsed += pSecondsElapsed;
				// The frame that passes the duration only unregisters, so the last applied
				// position and zoom come from the previous frame.
				if (timeElapsed < seconds){
					mCamera.setCenter(mCamera.getCenterX(), mCamera.getCenterY() - (pPS * pSecondsElapsed));
					mCamera.setZoomFactor(initialZoom + (zPS*timeElapsed));
				} else {
					mCamera.unregisterUpdateHandler(this);
				}				
			}
		});
	}

	/**
	 * Pans so the centre heads to newY: a centre at 800 and a newY of 300 over 1 second moves down
	 * 500 units per second, with the same linear zoom as the preset pan.
	 */
	public void cameraRelativePanZoom(final float seconds, final float newY, final float zoom){
		cameraStopChase();
		float camPos = mCamera.getCenterY();
		float pPS = (camPos - newY) / seconds;
		final float initialZoom = mCamera.getZoomFactor();
		final float zPS = (zoom - initialZoom) / seconds; // zoom per second
		mCamera.registerUpdateHandler(new IUpdateHandler(){
			float timeElapsed = 0;
			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				timeElapsed += pSecondsElapsed;
				if (timeElapsed < seconds){
					mCamera.setCenter(mCamera.getCenterX(), mCamera.getCenterY() - (pPS * pSecondsElapsed));
					mCamera.setZoomFactor(initialZoom + (zPS*timeElapsed));
				} else {
					mCamera.unregisterUpdateHandler(this);
				}	
			}
		});
	}

	/**
	 * Each frame offsets the parallax by a share of the camera centre divided by mScale, with the
	 * horizontal factor five times the vertical one; the handler stays until handlers are cleared.
	 */
	public void cameraChaseUFO(Entity e){
		mCamera.setChaseEntity(e); // run camera chase
		mCamera.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void reset() {}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				GalaxyBackground.getInstance().parallaxBackground.offsetParallaxValue((mCamera.getCenterX()*0.005f)/ResourceManager.mScale, (mCamera.getCenterY()*0.001f)/ResourceManager.mScale);
			}
		});
	}
	
	/**
	 * Same as the UFO chase, but the parallax moves only vertically, at 0.003 of the centre's
	 * height.
	 */
	public void cameraFastChase(Entity e){
		mCamera.setChaseEntity(e); // run camera chase
		mCamera.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void reset() {}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				GalaxyBackground.getInstance().parallaxBackground.offsetParallaxValue(0F, (mCamera.getCenterY()*0.003f)/ResourceManager.mScale);
			}
		});
	}
	
	public void cameraStopChase(){
		mCamera.setChaseEntity(null);
		mCamera.clearUpdateHandlers();
		mCamera.setRotation(0);
	}
	
	/**
	 * Sets the zoom and centre at once, with no animation and no change to running handlers.
	 */
	public void centerCameraDirect(){
		mCamera.setZoomFactor(0.35f);
		mCamera.setCenter(ResourceManager.getInstance().cameraWidth/2f, ResourceManager.getInstance().cameraHeight/2f);
	}
	
	/**
	 * Each frame places the centre at a random offset of up to intensity on each axis from the
	 * saved start, not from the last frame, and the end puts it back on the start.
	 */
	public void cameraShake(final float duration, final float intensity){
		mCamera.clearUpdateHandlers();
		mShake = true;
		mX = mCamera.getCenterX();
		mY = mCamera.getCenterY();
		mCamera.registerUpdateHandler(new IUpdateHandler(){
			float mCurrentDuration = 0;
			@Override
			public void reset() {}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				mCurrentDuration += pSecondsElapsed;
				// cancelShake ends the shake on the next frame, and the flag is reset to true
				// here. A new shake sets it true again, so a cancel while no shake runs does not
				// end the next one.
				if (mCurrentDuration > duration || !mShake){
					mCurrentDuration = 0;
					mCamera.setCenter(mX, mY);
					mShake = true;
					mCamera.unregisterUpdateHandler(this);
				} else {
					int signX = 1;
					int signY = 1;
					if (Math.random() < .5){ signX = -1; }
					if (Math.random() < .5){ signY = -1; }
					
					mCamera.setCenter((float)(mX + (Math.random()*intensity*signX)),(float)(mY + (Math.random()*intensity*signY)));
					GalaxyBackground.getInstance().parallaxBackground.offsetParallaxValue((float)(Math.random()*intensity*signX), (float)(Math.random()*intensity*signY));
				}
			}
		});
	}

	public void cancelShake() {
		mShake = false;		
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
	}

	@Override
	public void reset() {		
	}
}
