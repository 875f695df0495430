/*
 * Shows a panel offering to move a placed building, looked up by angle. The move button starts
 * UFOMover for the id. Cancel switches the ResourceBuildingLayer display to the BuildingInfo panel
 * for the same id. No icon bloqs are added.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.buttons.TileButton;
import com.obvetro.interactive.UFOMover;
import com.obvetro.layersUI.ResourceBuildingLayer;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.sprite.AnimatedSprite;

public class BuildingMove extends BaseItemInfo {
	private Cursor mCursor;
	
	public BuildingMove(int id) {
		super(id);

	}




	@Override
	public void setupButtons() {
		mOKButton = new TileButton(0, 0, ResourceManager.uiMap.get("move.png")) {

			@Override
			public void onClick() {

				UFOMover.getInstance().createUFO(BuildingMove.this.mID);
			}
		};
		mCancelButton = new TileButton(0, 0,
				ResourceManager.uiMap.get("cancel.png")) {

			@Override
			public void onClick() {

				// The same mID is passed on, and BuildingInfo also reads it as an angle.
				ResourceBuildingLayer.getInstance().loadDisplay(new BuildingInfo(BuildingMove.this.mID));
			}
		};

	}

	@Override
	public void setupText() {
		mTitleText.setText("Move " + mCursor.getString(mCursor.getColumnIndex("title")));
		mDescText.setText("Is your " + mCursor.getString(mCursor.getColumnIndex("title")) + " in the wrong spot? Move it while you're still sober!");
	}

	@Override
	public AnimatedSprite setupImage() {
		
		// The cursor is kept open for setupText and closed in onDetached.
		mCursor = ResourceManager.mDB.getHouseByAngle(mID);
		mCursor.moveToFirst();
		AnimatedSprite sprite = new AnimatedSprite(
				0,	0, 
				ResourceManager.bdMap.get(mCursor.getInt(mCursor.getColumnIndex("_id")) + ".png"), 
				ResourceManager.getActivity().getVertexBufferObjectManager()
			);
		
		// Shows the frame for the building's current level, with level 1 on frame 0.
		sprite.setCurrentTileIndex(mCursor.getInt(mCursor.getColumnIndex("level"))-1);
		return sprite;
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
