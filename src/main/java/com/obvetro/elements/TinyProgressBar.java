/*
 * A small progress bar whose fill sprite sits over a backing sprite and is scaled from its left
 * edge by setProgress. It hides itself while the camera zoom factor is below 0.6.
 */
package com.obvetro.elements;

import android.graphics.Color;

import com.obvetro.managers.ResourceManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class TinyProgressBar extends Entity
{
	Sprite mBar;
	
	public TinyProgressBar()
	{
		createBar();
	}
	private void createBar()
	{
		mBar = new Sprite(0,0,ResourceManager.uiMap.get("minib.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite barMask = new Sprite(0,0,ResourceManager.uiMap.get("minip.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		attachChild(barMask);
		attachChild(mBar);
		
		mBar.setScaleCenterX(0);
		mBar.setScaleX(0);
		
		// hide the bar when the camera is zoomed out far
		registerUpdateHandler(new IUpdateHandler() 
		{
			public void reset() 
			{
				
			}
			public void onUpdate(float pSecondsElapsed) 
			{	
				// This runs every frame. Each branch fires only when the state needs to flip, so
				// zooming from 0.7 to 0.5 hides the bar once.
				if(isVisible() && ResourceManager.getCamera().getZoomFactor() < 0.6f)
					setVisible(false);
				if(!isVisible() && ResourceManager.getCamera().getZoomFactor() >= 0.6f)
					setVisible(true);
			}
		});
	
	}
	public void setProgress(float prog)
	{
		// A value above 1 recolors the fill and is clamped to a full bar. For example, 1.4 shows
		// as full and 0.5 fills half.
		if(prog > 1)
		{
			mBar.setColor(Color.parseColor("#000000"));
			prog = 1;
		}
		mBar.setScaleX(prog);
	}
	
}
