package com.obvetro.scenes;

import com.obvetro.managers.ResourceManager;

import org.andengine.entity.scene.Scene;

/**
 * A scene with no loading screen whose textures are unloaded with it.
 */
public abstract class ManagedSplashScreen extends ManagedScene {
	public final ManagedSplashScreen thisManagedSplashScene = this;

	public abstract void unloadSplashTextures();

	@Override
	public Scene onLoadingScreenLoadAndShown() {
		return null;
	}

	@Override
	public void onLoadingScreenUnloadAndHidden() {
	}

	@Override
	public void onShowScene() {
	}

	@Override
	public void onHideScene() {
	}

	@Override
	public void onUnloadScene() {
		// Cleared on the update thread, like ManagedGameScene.
		ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				unloadSplashTextures();
				thisManagedSplashScene.detachChildren();
				thisManagedSplashScene.clearEntityModifiers();
				thisManagedSplashScene.clearTouchAreas();
				thisManagedSplashScene.clearUpdateHandlers();
			}
		});
	}
}
