/*
 * Shows one weed strain, read by mID, as a buy panel for the building at mBuildingAngle.
 * setupImage loads the strain row into mCursor, and setupText and setupIcons read it through
 * isItemLocked, so setupImage must come first; setupText also needs mOKButton from setupButtons. A
 * strain whose unlock level is above the player's XP level is shown tinted black, with its
 * required level and a disabled buy button. Buying hides the current layer and starts a HippyAlien
 * if the cost is met, while Back rebuilds the building's strain grid.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;
import android.graphics.Color;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.IconBloq;
import com.obvetro.interactive.HippyAlien;
import com.obvetro.layersUI.WeedBuildingLayer;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;

import org.andengine.entity.sprite.AnimatedSprite;

/**
 * Buy panel for the weed strain mID, opened from the building at angle mBuildingAngle.
 */
public class WeedBuy extends BaseItemInfo {
	private Cursor mCursor;
	private int mBuildingAngle;
	public WeedBuy(int angle,int ID) {
		super(ID);
		mBuildingAngle = angle;
	}
	@Override public void setupButtons() {
		mOKButton = new TileButton(0,0,ResourceManager.uiMap.get("buy.png")) {
	        public void onClick() {
	        	// The layer is hidden before the resource check, so it closes whether or not the
	        	// purchase goes ahead.
	        	SceneManager.getInstance().mCurrentLayer.onHideLayer();
	        	// A separate cursor is opened for the click instead of using mCursor, and it is
	        	// closed at the end of the handler.
	        	Cursor c = ResourceManager.mDB.getWeedByID(mID);
	        	c.moveToFirst();
	        	// hasResources receives price, water, light, shit and joints, in that order, from
	        	// the strain row.
	        	if(GameManager.hasResources(c.getInt(c.getColumnIndex("price")),c.getInt(c.getColumnIndex("water")),
	        			c.getInt(c.getColumnIndex("light")),c.getInt(c.getColumnIndex("shit")),c.getInt(c.getColumnIndex("joints")))) {
	        		new HippyAlien(mBuildingAngle,mID,true);
	        	}
	        	if(c!=null) {
	    			c.close();
	    		}
	        }
		};
		mCancelButton = new TileButton(0,0,ResourceManager.uiMap.get("backbtn.png")) {
	        public void onClick() {	       	 
	        	// Looks up the building at mBuildingAngle to get its _id, then rebuilds that
	        	// building's strain grid.
	        	Cursor c = ResourceManager.mDB.getHouseByAngle(mBuildingAngle);
	        	c.moveToFirst();
	        	int id = c.getInt(c.getColumnIndex("_id"));
	        	// The grid list is built with the building's _id and angle plus the weed texture
	        	// map, the same arguments WeedGridList's constructor takes.
	        	WeedBuildingLayer.getInstance().loadDisplay(new WeedGridList(id,mBuildingAngle,ResourceManager.wdMap));
	        	if(c!=null) {
	    			c.close();
	    		}
	        }
		};
	}
	
	@Override public void setupText() {
		if(isItemLocked()!=1) {
			mTitleText.setText("The "+mCursor.getString(mCursor.getColumnIndex("title")));
			mDescText.setText(mCursor.getString(mCursor.getColumnIndex("desc")));
		}else {
			mOKButton.setEnabled(false);
			mTitleText.setText(mCursor.getString(mCursor.getColumnIndex("title"))+" Locked");
			mDescText.setText("You don't have enough experience to start growing this strain yet.");
		}
	}
	
	@Override public AnimatedSprite setupImage() {
		mCursor = ResourceManager.mDB.getWeedByID(mID);
		mCursor.moveToFirst();
		AnimatedSprite tempSprite = new AnimatedSprite(0, 0, ResourceManager.wdMap.get(mID+".png"),
		        ResourceManager.getActivity().getVertexBufferObjectManager());
		if(isItemLocked()==1){
	    	// Only a locked strain gets the black tint.
	    	tempSprite.setColor(Color.parseColor("#000000"));
	    }
	    // Tile 4 is the frame used for strains here, the same frame WeedItemButton sets in the
	    // grid.
	    tempSprite.setCurrentTileIndex(4);
	    return tempSprite;
	}
	private int isItemLocked() {
		// Returns 1 when the strain's locked level is above the player's level and 0 otherwise.
		// For example, locked 5 with player level 4 gives 1, and with player level 5 gives 0.
		return mCursor.getInt(mCursor.getColumnIndex("locked"))<=XPLevelManager.getInstance().mLevel? 0:1;
	}

	@Override public void setupIcons() {
		IconBloq costBlock,reqBlock;
		if(isItemLocked()!=1) {
			costBlock = new IconBloq("Requires");
			// Money is shown only when the joints column is 0. A strain with a joints cost shows
			// joints in place of the money price, alongside water, light and shit.
			if(mCursor.getInt(mCursor.getColumnIndex("joints"))==0) {
			costBlock.addIcon("icomoney.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("price"))));
			}else{costBlock.addIcon("icojoint.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("joints"))));}
			costBlock.addIcon("icowater.png",String.valueOf(mCursor.getInt(mCursor.getColumnIndex("water"))));
			costBlock.addIcon("icolight.png",String.valueOf(mCursor.getInt(mCursor.getColumnIndex("light"))));
			costBlock.addIcon("icoshit.png",String.valueOf(mCursor.getInt(mCursor.getColumnIndex("shit"))));
			costBlock.makeBGR();
		}else {
			// For a locked strain, the cost is replaced by the XP level at which it unlocks.
			costBlock = new IconBloq("Requires");
			costBlock.addIcon("icolvl.png",String.valueOf(mCursor.getInt(mCursor.getColumnIndex("locked"))));
			costBlock.makeBGR();
		}
		// The harvest block is shown for locked and unlocked strains alike: finish time, harvest
		// count and sale value.
		reqBlock = new IconBloq("Harvest");
		reqBlock.addIcon("icotime.png", convertTime(mCursor.getInt(mCursor.getColumnIndex("finish"))));
		reqBlock.addIcon("icoweed.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("harvest"))));
		reqBlock.addIcon("icomoney.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("sale"))));
		reqBlock.makeBGR();
		
		bloqList.add(costBlock);
		bloqList.add(reqBlock);
	}
	
	@Override
	public void onDetached() {
		if(mCursor!=null) {
			mCursor.close();
		}
		super.onDetached();
	}
}
