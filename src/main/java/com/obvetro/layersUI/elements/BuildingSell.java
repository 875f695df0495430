/*
 * Shows a confirmation panel for selling a building found by its angle, with the amount received
 * shown as half its stored price. setupImage loads the row into mCursor, setupText and setupIcons
 * then read it, and onDetached closes it. Confirming hands the building's angle to a new
 * UFODestroyer, and cancelling goes back to BuildingInfo.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.IconBloq;
import com.obvetro.interactive.UFODestroyer;
import com.obvetro.layersUI.ResourceBuildingLayer;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.sprite.AnimatedSprite;

public class BuildingSell extends BaseItemInfo {
	private Cursor mCursor;
	public BuildingSell(int ID) {
		super(ID);
	}
	@Override public void setupButtons() {
		mOKButton = new TileButton(0,0,ResourceManager.uiMap.get("sell.png")) {
	        public void onClick() {
	        	UFODestroyer newShip = new UFODestroyer();
	        	// The sale itself is left to UFODestroyer; nothing in this panel writes to the
	        	// database.
	        	newShip.createUFO(mID);
	        }
		};
		mCancelButton = new TileButton(0,0,ResourceManager.uiMap.get("cancel.png")) {
	        public void onClick() {
	            ResourceBuildingLayer.getInstance().loadDisplay(new BuildingInfo(mID));
	        }
		};
	}
	
	@Override public void setupText() {
		mTitleText.setText("Sell "+mCursor.getString(mCursor.getColumnIndex("title")));
		mDescText.setText("Are you sure you want to sell "+mCursor.getString(mCursor.getColumnIndex("title"))+"?");
	}
	
	@Override public AnimatedSprite setupImage() {
		mCursor = ResourceManager.mDB.getHouseByAngle(mID);
		mCursor.moveToFirst();
		AnimatedSprite tempSprite = new AnimatedSprite(0, 0, ResourceManager.bdMap.get(mCursor.getInt(mCursor.getColumnIndex("_id"))+".png"),
		        ResourceManager.getActivity().getVertexBufferObjectManager());
	    // As in the other building panels, tile index level-1 shows the frame for the current
	    // level.
	    tempSprite.setCurrentTileIndex(mCursor.getInt(mCursor.getColumnIndex("level"))-1);
	    return tempSprite;
	}

	@Override public void setupIcons() {
		IconBloq priceBlock = new IconBloq("Receive");
		// Half the price is computed as a float and truncated by the int cast. For example, a
		// price of 75 gives 37.5 and shows 37.
		priceBlock.addIcon("icomoney.png", String.valueOf((int) (mCursor.getInt(mCursor.getColumnIndex("price"))*0.5f)));
		priceBlock.makeBGR();
		
		bloqList.add(priceBlock);
	}
	
	@Override
	public void onDetached() {
		if(mCursor!=null) {
			mCursor.close();
		}
		super.onDetached();
	}
}
