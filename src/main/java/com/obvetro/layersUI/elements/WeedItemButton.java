/*
 * A single cell in the weed strain grid. Clicking it opens WeedBuy for this strain, using the
 * building angle the button was built with.
 */
package com.obvetro.layersUI.elements;

import com.obvetro.layersUI.WeedBuildingLayer;

import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class WeedItemButton extends BaseItemButton {
	private boolean mLocked = true;
	private int mAngle;
	
	public WeedItemButton(int angle,int ID, float pX, float pY, float pWidth, float pHeight,ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, HashMap<String, ITiledTextureRegion> itemMap) {
		super(ID, pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, itemMap);
		mAngle = angle;
	}

	@Override
	void onClickAction() {
		WeedBuildingLayer.getInstance().loadDisplay(new WeedBuy(mAngle,mID));
	}

	@Override
	void setItemState(AnimatedSprite itemSprite) {
		// Every strain cell uses tile 4, the same frame WeedBuy shows for the strain image,
		// whatever the strain's state.
		itemSprite.setCurrentTileIndex(4);
	}
}
