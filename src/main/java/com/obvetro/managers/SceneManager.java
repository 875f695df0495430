/*
 * Switches the engine between managed scenes and overlays managed layers on the camera HUD,
 * through one shared instance. showScene either swaps scenes at once, hiding and unloading the old
 * scene before loading and showing the new one, or attaches the new scene's loading screen and
 * leaves the rest to an update handler. That handler loads the scene on its second update and
 * finishes once the scene reports isLoaded and its minimum loading time has passed. showLayer
 * keeps one layer at a time on the HUD and queues lower-priority requests, and hideLayer removes
 * the layer and then shows the queued one.
 */
package com.obvetro.managers;

import com.obvetro.layers.ManagedLayer;
import com.obvetro.layers.MenuLayer;
import com.obvetro.layers.ScoreLayer;
import com.obvetro.scenes.ManagedScene;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;

public class SceneManager {
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private static final SceneManager INSTANCE = new SceneManager();
	public ManagedScene mCurrentScene;
	private ManagedScene mNextScene;
	public ManagedLayer mCurrentLayer;

	/**
	 * Guards showScore so that a score layer is requested only while this flag is false; nothing
	 * here sets it back to false.
	 */
	public boolean mScoreShown = false;

	/**
	 * Holds the highest-priority layer that was requested while a higher-priority layer was
	 * showing; hideLayer shows it next.
	 */
	public ManagedLayer mQueuedLayer;

	private Engine mEngine = ResourceManager.getInstance().engine;
	/**
	 * Update counter for the loading handler: -1 means idle, the first update brings it to 0, and
	 * the second brings it to 1, which triggers the load.
	 */
	private int mNumFamesPassed = -1;
	/**
	 * Lets showScene tell whether the loading handler is already registered, so it is never
	 * registered twice.
	 */
	private boolean mLoadingScreenHandlerRegistered = false;

	private IUpdateHandler mLoadingScreenHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {

			mNumFamesPassed++;
			mNextScene.elapsedLoadingScreenTime += pSecondsElapsed;
			// Loading waits for the second update, which gives the engine one frame with the
			// loading screen attached before onLoadManagedScene runs.
			if (mNumFamesPassed == 1) {
				// Reshowing the scene that is already current skips hide and unload, so a scene
				// never unloads itself right before it loads again.
				if (mCurrentScene != null && mCurrentScene != mNextScene) {
					mCurrentScene.onHideManagedScene();
					mCurrentScene.onUnloadManagedScene();
				}
				mNextScene.onLoadManagedScene();
			}
			if (mNumFamesPassed > 1) {
				// Both conditions must hold. For example, with a 0.01 s minimum and 0.016 s
				// frames, the time check already passes on the next update, so only isLoaded is
				// left to wait for.
				if ((mNextScene.elapsedLoadingScreenTime >= mNextScene.minLoadingScreenTime)
						&& (mNextScene.isLoaded)) {
					// Removes the loading screen child before showing the scene, then resets the
					// counter and elapsed time so the next showScene starts from idle.
					mNextScene.clearChildScene();
					mNextScene.onLoadingScreenUnloadAndHidden();
					mNextScene.onShowManagedScene();
					mCurrentScene = mNextScene;
					mNextScene.elapsedLoadingScreenTime = 0;
					mNumFamesPassed = -1;
					mEngine.unregisterUpdateHandler(this);
					mLoadingScreenHandlerRegistered = false;
				}
			}
		}

