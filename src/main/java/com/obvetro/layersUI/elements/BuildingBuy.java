/*
 * Shows the buy panel for a building type. setupImage opens the database row for the id and keeps
 * it open until the panel is detached. The other hooks read price, joints, lock level, required
 * building and output data from that row. A building counts as locked when the player's XP level
 * is below the row's "locked" value or the required building is not built. A locked building gets
 * a black preview, a lock message, a "Requires" bloq and a disabled buy button. Buying checks
 * resources and then starts UFOBuilder with the id.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;
import android.graphics.Color;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.IconBloq;
import com.obvetro.interactive.UFOBuilder;
import com.obvetro.layersUI.GrowHouseLayer;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.XPLevelManager;

import org.andengine.entity.sprite.AnimatedSprite;

public class BuildingBuy extends BaseItemInfo {
	/**
	 * This field is assigned inside the super constructor through setupImage. It has no
	 * initializer, so Java does not reset it after super() returns. Adding "= null" would wipe it.
	 */
	private Cursor mCursor;

	public BuildingBuy(int id) {
		super(id);

		
	}




	@Override
	public void setupButtons() {
		// The price and joints are read once, when the panel is built, and captured for the click
		// handler.
		final int price = mCursor.getInt(mCursor.getColumnIndex("price"));
		final int joints = mCursor.getInt(mCursor.getColumnIndex("joints"));
		mOKButton = new TileButton(0, 0, ResourceManager.uiMap.get("buy.png")) {

			@Override
			public void onClick() {

				// The resources are only checked here. If the player lacks them, the click does
				// nothing.
				if(GameManager.hasResources(price,0,0,0,joints)){
					UFOBuilder.getInstance().createUFO(BuildingBuy.this.mID);
				}
			}
		};
		mCancelButton = new TileButton(0, 0,
				ResourceManager.uiMap.get("backbtn.png")) {

			@Override
			public void onClick() {

				GrowHouseLayer.getInstance().loadDisplay(new BuildingGridList(ResourceManager.bdMap));
			}
		};
			
		// For id 420 the buy button is hidden, and setupIcons adds no bloqs at all.
		if(mID == 420)mOKButton.setVisible(false);
	}

	@Override
	public void setupText() {
		if (isItemLocked() != 1) {
			mTitleText.setText(mCursor.getString(mCursor.getColumnIndex("title")));
			mDescText.setText(mCursor.getString(mCursor.getColumnIndex("desc")));
		} else {

			mTitleText.setText(mCursor.getString(mCursor.getColumnIndex("title")));
			
			// The lock message names the required level and looks up the required building's title
			// with a second database query.
			mDescText.setText("You need XP Level " + mCursor.getInt(mCursor.getColumnIndex("locked")) 
					+ " or higher and a "
					+getBuidingName(mCursor.getInt(mCursor.getColumnIndex("bldg"))) 
					+" to unlock this building, man.");
			
		}

	}

	@Override
	public AnimatedSprite setupImage() {
		
		// The cursor opened here stays open for the panel's lifetime and is closed in onDetached.
		mCursor = ResourceManager.mDB.getHouseByID(mID);
		mCursor.moveToFirst();
		AnimatedSprite sprite = new AnimatedSprite(
				0,	0, 
				ResourceManager.bdMap.get(mCursor.getInt(mCursor.getColumnIndex("_id")) + ".png"), 
				ResourceManager.getActivity().getVertexBufferObjectManager()
			);
		
		// A locked building's preview is tinted black.
		if(isItemLocked() == 1){
			sprite.setColor(Color.parseColor("#000000"));
		}
		return sprite;
	}

	@Override
	public void setupIcons() {
		//Price Bloq
		
		if(mID != 420){
			IconBloq buildBloq = new IconBloq("Price");
			//Price icon
			if(mCursor.getInt(mCursor.getColumnIndex("joints")) == 0){
				buildBloq.addIcon("icomoney.png",String.valueOf(mCursor.getInt(mCursor.getColumnIndex("price"))));
				
			}else{
				buildBloq.addIcon("icojoint.png",String.valueOf(mCursor.getInt(mCursor.getColumnIndex("joints"))));
			}

				buildBloq.makeBGR();
				bloqList.add(buildBloq);
				// Buildings with nonzero units also get a level bloq, fixed at 1 for a new
				// building.
				if(mCursor.getInt(mCursor.getColumnIndex("units")) != 0){
					IconBloq levelBloq = new IconBloq("Level");
					//Level Icon
					levelBloq.addIcon("icohouselvl.png", String.valueOf(1));
					levelBloq.makeBGR();
					bloqList.add(levelBloq);
				}

				if(isItemLocked() == 1){
					//Lock Bloq
					IconBloq lockBloq = new IconBloq("Requires");
					lockBloq.addIcon("icolvl.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("locked")))); //Level Icon
					lockBloq.addIcon("icohouse.png", getBuidingInitials(mCursor.getInt(mCursor.getColumnIndex("bldg"))));//Bldg Icon
					lockBloq.makeBGR();
					bloqList.add(lockBloq);

					// mOKButton already exists here because setupButtons ran before setupIcons.
					mOKButton.setEnabled(false);

				}else{

					if(mCursor.getInt(mCursor.getColumnIndex("units")) != 0){
						String icon = "icowater.png";
						// Types 1 to 4 map to icons here, and any other type stays water.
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


						// The capacity bloq is skipped for the row whose _id is 0. The output bloq
						// is always added for buildings with nonzero units.
						if(mCursor.getInt(mCursor.getColumnIndex("_id")) != 0){
							IconBloq capBloq = new IconBloq("Capacity");
							capBloq.addIcon(icon, String.valueOf(GameManager.getCapacity(mCursor, 1))); //base capacity, i.e. level 1
							capBloq.makeBGR();
							bloqList.add(capBloq);
						}

						IconBloq outputBloq = new IconBloq("Output");
						outputBloq.addIcon(icon, String.valueOf(GameManager.getOutput(mCursor, 1))+"/hr"); //base output, i.e. level 1
						outputBloq.makeBGR();
						bloqList.add(outputBloq);

					}
				}
			
	
		}
	}


	// 1 when the XP level or the required building is missing, 0 otherwise
	private int isItemLocked(){
		boolean buildingExists = ResourceManager.mDB.isHouseBuilt(mCursor.getInt(mCursor.getColumnIndex("bldg")));
		// Each call runs a new isHouseBuilt query, and the panel calls this up to three times.
		return mCursor.getInt(mCursor.getColumnIndex("locked")) <= XPLevelManager.getInstance().mLevel && buildingExists ?   0 :1;
	}
	
	
	@Override
	public void onDetached() {
		// The null check covers a detach that happens before setupImage has assigned the cursor.
		if(mCursor != null)mCursor.close();
		super.onDetached();
	}
	
}
