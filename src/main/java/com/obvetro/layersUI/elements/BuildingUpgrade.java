/*
 * Shows the upgrade offer for a building found by its angle: a preview of the next level's frame,
 * the price, and the capacity and output the next level would give. setupImage loads the row into
 * mCursor, which setupText and setupIcons read. setupText also disables mOKButton, so setupButtons
 * must have run before it. Confirming calls GameManager.upgradeBuilding, cancelling returns to
 * BuildingInfo, and onDetached closes the cursor.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.IconBloq;
import com.obvetro.layersUI.ResourceBuildingLayer;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.sprite.AnimatedSprite;

public class BuildingUpgrade extends BaseItemInfo {
	private Cursor mCursor;
	public BuildingUpgrade(int ID) {
		super(ID);
	}
	@Override public void setupButtons() {
		mOKButton = new TileButton(0,0,ResourceManager.uiMap.get("upgrade.png")) {
	        public void onClick() {
	        	GameManager.upgradeBuilding(mID);
	        }
		};
		mCancelButton = new TileButton(0,0,ResourceManager.uiMap.get("cancel.png")) {
	        public void onClick() {
	            ResourceBuildingLayer.getInstance().loadDisplay(new BuildingInfo(mID));
	        }
		};
	}
	
	@Override public void setupText() {
		mTitleText.setText("Upgrade "+mCursor.getString(mCursor.getColumnIndex("title")));
		// Level 3 is treated as the top level. The text says so and the OK button is disabled, so
		// upgradeBuilding cannot be reached from this panel.
		if(mCursor.getInt(mCursor.getColumnIndex("level"))==3) {
			mDescText.setText("This "+mCursor.getString(mCursor.getColumnIndex("title"))+" has been upgraded to the max already! Awesome, man!");
			mOKButton.setEnabled(false);
		}else if(mCursor.getInt(mCursor.getColumnIndex("_id"))!=0) {
			mDescText.setText("Upgrading this "+mCursor.getString(mCursor.getColumnIndex("title"))+" will seriously increase the"+
					" hourly output & maximum capacity.");
		}else {
			mDescText.setText("Upgrading this "+mCursor.getString(mCursor.getColumnIndex("title"))+" will seriously increase the"+
					" hourly output & your image.");
		}
	}
	
	@Override public AnimatedSprite setupImage() {
		mCursor = ResourceManager.mDB.getHouseByAngle(mID);
		mCursor.moveToFirst();
		AnimatedSprite tempSprite = new AnimatedSprite(0, 0, ResourceManager.bdMap.get(mCursor.getInt(mCursor.getColumnIndex("_id"))+".png"),
		        ResourceManager.getActivity().getVertexBufferObjectManager());
	    // The preview shows the next level: frames are zero-based, so tile index equal to the
	    // current level is the next level's frame, e.g. level 1 shows tile 1. At level 3 it stays
	    // on tile 2, the frame the other panels show for level 3.
	    if(mCursor.getInt(mCursor.getColumnIndex("level"))==3) {
	    	tempSprite.setCurrentTileIndex(2);
		}else {
			tempSprite.setCurrentTileIndex(mCursor.getInt(mCursor.getColumnIndex("level")));
		}
	    
	    return tempSprite;
	}

	@Override public void setupIcons() {
		// At level 3 no blocks are added. Otherwise every figure is for level+1, e.g. a level 2
		// building shows Level 3 with capacity and output computed for level 3.
		if(mCursor.getInt(mCursor.getColumnIndex("level"))!=3) {
			IconBloq priceBlock = new IconBloq("Price");
			priceBlock.addIcon("icomoney.png", String.valueOf(GameManager.getUpgradePrice(mCursor)));
			priceBlock.makeBGR();
			bloqList.add(priceBlock);
			
			IconBloq levelBlock = new IconBloq("Level");
			levelBlock.addIcon("icohouselvl.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("level"))+1));
			levelBlock.makeBGR();
			bloqList.add(levelBlock);
			
			String icon = "icowater.png";
			// Type 4 shows money. Any type outside 1 to 4 keeps the water icon.
			switch(mCursor.getInt(mCursor.getColumnIndex("type"))) {
				case 1:icon = "icowater.png";break;
				case 2:icon = "icolight.png";break;
				case 3:icon = "icoshit.png";break;
				case 4:icon = "icomoney.png";break;
			}
			if(mCursor.getInt(mCursor.getColumnIndex("_id"))!=0) {
				IconBloq cropBlock = new IconBloq("Capacity");
				cropBlock.addIcon(icon, String.valueOf(GameManager.getCapacity(mCursor, mCursor.getInt(mCursor.getColumnIndex("level"))+1)));
				cropBlock.makeBGR();
				bloqList.add(cropBlock);
			}
			
			IconBloq outputBlock = new IconBloq("Output");
			outputBlock.addIcon(icon, String.valueOf(GameManager.getOutput(mCursor, mCursor.getInt(mCursor.getColumnIndex("level"))+1))+"/hr");
			outputBlock.makeBGR();
			bloqList.add(outputBlock);
		}
	}
	
	@Override
	public void onDetached() {
		if(mCursor!=null) {
			mCursor.close();
		}
		super.onDetached();
	}
}