		@Override
		public void reset() {
		}
	};

	// ----------------------------------------------------------------
	// SINGLETON
	// ----------------------------------------------------------------

	public static SceneManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Shows the menu layer with drawing and updates left running but scene touches suspended. This
	 * path attaches the placeholder to mCurrentScene, so showScene must have run first.
	 */
	public void showMenu() {
		getInstance().showLayer(new MenuLayer(), false,false, true);
		// starting camera values
		ResourceManager.getCamera()
				.setZoomFactor(0.7f);
		ResourceManager.getCamera().setCenter(
				ResourceManager.getInstance().cameraWidth * 1.2f,
				ResourceManager.getInstance().cameraHeight * 1.3f);
	}
	public void showScore(){
		if(!mScoreShown) {
			mScoreShown = true;
			// All three flags are false, so the score layer is attached to the HUD without a
			// placeholder and the scene keeps drawing, updating and taking touches.
			getInstance().showLayer(new ScoreLayer(), false,false,false);
		}
	}

	public void showGame() {
		// Only onHideLayer is called; mCurrentLayer, mIsLayerShown and the HUD child stay as they
		// are.
		if (mIsLayerShown && mCurrentLayer != null)
			getInstance().mCurrentLayer.onHideLayer();
		ResourceManager.getCamera().setZoomFactor(0.4f);
		ResourceManager.getCamera().setCenter(
				ResourceManager.getInstance().cameraWidth / 2f,
				ResourceManager.getInstance().cameraHeight / 2f);

	}

	public void showScene(ManagedScene pManagedScene) {
		// The first scene ever shown becomes current at once, so the later mCurrentScene !=
		// mNextScene checks treat it as the same scene and do not unload it.
		if (mCurrentScene == null)
			mCurrentScene = pManagedScene;

		if (pManagedScene.hasLoadingScreen) {
			pManagedScene.setChildScene(
					pManagedScene.onLoadingScreenLoadAndShown(), true, true,
					true);

			// If another scene is still on its loading screen, its counter is restarted and its
			// loading screen removed, and the new scene takes its place as mNextScene under the
			// same handler.
			if (mLoadingScreenHandlerRegistered) {
				mNumFamesPassed = -1;
				mNextScene.clearChildScene();
				mNextScene.onLoadingScreenUnloadAndHidden();
			} else {
				mEngine.registerUpdateHandler(mLoadingScreenHandler);
				mLoadingScreenHandlerRegistered = true;
			}

			mNextScene = pManagedScene;
			mEngine.setScene(pManagedScene);
		} else {
			mNextScene = pManagedScene;

			// Immediate path, in a fixed order: set the engine scene, hide and unload the old
			// scene, load and show the new one, then make it current.
			mEngine.setScene(mNextScene);

			if (mCurrentScene != null && mCurrentScene != mNextScene) {
				mCurrentScene.onHideManagedScene();
				mCurrentScene.onUnloadManagedScene();
			}

			mNextScene.onLoadManagedScene();
			mNextScene.onShowManagedScene();

			mCurrentScene = mNextScene;
		}
	}

	public void showOptionsLayer(boolean pSuspendCurrentSceneUpdates) {
	}

	private Scene mPlaceholderModalScene;

	public boolean mIsLayerShown = false;

	private boolean mCameraHadHud = false;

	/**
	 * Layers are compared by mPriority. With priority 2 showing, a priority-1 request is only
	 * queued and the method returns. A request of equal or higher priority replaces the current
	 * layer.
	 */
	public void showLayer(ManagedLayer pLayer,
						  boolean pSuspendSceneDrawing,
						  boolean pSuspendSceneUpdates,
						  boolean pSuspendSceneTouchEvents) {

		/*
		 * if the new layer has a lower priority than the one already shown,
		 * queue it for later showing
		 */
		if (mCurrentLayer != null && mCurrentLayer.mPriority > pLayer.mPriority) {
			// The queue keeps a single layer: a request replaces the queued one when its priority
			// is equal or higher, so on ties the latest request wins.
			if (mQueuedLayer == null
					|| mQueuedLayer.mPriority <= pLayer.mPriority) {
				mQueuedLayer = pLayer;
			}
			return;
		}

		if (mCurrentLayer != null)
			getInstance().mCurrentLayer.onHideLayer();

		// Records whether the camera already had a HUD, so hideLayer removes only a placeholder
		// HUD created here.
		if (mEngine.getCamera().hasHUD()) {
			mCameraHadHud = true;
		} else {
			mCameraHadHud = false;
			final HUD placeHolderHud = new HUD();
			mEngine.getCamera().setHUD(placeHolderHud);
		}

		// When any flag is set, the flags are applied twice: to the HUD for the layer, and through
		// a placeholder child scene to the current game scene.
		if (pSuspendSceneDrawing || pSuspendSceneUpdates
				|| pSuspendSceneTouchEvents) {
			mEngine.getCamera()
					.getHUD()
					.setChildScene(pLayer, pSuspendSceneDrawing,
							pSuspendSceneUpdates, pSuspendSceneTouchEvents);
			/*
			 * Bind touch events on action down to the HUD
			 */
			mEngine.getCamera().getHUD()
					.setOnSceneTouchListenerBindingOnActionDownEnabled(true);

			/*
			 * Attach a placeholder child scene to the current scene so the
			 * requested suspension flags apply to it
			 */
			if (mPlaceholderModalScene == null) {
				// Created once and reused; its background is off so the scene underneath stays
				// visible.
				mPlaceholderModalScene = new Scene();
				mPlaceholderModalScene.setBackgroundEnabled(false);
			}
			// Throws a NullPointerException if no scene has been shown yet, because mCurrentScene
			// is still null.
			mCurrentScene.setChildScene(mPlaceholderModalScene,
					pSuspendSceneDrawing, pSuspendSceneUpdates,
					pSuspendSceneTouchEvents);
		} else {
			// The one-argument setChildScene attaches the layer without making it modal, so the
			// HUD and scene carry on as normal.
			mEngine.getCamera().getHUD().setChildScene(pLayer);

		}

		pLayer.setCamera(mEngine.getCamera());
		pLayer.onShowManagedLayer();

		mIsLayerShown = true;
		mCurrentLayer = pLayer;
	}

	public void hideLayer() {
		// The music call runs on every hideLayer, even when no layer is shown.
		SFXManager.musicInFGR();
		if (mIsLayerShown) {
			mEngine.getCamera().getHUD().clearChildScene();

			// The child scene is cleared only if it is still the placeholder, so a child scene
			// attached elsewhere is kept.
			if (mCurrentScene.hasChildScene()
					&& mCurrentScene.getChildScene() == mPlaceholderModalScene) {
				mCurrentScene.clearChildScene();
			}

			if (!mCameraHadHud) {
				mEngine.getCamera().setHUD(null);
			}

			mIsLayerShown = false;
			mCurrentLayer = null;

			// If a layer is queued, show it:
			if (mQueuedLayer != null) {
				// mCurrentLayer is already null at this point, so showLayer cannot queue the layer
				// again. The queued layer is always shown with touch suspension only, whatever
				// flags it was first requested with.
				showLayer(mQueuedLayer, false, false, true);
				mQueuedLayer = null;
			}

		}
	}

}
