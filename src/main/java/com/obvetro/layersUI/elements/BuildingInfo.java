/*
 * Shows an information panel for a building already placed, looked up by angle rather than by type
 * id. The preview shows the frame for the building's current level. The bloqs show its level,
 * capacity and hourly output at that level. Both buttons are created with empty handlers and are
 * then disabled and hidden in setupText, so the panel has no active buttons.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.IconBloq;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.sprite.AnimatedSprite;

public class BuildingInfo extends BaseItemInfo {
	private Cursor mCursor;
	
	public BuildingInfo(int id) {
		super(id);

	}



	@Override
	public void setupButtons() {
		mOKButton = new TileButton(0, 0, ResourceManager.uiMap.get("upgrade.png")) {

			@Override
			public void onClick() {



			}
		};
		mCancelButton = new TileButton(0, 0,
				ResourceManager.uiMap.get("cancel.png")) {

			@Override
			public void onClick() {



			}
		};

	} 
	@Override
	public void setupText() {
		mTitleText.setText(mCursor.getString(mCursor.getColumnIndex("title")));
		mDescText.setText(mCursor.getString(mCursor.getColumnIndex("desc")));

		
		// Both buttons are disabled and hidden, because their click handlers do nothing.
		mOKButton.setEnabled(false);
		mCancelButton.setEnabled(false);
		mOKButton.setVisible(false);
		mCancelButton.setVisible(false);

	}

	@Override
	public AnimatedSprite setupImage() {
		
		// mID is passed as an angle here, so the same number means a different row than it does in
		// the buy panels.
		mCursor = ResourceManager.mDB.getHouseByAngle(mID);
		mCursor.moveToFirst();
		AnimatedSprite sprite = new AnimatedSprite(
				0,	0, 
				ResourceManager.bdMap.get(mCursor.getInt(mCursor.getColumnIndex("_id")) + ".png"), 
				ResourceManager.getActivity().getVertexBufferObjectManager()
			);
		
		// Tile frames are zero-based, so level 1 shows frame 0.
		sprite.setCurrentTileIndex(mCursor.getInt(mCursor.getColumnIndex("level"))-1);
		return sprite;
	}

	@Override
	public void setupIcons() {
	
		
			// Buildings with zero units get no bloqs at all.
			if(mCursor.getInt(mCursor.getColumnIndex("units")) != 0){
				
				IconBloq levelBloq = new IconBloq("Level");
				//Level Icon
				levelBloq.addIcon("icohouselvl.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("level"))));
				levelBloq.makeBGR();
				bloqList.add(levelBloq);
				
					String icon = "icowater.png";
					switch (mCursor.getInt(mCursor.getColumnIndex("type"))) {
					case 1:
						icon = "icowater.png";
						break;
					case 2:
						icon = "icolight.png";
						break;
					case 3:
						icon = "icoshit.png";

						break;
					case 4:
						icon = "icomoney.png";
						break;

					}


					if(mCursor.getInt(mCursor.getColumnIndex("_id")) != 0){
						IconBloq capBloq = new IconBloq("Capacity");
						// Unlike BuildingBuy, capacity and output are computed at the building's
						// current level rather than at level 1.
						capBloq.addIcon(icon, String.valueOf(GameManager.getCapacity(mCursor, 
								mCursor.getInt(mCursor.getColumnIndex("level")))));
						capBloq.makeBGR();
						bloqList.add(capBloq);
					}

					IconBloq outputBloq = new IconBloq("Output");
					outputBloq.addIcon(icon, String.valueOf(GameManager.getOutput(mCursor, 
							mCursor.getInt(mCursor.getColumnIndex("level"))))+"/hr");
					outputBloq.makeBGR();
					bloqList.add(outputBloq);

				
	

			}
		
	}



	@Override
	public void onDetached() {
		if(mCursor != null)mCursor.close();
		super.onDetached();
	}
	
}
