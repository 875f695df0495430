/*
 * A larger progress bar made of a background, an "off" track and a fill sprite drawn in that
 * order, with the fill scaled from its left edge. It starts empty.
 */
package com.obvetro.elements;

import android.graphics.Color;

import com.obvetro.managers.ResourceManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class WeedProgressBar extends Entity
{
	Sprite mBar;
	
	public WeedProgressBar()
	{
		createBar();
	}
	private void createBar()
	{
		mBar = new Sprite(0,0,ResourceManager.uiMap.get("wloadon.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite barMask = new Sprite(0,0,ResourceManager.uiMap.get("wloadbgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite barOff = new Sprite(0,0,ResourceManager.uiMap.get("wloadof.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		attachChild(barMask);
		attachChild(barOff);
		attachChild(mBar);
		mBar.setScaleCenterX(0);
		mBar.setScaleX(0);
	}
	public void setProgress(float prog)
	{
		// Above 1, the bar is shown full and recolored. For example, 0.25 fills a quarter of the
		// bar.
		if(prog > 1)
		{
			mBar.setColor(Color.parseColor("#000000"));
			prog = 1;
		}
		mBar.setScaleX(prog);
	}
}
