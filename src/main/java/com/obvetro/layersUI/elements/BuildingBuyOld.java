/*
 * Shows a simpler buy panel for a building type, with no icon bloqs. setupImage opens the
 * building's row by id, and setupText fills the title, the description and the hidden price text
 * from it. It uses the same lock rule as BuildingBuy, based on XP level and the required building.
 * Clicking buy switches to the game scene and starts UFOBuilder without checking resources.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;

import com.obvetro.buttons.TileButton;
import com.obvetro.interactive.UFOBuilder;
import com.obvetro.layersUI.GrowHouseLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;

import org.andengine.entity.sprite.AnimatedSprite;

public class BuildingBuyOld extends BaseItemInfo {
	private Cursor mCursor;
	
	public BuildingBuyOld(int id) {
		super(id);

	}




	@Override
	public void setupButtons() {
		mOKButton = new TileButton(0, 0, ResourceManager.uiMap.get("buy.png")) {

			@Override
			public void onClick() {

				SceneManager.getInstance().showGame();
				UFOBuilder.getInstance().createUFO(BuildingBuyOld.this.mID);
			}
		};
		mCancelButton = new TileButton(0, 0,
				ResourceManager.uiMap.get("cancel.png")) {

			@Override
			public void onClick() {

				GrowHouseLayer.getInstance().loadDisplay(new BuildingGridList(ResourceManager.bdMap));
			}
		};

	}

	@Override
	public void setupText() {
		// The title is prefixed with "Build ".
		mTitleText.setText("Build " + mCursor.getString(mCursor.getColumnIndex("title")));
		mDescText.setText(mCursor.getString(mCursor.getColumnIndex("desc")));

		// When locked, the price text shows the row's "req" column and buy is disabled. Otherwise
		// it shows the price. The text itself stays hidden by the base class.
		if (isItemLocked() == 1) {

			mPriceText.setText("Requires: "
					+ mCursor.getString(mCursor.getColumnIndex("req")));
			mOKButton.setEnabled(false);

		} else {

			mPriceText.setText("Price: "
					+ mCursor.getString(mCursor.getColumnIndex("price")));

		}

	}

	@Override
	public AnimatedSprite setupImage() {
		// Logs the id at error level each time a panel is built.
		Log.e("id", String.valueOf(mID));
		
		mCursor = ResourceManager.mDB.getHouseByID(mID);
		mCursor.moveToFirst();
		AnimatedSprite sprite = new AnimatedSprite(
				0,	0, 
				ResourceManager.bdMap.get( mID + ".png"), 
				ResourceManager.getActivity().getVertexBufferObjectManager()
			);
		
		if(isItemLocked() == 1){
			sprite.setColor(Color.parseColor("#000000"));
		}
		return sprite;
	}
	
	// 1 when the XP level or the required building is missing, 0 otherwise
	private int isItemLocked(){
		boolean buildingExists = ResourceManager.mDB.isHouseBuilt(mCursor.getInt(mCursor.getColumnIndex("bldg")));
		return mCursor.getInt(mCursor.getColumnIndex("locked")) <= XPLevelManager.getInstance().mLevel && buildingExists ?   0 :1;
	}



	@Override
	public void setupIcons() {
		
	}

	@Override
	public void onDetached() {
		if(mCursor != null)mCursor.close();
		super.onDetached();
	}
	
	
}
