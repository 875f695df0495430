/*
 * Fills the grow house's building panel with a title image and a sound chosen by the building id,
 * plus three stacked buttons that open the upgrade, build and hire panels through loadDisplay. The
 * shared instance is built with the no-argument constructor; the angle constructor passes its
 * value to the base class.
 */
package com.obvetro.layersUI;

import com.obvetro.buttons.TileButton;
import com.obvetro.layersUI.elements.AlienGridList;
import com.obvetro.layersUI.elements.BuildingGridList;
import com.obvetro.layersUI.elements.BuildingUpgrade;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

import org.andengine.entity.sprite.Sprite;

public class GrowHouseLayer extends BaseBuildingLayer {
    private static final GrowHouseLayer INSTANCE = new GrowHouseLayer();

    public GrowHouseLayer() {}

    public GrowHouseLayer(int tmpAngle){
    	super(tmpAngle);

    }
    
    public static GrowHouseLayer getInstance() {
		return INSTANCE;
    }



	public void setupLayer() {
	        //Add Title Text
	        Sprite title = new Sprite(mBGR.getWidth()/2, mBGR.getHeight()-(70*ResourceManager.mScale), ResourceManager.bdMap2.get(mID+".png"),
	                ResourceManager.getActivity().getVertexBufferObjectManager());
	        mBGR.attachChild(title);
	        
	        // The sound for this id is tried first; if that call throws any exception, the generic
	        // click sound plays instead.
	        try{
	        	SFXManager.playSFX(SFXManager.soundMap.get(mID+".mp3"), false);
	        }
	        catch(Exception e){
	        	SFXManager.playSFX(SFXManager.mClick2, false);
	        }
	        
	        // The three buttons share x = 158*mScale and step down from y 315 to 250 to 180. Each
	        // is attached to the background so it draws, and registered on the layer so it
	        // receives touches.
	        TileButton Upgrade = new TileButton(158*ResourceManager.mScale,ResourceManager.mScale*315, ResourceManager.uiMap.get("upgrade.png")){
	        	@Override
				public void onClick() {	loadDisplay(new BuildingUpgrade(mAngle));}        	
	        };	
	        mBGR.attachChild(Upgrade);
	        registerTouchArea(Upgrade);
	        
	        TileButton Build = new TileButton(158*ResourceManager.mScale, ResourceManager.mScale*250, ResourceManager.uiMap.get("build.png")){
	        	@Override
				public void onClick() {	loadDisplay(new BuildingGridList(ResourceManager.bdMap));}        	
	        };	
	        mBGR.attachChild(Build);
	        registerTouchArea(Build);

	        TileButton Hire = new TileButton(158*ResourceManager.mScale, ResourceManager.mScale*180, ResourceManager.uiMap.get("hire.png")){
	        	@Override
				public void onClick() {	loadDisplay(new AlienGridList(ResourceManager.ai3Map));}        	
	        };	
	        mBGR.attachChild(Hire);
	        registerTouchArea(Hire);
	}

}
