/*
 * Shows a panel that offers to fill one resource building's water, light or shit stock up to its
 * cap in exchange for joints. setupImage loads the building row by angle into mCursor and computes
 * cap, current and price. setupText, setupIcons and refillClick all read that cursor, and mCursor
 * is assigned nowhere else, so setupImage has to run before them. Paying reloads a fresh
 * BuildingRefill so the figures are read again. Cancelling returns to BuildingInfo for the same
 * building, and onDetached closes the cursor.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.IconBloq;
import com.obvetro.layersUI.ResourceBuildingLayer;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.sprite.AnimatedSprite;

public class BuildingRefill extends BaseItemInfo {
	private Cursor mCursor;
	/**
	 * cap, cur and price stay 0 and icon stays water until getRefillInfo runs. A type other than 1
	 * to 3 leaves them that way, except price, which becomes 1.
	 */
	int cap=0,cur=0,price=0;
	String icon = "icowater.png";
	public BuildingRefill(int ID) {
		super(ID);
	}
	@Override public void setupButtons() {
		mOKButton = new TileButton(0,0,ResourceManager.uiMap.get("refillbtn.png")) {
	        public void onClick() {
	        	refillClick();
	        }
		};
		mCancelButton = new TileButton(0,0,ResourceManager.uiMap.get("cancel.png")) {
	        public void onClick() {
	            ResourceBuildingLayer.getInstance().loadDisplay(new BuildingInfo(mID));
	        }
		};
	}
	protected void refillClick() {
		// The figures are recomputed at click time, so the charge and the amount added use the
		// score row as it is now rather than as it was when the panel opened.
		getRefillInfo();
		if(GameManager.spendJoints(price)) {
        	//pay the piper
        	switch(mCursor.getInt(mCursor.getColumnIndex("type"))) {
        		case 1:ResourceManager.mDB.increaseResources(0,cap-cur,0,0,0,0); GameManager.showToast("Sweet! You've just topped off your Water Resources!");break;
        		case 2:ResourceManager.mDB.increaseResources(0,0,cap-cur,0,0,0); GameManager.showToast("Sweet! You've just topped off your Light Resources!");break;
        		case 3:ResourceManager.mDB.increaseResources(0,0,0,cap-cur,0,0); GameManager.showToast("Sweet! You've just topped off your Fertilizer Resources!");break;
        		
        	}
        	//update the display
        	ResourceBuildingLayer.getInstance().loadDisplay(new BuildingRefill(mID));
    	}else {GameManager.noJointText();}
	}
	
	@Override public void setupText() {
		String units = "Resources";
		// The type column picks the wording. Any type outside 1 to 3 keeps the generic
		// "Resources".
		switch(mCursor.getInt(mCursor.getColumnIndex("type"))) {
		case 1:units = "Water Supply";break;
		case 2:units = "Light Supply";break;
		case 3:units = "Fertilizer Supply";break;
		
	}
		mTitleText.setText("Refill "+units);
		mDescText.setText("Use joints to bribe the supply manager and instantly top off your "+units);
	}
	
	@Override public AnimatedSprite setupImage() {
		mCursor = ResourceManager.mDB.getHouseByAngle(mID);
		mCursor.moveToFirst();
		getRefillInfo();
		// The texture is looked up by the row's _id plus ".png". Tile index level-1 shows the
		// current level's frame, so a level 1 building uses tile 0.
		AnimatedSprite tempSprite = new AnimatedSprite(0, 0, ResourceManager.bdMap.get(mCursor.getInt(mCursor.getColumnIndex("_id"))+".png"),
		        ResourceManager.getActivity().getVertexBufferObjectManager());
	    tempSprite.setCurrentTileIndex(mCursor.getInt(mCursor.getColumnIndex("level"))-1);
	    return tempSprite;
	}

	@Override public void setupIcons() {

		IconBloq priceBlock = new IconBloq("Price");
		priceBlock.addIcon("icojoint.png", String.valueOf(price));
		priceBlock.makeBGR();
		bloqList.add(priceBlock);
		
		IconBloq curBlock = new IconBloq("Current");
		curBlock.addIcon(icon,String.valueOf(cur));
		curBlock.makeBGR();
		bloqList.add(curBlock);

		IconBloq capBlock = new IconBloq("Capacity");
		capBlock.addIcon(icon,String.valueOf(cap));
		capBlock.makeBGR();
		bloqList.add(capBlock);
		

	}
	
	/**
	 * Price scales with the missing amount using integer division: one joint per 10 water, per 8
	 * light or per 4 shit. For example, a water building with cap 500 and cur 430 gives 70/10 = 7.
	 * A gap smaller than the divisor, such as 6, divides to 0 and is raised to 1 below.
	 */
	private void getRefillInfo() {
		Cursor tCur = ResourceManager.mDB.getScore();
		tCur.moveToFirst();
    	switch(mCursor.getInt(mCursor.getColumnIndex("type"))) {
    		case 1:cap = GameManager.calculateWaterCap(ResourceManager.mDB);cur = tCur.getInt(tCur.getColumnIndex("water"));price = (cap-cur)/10;icon = "icowater.png";break;
    		case 2:cap = GameManager.calculateLightCap(ResourceManager.mDB);cur = tCur.getInt(tCur.getColumnIndex("light"));price = (cap-cur)/8;icon = "icolight.png";break;
    		case 3:cap = GameManager.calculateShitCap(ResourceManager.mDB);cur = tCur.getInt(tCur.getColumnIndex("shit"));price = (cap-cur)/4;icon = "icoshit.png";break;
    		
    	}
    	if(price==0) {
    		price = 1;
    	}
    	// Only the score cursor is closed here. mCursor stays open for the other setup methods
    	// until onDetached.
    	tCur.close();
	}
	
	@Override
	public void onDetached() {
		if(mCursor!=null) {
			mCursor.close();
		}
		super.onDetached();
	}
}
