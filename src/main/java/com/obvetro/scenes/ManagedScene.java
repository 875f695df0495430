package com.obvetro.scenes;

import org.andengine.entity.scene.Scene;

/**
 * A scene shown through SceneManager. With a minimum loading-screen time above 0 it gets a loading
 * screen, kept up until that time has passed and isLoaded is set.
 */
public abstract class ManagedScene extends Scene {
	public boolean hasLoadingScreen = false;
	public float minLoadingScreenTime = 0f;
	public float elapsedLoadingScreenTime = 0f;
	public boolean isLoaded = false;
	/**
	 * Set before onLoadScene runs. A scene that sets isLoaded itself later clears it in onLoadScene.
	 */
	public boolean willHandle_isLoaded = true;

	public ManagedScene() {
		this(0f);
	}

	public ManagedScene(float pLoadingScreenMinimumSecondsShown) {
		minLoadingScreenTime = pLoadingScreenMinimumSecondsShown;
		hasLoadingScreen = pLoadingScreenMinimumSecondsShown > 0;
	}

	public void onLoadManagedScene() {
		willHandle_isLoaded = true;
		onLoadScene();
		if (willHandle_isLoaded) {
			isLoaded = true;
		}
	}

	public void onShowManagedScene() {
		onShowScene();
	}

	public void onHideManagedScene() {
		onHideScene();
	}

	public void onUnloadManagedScene() {
		// Only a scene that has loaded is torn down.
		if (isLoaded) {
			isLoaded = false;
			onUnloadScene();
		}
	}

	public abstract Scene onLoadingScreenLoadAndShown();

	public abstract void onLoadingScreenUnloadAndHidden();

	public abstract void onLoadScene();

	public abstract void onShowScene();

	public abstract void onHideScene();

	public abstract void onUnloadScene();
}
