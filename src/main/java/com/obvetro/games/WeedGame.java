/*
 * Builds and runs the main game scene. onLoadLevel queues three loading steps: they load
 * resources, start offer services on the update thread, and attach the planet, background,
 * stations, buildings, weed, aliens and events to this scene. It also wires the scene's touch and
 * pinch-zoom listeners. Each pinch scales the camera relative to its zoom at gesture start, moves
 * the camera's y centre by zoom band and zooms the parallax background. scoreControl then opens or
 * closes the score layer from the resulting zoom.
 */
package com.obvetro.games;

import android.database.Cursor;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.elements.Bank;
import com.obvetro.elements.Casino;
import com.obvetro.elements.GalaxyBackground;
import com.obvetro.elements.Planet;
import com.obvetro.elements.Trophy;
import com.obvetro.elements.WeedStation;
import com.obvetro.events.EventManager;
import com.obvetro.managers.AlienManager;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.LoadingRunnable;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;
import com.obvetro.scenes.ManagedGameScene;
import com.obvetro.utils.OfferManager;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;

public class WeedGame extends ManagedGameScene implements IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, IOnAreaTouchListener {
	
	boolean asteroidsEnabled = false;
	
	/**
	 * Taken once at construction. onPinchZoom zooms this camera, and scoreControl then reads the
	 * zoom through ResourceManager.getCamera().
	 */
	private final SmoothCamera mCamera = ResourceManager.getCamera();
	
	// Camera.
	private PinchZoomDetector mPinchZoomDetector;
	/**
	 * Zoom factor at gesture start. Each pinch factor is multiplied onto it rather than onto the
	 * current zoom, so factors don't compound within one gesture.
	 */
	private float mInitialZoom;

