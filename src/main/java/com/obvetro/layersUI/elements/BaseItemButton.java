/*
 * Square tile sprite that fits an item image inside itself and keeps locked items tinted black. On
 * touch-down it plays a click sound and calls the subclass's onClickAction. Both constructors fit
 * the image the same way and differ only in whether mAngle comes from the caller or is 0. The lock
 * state starts true and is set from the grid's 0/1 check through setItemLocked.
 */
package com.obvetro.layersUI.elements;

import android.graphics.Color;

import com.obvetro.managers.SFXManager;

import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseItemButton extends Sprite {

	public final int mID;
	public final int mAngle;
	AnimatedSprite img;
	public boolean mIsLocked = true;
	public Sprite box;

    public BaseItemButton(int ID, float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, HashMap<String, ITiledTextureRegion> itemMap) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
		mID = ID;
		mAngle = 0;
		// The '<id>.png' region must exist in itemMap. A tall image gets height 0.85 × tile and
		// width 0.9 × tile × w/h; otherwise the width is 0.85 × tile and the height 0.9 × tile ×
		// h/w. For a 94 tile and a 50×100 image, that gives about 42.3 wide and 79.9 high.
		if (itemMap.get(mID+".png").getWidth() <  itemMap.get(mID+".png").getHeight()) {
			float scaledWidth = (0.9f*pHeight*itemMap.get(mID+".png").getWidth())/itemMap.get(mID+".png").getHeight();
			img = new AnimatedSprite(getWidth()/2, getHeight()/2, scaledWidth, 0.85f*pHeight, itemMap.get(mID+".png"), getVertexBufferObjectManager());
		} else {
			float scaledHeight = (0.9f*pWidth*itemMap.get(mID+".png").getHeight())/itemMap.get(mID+".png").getWidth();
			img = new AnimatedSprite(getWidth()/2, getHeight()/2, pWidth*0.85f, scaledHeight, itemMap.get(mID+".png"), getVertexBufferObjectManager());
		}
		attachChild(img);
		// Because this is called from the constructor, an override runs before its subclass's
		// constructor body.
		setItemState(img);
    }

	public BaseItemButton(int angle, int ID, float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, HashMap<String, ITiledTextureRegion> itemMap) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
		mID = ID;
		mAngle = angle;
		if (itemMap.get(mID+".png").getWidth() <  itemMap.get(mID+".png").getHeight()) {
			float scaledWidth = (0.9f*pHeight*itemMap.get(mID+".png").getWidth())/itemMap.get(mID+".png").getHeight();
			img = new AnimatedSprite(getWidth()/2, getHeight()/2, scaledWidth, 0.85f*pHeight, itemMap.get(mID+".png"), getVertexBufferObjectManager());
		} else {
			float scaledHeight = (0.9f*pWidth*itemMap.get(mID+".png").getHeight())/itemMap.get(mID+".png").getWidth();
			img = new AnimatedSprite(getWidth()/2, getHeight()/2, pWidth*0.85f, scaledHeight, itemMap.get(mID+".png"), getVertexBufferObjectManager());
		}
		attachChild(img);
		setItemState(img);
	}

	abstract void setItemState(AnimatedSprite pIMG);
	
	abstract void onClickAction();

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			SFXManager.playClick(1, 0.5f);
			onClickAction();
		}

		// Every touch action is consumed, but only ACTION_DOWN triggers the click.
		return true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// The black tint is applied again on every frame while the item is locked.
		if (mIsLocked) {
			img.setColor(Color.parseColor("#000000"));
		}
	}

	public void setItemLocked (int index) {
		// Only 1 means locked; 0 or any other value unlocks.
		if (index == 1) {
			mIsLocked = true;
		} else {
			mIsLocked = false;
		}
	}
}
