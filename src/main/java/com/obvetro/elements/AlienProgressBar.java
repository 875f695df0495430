/*
 * Shows a pulsing bar sprite whose frame reflects a progress fraction, and hides it while the
 * camera is zoomed out. The constructor starts an endless scale pulse and a per-frame visibility
 * check, and setProgress picks the frame.
 */
package com.obvetro.elements;

import com.obvetro.managers.ResourceManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;

public class AlienProgressBar extends Entity{

	AnimatedSprite mBar;
	public AlienProgressBar(){
		createBar();
	}

	private void createBar() {
		mBar = new AnimatedSprite(0,0, ResourceManager.uiMap.get("alienworkbar.png"),ResourceManager.getActivity().getVertexBufferObjectManager());
		attachChild(mBar);
		mBar.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.5f, 1, 0.9f), new ScaleModifier(0.5f, 0.9f, 1))));
		registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The bar is hidden below zoom 0.6 and shown again at 0.6 or more. The camera is
				// checked on every update.
				if(isVisible()&&ResourceManager.getCamera().getZoomFactor()<0.6f)
					setVisible(false);
				if(!isVisible()&&ResourceManager.getCamera().getZoomFactor()>=0.6f)
					setVisible(true);
			}
		});
	}
	
	public void setProgress(float prog) {
		// Maps a 0..1 fraction onto frames 0 to 7: 0.5 gives round(4.0)=4, while 0.95 gives
		// round(7.6)=8 and is clamped to 7. Negative input clamps to 0.
		int progress = Math.round(8 * prog);
		if(progress<0)
			progress=0;
		if(progress>7)
			progress=7;
		mBar.setCurrentTileIndex(progress);
	}
}
