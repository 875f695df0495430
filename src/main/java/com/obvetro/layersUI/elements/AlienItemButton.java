/*
 * Grid tile for one alien that animates multi-frame images and, when tapped, swaps the current
 * display for the AlienHire panel of its ID.
 */
package com.obvetro.layersUI.elements;

import com.obvetro.layersUI.GrowHouseLayer;

import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AlienItemButton extends BaseItemButton {

	public AlienItemButton(int ID, float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, HashMap<String, ITiledTextureRegion> itemMap) {
		super(ID, pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, itemMap);
	}

	@Override
	protected void setItemState(AnimatedSprite img) {
		// This runs from the base constructor, before this class's constructor body, and it
		// touches only the passed image.
		if (img.getTileCount()>1) {
			img.animate(150);
		}
	}

	@Override
	void onClickAction() {
		GrowHouseLayer.getInstance().loadDisplay(new AlienHire(mID));
	}
}
