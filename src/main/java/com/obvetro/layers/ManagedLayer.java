package com.obvetro.layers;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

/**
 * A layer SceneManager shows as the HUD's child scene. Its background is off so the game shows
 * through. A layer of higher mPriority is not replaced by one of lower priority, which is queued.
 */
public abstract class ManagedLayer extends Scene {
	public int mPriority = 0;
	protected boolean mHasLoaded = false;
	protected Camera mCamera;

	public ManagedLayer() {
		super();
		setBackgroundEnabled(false);
	}

	public void setCamera(Camera pCamera) {
		mCamera = pCamera;
	}

	/**
	 * Runs on every show; each layer builds itself only on its first load.
	 */
	public void onShowManagedLayer() {
		onLoadLayer();
		onShowLayer();
	}

	public abstract void onLoadLayer();

	public abstract void onShowLayer();

	public abstract void onHideLayer();

	public abstract void onUnloadLayer();
}
