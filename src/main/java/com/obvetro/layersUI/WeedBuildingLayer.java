/*
 * Builds the menu for a weed building: a title image picked by the building's ID and three stacked
 * buttons, each opening a different panel through loadDisplay. It draws into BaseBuildingLayer's
 * mBGR and passes on its mID and mAngle.
 */
package com.obvetro.layersUI;

import com.obvetro.buttons.GrowButton;
import com.obvetro.layersUI.elements.BuildingMove;
import com.obvetro.layersUI.elements.BuildingSell;
import com.obvetro.layersUI.elements.WeedGridList;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.sprite.Sprite;

public class WeedBuildingLayer extends BaseBuildingLayer{
	
	/**
	 * Built with the no-argument constructor, so it starts with whatever mID and mAngle that
	 * constructor leaves.
	 */
	private static final WeedBuildingLayer INSTANCE = new WeedBuildingLayer();
	
	public WeedBuildingLayer() {
		super();
	}
	
	public WeedBuildingLayer(int ID, int angle) {
		super(ID, angle);
	}
	
	public static WeedBuildingLayer getInstance() {
        return INSTANCE;
    }
	
	@Override
	public void setupLayer(){
		
		// The title texture is looked up in bdMap2 as the ID plus ".png", e.g. ID 7 gives "7.png".
		Sprite titleSprite = new Sprite(mBGR.getWidth() / 2, 
				mBGR.getHeight() - (70 * ResourceManager.mScale), 
				ResourceManager.bdMap2.get(mID + ".png"), 
				ResourceManager.getActivity().getVertexBufferObjectManager());
		mBGR.attachChild(titleSprite);
		
		// All three buttons share x 158 and step down by 75 scaled units: 305, 230, 155.
		GrowButton Build = new GrowButton((158 * ResourceManager.mScale),
				(305 * ResourceManager.mScale),
				ResourceManager.uiMap.get("plant.png")) {
			
			@Override
			public void onClick() {
				// The plant panel is the only one that gets the building ID and wdMap; the move
				// and sell panels get just the angle.
				WeedBuildingLayer.this.loadDisplay(new WeedGridList(WeedBuildingLayer.this.mID,
						WeedBuildingLayer.this.mAngle, ResourceManager.wdMap));
			}
		};
		mBGR.attachChild(Build);
		registerTouchArea(Build);
		
		GrowButton Move = new GrowButton((158 * ResourceManager.mScale),
				(230 * ResourceManager.mScale),
				ResourceManager.uiMap.get("move.png")) {
			
			@Override
			public void onClick() {
				WeedBuildingLayer.this.loadDisplay(new BuildingMove(WeedBuildingLayer.this.mAngle));
			}
		};
		mBGR.attachChild(Move);
		registerTouchArea(Move);
		
		GrowButton Sell = new GrowButton((158 * ResourceManager.mScale),
				(155 * ResourceManager.mScale),
				ResourceManager.uiMap.get("sell.png")) {
			
			@Override
			public void onClick() {
				WeedBuildingLayer.this.loadDisplay(new BuildingSell(WeedBuildingLayer.this.mAngle));
			}
		};
		mBGR.attachChild(Sell);
		registerTouchArea(Sell);
		
	}

}
