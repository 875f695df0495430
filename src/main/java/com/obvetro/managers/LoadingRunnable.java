/*
 * Wraps a loading step: when run, it shows its text on the scene's loading label, then runs the
 * subclass's onLoad work.
 */
package com.obvetro.managers;

import com.obvetro.scenes.ManagedGameScene;

public abstract class LoadingRunnable implements Runnable {

    private final String mLoadingText;
    private final ManagedGameScene mGameScene;

    public LoadingRunnable(final String pLoadingText, final ManagedGameScene pGameScene) {
    	mLoadingText = pLoadingText;
    	mGameScene = pGameScene;
    }

    @Override
    public void run() {
        // Text that is null or blank leaves the label unchanged, but onLoad still runs.
        if (mLoadingText != null && mLoadingText.trim().length() != 0) {
            if (mGameScene != null && mGameScene.mLoadingText != null && mLoadingText != null) {
            	mGameScene.mLoadingText.setText(mLoadingText);
            }
        }
        
        onLoad();
    }

    public abstract void onLoad();
}
