/*
 * Draws a horizontal bar that fills from its left edge according to setProgress, with a second
 * sprite layered on top. It hides itself whenever the camera zoom factor drops below .6.
 */
package com.obvetro.elements;

import android.graphics.Color;

import com.obvetro.managers.ResourceManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class XPProgressBar extends Entity {

	Sprite mBar;

	public XPProgressBar() {
		createBar();
	}

	private void createBar() {
		mBar = new Sprite(0, 0, ResourceManager.uiMap.get("wloadof.png"),
				ResourceManager.getActivity().getVertexBufferObjectManager());

		// Attached after the bar so it draws on top, 2 units higher.
		Sprite barMask = new Sprite(0,2, ResourceManager.uiMap.get("wloadbgr.png"),
				ResourceManager.getActivity().getVertexBufferObjectManager());

		attachChild(mBar);
		attachChild(barMask);
		// Scaling about x = 0 makes the bar grow rightward from its left edge; it starts empty.
		mBar.setScaleCenterX(0f);
		mBar.setScaleX(0f);
		
		registerUpdateHandler(new IUpdateHandler()
		{

			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				// Both checks run every frame and use the same .6 threshold, so at most one of
				// them changes visibility.
				if(XPProgressBar.this.isVisible() && ResourceManager.getCamera().getZoomFactor() < .6f)
					XPProgressBar.this.setVisible(false);
				
				if(!XPProgressBar.this.isVisible() && ResourceManager.getCamera().getZoomFactor() >= .6f)
					XPProgressBar.this.setVisible(true);
				
			}
		});

	}

	/**
	 * Example: 0.5 fills half the bar. Any value above 1 is cut to 1 and recolours the bar. Values
	 * below 1, including negatives, pass through unchanged.
	 */
	public void setProgress(float prog) {

		if (prog > 1) {
			mBar.setColor(Color.parseColor("#000000"));
			prog = 1;
		}
		mBar.setScaleX(prog);
	}

}
