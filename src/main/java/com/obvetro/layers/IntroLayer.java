/*
 * Covers the screen in black, starts the background music, and after a few frames asks the
 * activity to show the intro. onLoadLayer builds the black rectangle only on its first call but
 * starts the music on every load, and onShowLayer registers a one-shot frame counter.
 */
package com.obvetro.layers;

import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;

public class IntroLayer extends ManagedLayer {
	
	private static final IntroLayer INSTANCE = new IntroLayer();

	public static IntroLayer getInstance()	{return INSTANCE;}

	@Override
	public void onHideLayer() {
		SceneManager.getInstance().hideLayer();
	}

	@Override
	public void onLoadLayer() {
		SFXManager.musicInBGR();
		if (!mHasLoaded) {
			// The position is half the camera size because AndEngine places a rectangle by its
			// center, so this covers the whole camera view.
			Rectangle fadableBGRect = new Rectangle(ResourceManager.getInstance().cameraWidth / 2f, ResourceManager.getInstance().cameraHeight / 2f, ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getActivity().getVertexBufferObjectManager());
			fadableBGRect.setColor(0, 0, 0, 1);
			attachChild(fadableBGRect);
			mHasLoaded = true;
		}
	}

	@Override
	public void onShowLayer() {
		registerUpdateHandler(new IUpdateHandler() {

			// Wait a few frames before showing the intro
			int counter = 0;

			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				counter++;
				// Runs on the third update (counter reaches 3), then unregisters itself so
				// showIntro is called once per show.
				if (counter > 2) {
					ResourceManager.getActivity().showIntro();

					IntroLayer.this.unregisterUpdateHandler(this);
				}
			}

			@Override
			public void reset() {
			}
		});
	}

	@Override
	public void onUnloadLayer() {

	}
}
