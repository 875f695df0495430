/*
 * A grid tile for a building type. Clicking it replaces the GrowHouseLayer display with a
 * BuildingBuy panel for that tile's id.
 */
package com.obvetro.layersUI.elements;

import com.obvetro.layersUI.GrowHouseLayer;

import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BuildingItemButton extends BaseItemButton{
	private boolean mLocked = true;
	
	public BuildingItemButton(int ID, float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, HashMap<String, ITiledTextureRegion> itemMap) {
		super(ID, pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, itemMap);
		
	}

	@Override
	void onClickAction() {
		GrowHouseLayer.getInstance().loadDisplay(new BuildingBuy(mID));
	}

	@Override
	void setItemState(AnimatedSprite itemSprite) {
	}
}
