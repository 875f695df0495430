/*
 * Builds a titled panel of icons, each carrying a value label. Callers add icons with addIcon,
 * then call makeBGR, which picks a background image for the icon count, adds a fitted title, lays
 * the icons on it and sizes this entity to the background.
 */
package com.obvetro.elements;

import android.graphics.Color;

import com.obvetro.managers.ResourceManager;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class IconBloq extends Entity{

	ArrayList<Sprite> iconList = new ArrayList<Sprite>();
	String mTitle;
	Sprite bgrSprite;
	/**
	 * Layout cursor for the icons: x advances after each icon and y stays fixed.
	 */
	float x = 27*ResourceManager.mScale;
	float y = 26*ResourceManager.mScale;
	
	public IconBloq(String title){
		mTitle=title;
		
	}

	public void makeBGR() {
		int slots = iconList.size();
		// Only counts 1 to 6 select a background; the case for 6 uses iconbgrx.png.
		switch(slots){
		case 1: bgrSprite = new Sprite(0, 0, ResourceManager.uiMap.get("iconbgr1.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			break;
		case 2: bgrSprite = new Sprite(0, 0, ResourceManager.uiMap.get("iconbgr2.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			break;
		case 3: bgrSprite = new Sprite(0, 0, ResourceManager.uiMap.get("iconbgr3.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		break;	
		case 4: bgrSprite = new Sprite(0, 0, ResourceManager.uiMap.get("iconbgr4.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		break;	
		case 5:bgrSprite = new Sprite(0, 0, ResourceManager.uiMap.get("iconbgr5.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		break;	
		case 6: bgrSprite = new Sprite(0, 0, ResourceManager.uiMap.get("iconbgrx.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		break;	
		}
		
		Text text = new Text(0, 0, ResourceManager.BigFont, mTitle, ResourceManager.getActivity().getVertexBufferObjectManager());
		text.setColor(Color.parseColor("#ffcc33"));
		text.setScale(0.8f);
		// A title wider than 75% of the background is shrunk to fit, replacing the 0.8 scale. For
		// example, a 200-wide title on a 160-wide background has a limit of 120 and gets scale
		// 0.6.
		if(text.getWidth()>bgrSprite.getWidth()*0.75f)
			text.setScale((bgrSprite.getWidth()*0.75f)/text.getWidth());
		text.setPosition(bgrSprite.getWidth()/2, bgrSprite.getHeight()*0.8f);
		bgrSprite.attachChild(text);
		attachAllIcons();
		// The size comes from the background, so the next line centres the background in this
		// entity.
		setSize(bgrSprite.getWidth(), bgrSprite.getHeight());
		bgrSprite.setPosition(getWidth()/2, getHeight()/2);
		attachChild(bgrSprite);
	}

	private void attachAllIcons() {
		// A single icon is centred horizontally. Several icons go left to right from x with a
		// 3*mScale gap; for example, 50-wide icons at mScale 1 sit at 27, 80 and 133.
		if(iconList.size()==1){
			iconList.get(0).setPosition(bgrSprite.getWidth()/2, y);
			bgrSprite.attachChild(iconList.get(0));
		}
		else{
		for(Sprite curSprite:iconList){
			curSprite.setPosition(x, y);
			bgrSprite.attachChild(curSprite);
			x=x+curSprite.getWidth()+3*ResourceManager.mScale;
		}}
	}

	public void addIcon(String name, String value) {
		Sprite icon = new Sprite(0,0, ResourceManager.uiMap.get(name), ResourceManager.getActivity().getVertexBufferObjectManager());
		Text text = new Text(0, 0, ResourceManager.BigFont, value, ResourceManager.getActivity().getVertexBufferObjectManager());
		
		text.setColor(Color.parseColor("#6d481b"));
		text.setScale(0.8f);
		if(text.getWidth()>icon.getWidth()*0.75f)
			text.setScale((icon.getWidth()*0.75f)/text.getWidth());
		
		
		
		// The label sits just left of the icon's centre and low, at 22% of its height. It is
		// fitted to 75% of the icon's width in the same way as the title.
		text.setPosition(icon.getWidth()/2-1*ResourceManager.mScale, icon.getHeight()*0.22f);
		icon.attachChild(text);
		
		// The icon is only stored here; makeBGR attaches it to the background later.
		iconList.add(icon);
	}
}