	@Override
	public void onLoadLevel() {
		// Load Joke for loading screen...
		Cursor c = ResourceManager.mDB.getAJoke();
		
		//Start loading the various resources...
		addLoadingStep(new LoadingRunnable(c.getString(1), this) {

			@Override
			public void onLoad() {
				// Planet/Weed/Trophy Loaded
				ResourceManager.getInstance().loadPlanetResources();
				ResourceManager.getInstance().loadWeedResources();

				ResourceManager.getInstance().loadTrophyResources();
			}
		});
		
		addLoadingStep(new LoadingRunnable(c.getString(2), this) {

			@Override
			public void onLoad() {
				// Building/Alien/Menu Loaded
				ResourceManager.getInstance().loadBuildingResources();
				ResourceManager.getInstance().loadAlienResources();
				ResourceManager.getInstance().loadMenuResources();
				
				// init OfferManager
				ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						OfferManager.getInstance().initBillingHelper();
						OfferManager.getInstance().initMetaps();
						OfferManager.getInstance().initSponsorPay();
						OfferManager.getInstance().initTapjoy();
					}
				});
			}
		});
		
		addLoadingStep(new LoadingRunnable("Destination Reached!", this) {

			@Override
			public void onLoad() {
				
				// UI Resources Loaded
				ResourceManager.getInstance().loadUIResources();
				ResourceManager.getInstance().loadINResources();
				ResourceManager.getInstance().loadSCResources();
				ResourceManager.getInstance().loadTTResources();
				ResourceManager.getInstance().loadEVResources();
				ResourceManager.getInstance().loadCasinoResources();
				
				//Enable fixed step...
				ResourceManager.getEngine().EnableFixedStep();
				
				ResourceManager.getActivity().getService();
				
				//Now attach all other elements to the world...
				Planet.getInstance().addWorld(WeedGame.this);

				GalaxyBackground.getInstance().addParallaxBackground(WeedGame.this);
				
				WeedStation.getInstance().createStation(WeedGame.this);
				Bank.getInstance().createStation(WeedGame.this);
				Trophy.getInstance().createStation(WeedGame.this);
				Casino.getInstance().createStation(WeedGame.this);
				
				//Initialize the Buildings
				BuildingManager.getInstance().initializeBuildings();
				
				//Initialize the Weed...
				WeedManager.getInstance().initializeWeed();
				
				AlienManager.getInstance().initializeAliens();
				
				EventManager.getInstance().initializeEvent();
				
				//Remove last events
				ResourceManager.mDB.removeEvent("paused");
				ResourceManager.mDB.removeEvent("notify");
				
				// Set only at the end of the last step, after all of the elements above have been
				// attached.
				ResourceManager.getActivity().appLoaded = true;
			}
		});
		
		//Close cursor
		c.close();
        
	    // Front-to-back traversal offers an area touch to the topmost touch area first.
	    setOnAreaTouchTraversalFrontToBack();
	    
	    setOnAreaTouchListener(this);
	    
	    // Scene Touch
		setOnSceneTouchListener(this);
		
		// Scene Zoom
		mPinchZoomDetector = new PinchZoomDetector(WeedGame.this);
		
		mPinchZoomDetector.setEnabled(true);
		
        setBackgroundEnabled(true);
        setBackground(new Background(1.0f, 1.0f, 1.0f));
	}
	
	@Override
	public void onShowScene() {
		super.onShowScene();
		
		AchievementManager.getInstance().selectScene();
		
		// Unregisters itself after a few frames
		registerUpdateHandler(new IUpdateHandler() {
			
			int counter = 0;

			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Counts updates: on the third one counter becomes 3 and the handler removes
				// itself.
				counter++;
				if (counter > 2) unregisterUpdateHandler(this);
			}
		});
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Down and up events are not forwarded to the pinch detector; only other actions, such as
		// moves, are. The scene touch is always reported as handled.
		if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionUp()){
        
	    } else {
	    	mPinchZoomDetector.onSceneTouchEvent(pScene, pSceneTouchEvent);
	    }
			
		return true;
	}

	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent) {

		mInitialZoom = mCamera.getZoomFactor();
	}

	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, float pZoomFactor) {
		
		// Example: a pinch starting at zoom 0.5 with factor 1.6 gives 0.8.
		float newZoom = mInitialZoom * pZoomFactor;

        // A zoom outside the open range 0.2 to 1.2 is ignored and the camera keeps its last zoom,
        // but scoreControl below still runs.
        if (newZoom < 1.2f && newZoom > 0.2f){
        	
        	// The camera keeps its x centre and only its y centre moves by band. Below 0.34 it
        	// sits at half the camera height.
        	if ( newZoom < 0.34f) {//Min zoom
        		
        		mCamera.setCenter(mCamera.getCenterX(), ResourceManager.getInstance().cameraHeight / 2.0f);
        		
        	} else if ( newZoom < 0.90f) {
        		
        		// Example: zoom 0.5 gives cameraHeight / 2 * 1.5, which is 0.75 of the camera
        		// height, and the centre rises as zoom grows.
        		mCamera.setCenter(mCamera.getCenterX(), ResourceManager.getInstance().cameraHeight / 2.0f * (newZoom + newZoom + newZoom));
        		
        	} else if ( newZoom < 1f){
        		
        		// Example: zoom 0.95 gives cameraHeight / 2 * 2.75, which is 1.375 of the camera
        		// height.
        		mCamera.setCenter(mCamera.getCenterX(), ResourceManager.getInstance().cameraHeight / 2.0f * (1.8f + newZoom));
        	
        	} else if ( newZoom < 2f){
        		
        		// Given the outer range check, this band only sees zooms from 1 up to just under
        		// 1.2, and it uses a fixed centre.
        		mCamera.setCenter(mCamera.getCenterX(), ResourceManager.getInstance().cameraHeight + ResourceManager.getInstance().cameraWidth / 4.0f);
        	}
        	
        	mCamera.setZoomFactor(newZoom);
        	
        	// The parallax background gets twice the camera zoom, so 0.5 on the camera gives 1.0
        	// on the background.
        	GalaxyBackground.getInstance().parallaxBackground.setZoomFactor(newZoom * 2);

        }
        
        // Passed the raw gesture factor, not the new zoom; a value below 1 means the fingers are
        // pinching in.
        scoreControl(pZoomFactor);
	}
	
	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, final float pZoomFactor) {
		
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Is not used...
		return false;
	}
	
	/**
	 * Acts on the camera zoom as it stands after this pinch update. Between 0.27 and 0.30 nothing
	 * changes, so a zoom hovering near one threshold doesn't toggle the layer on every update.
	 */
	private void scoreControl(float zoom) {
		if(ResourceManager.getCamera().getZoomFactor() < 0.27f){
			
			// The score opens only while pinching in (gesture factor below 1) and only when no
			// layer and no score is already shown.
			if (!SceneManager.getInstance().mIsLayerShown && !SceneManager.getInstance().mScoreShown && zoom < 1)
				SceneManager.getInstance().showScore();
			
		} else if (ResourceManager.getCamera().getZoomFactor() >= 0.30f){
			
			// Closes the current layer only while the score is flagged as shown and that layer
			// exists.
			if (SceneManager.getInstance().mIsLayerShown && SceneManager.getInstance().mCurrentLayer != null && SceneManager.getInstance().mScoreShown)
				SceneManager.getInstance().mCurrentLayer.onHideLayer();
		}
	}
}
