/*
 * An empty layer with no content, shown by UFOMover while the UFO lands; hiding it just asks
 * SceneManager to hide the layer.
 */
package com.obvetro.layers;

import com.obvetro.managers.SceneManager;

public class EmptyLayer extends ManagedLayer {

	private static final EmptyLayer INSTANCE = new EmptyLayer();

	public static EmptyLayer getInstance() {
		return INSTANCE;
	}

	@Override
	public void onHideLayer() {
		SceneManager.getInstance().hideLayer();
	}

	@Override
	public void onLoadLayer() {
		// Loading only sets the flag; nothing is built.
		if (!mHasLoaded) {
			mHasLoaded = true;
		}
	}

	@Override
	public void onShowLayer() {
	}

	@Override
	public void onUnloadLayer() {

	}
}
