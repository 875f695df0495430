/*
 * Builds the detail panel for one alien on top of BaseItemInfo's setup hooks. setupImage loads the
 * alien's row into mCursor, and setupButtons, setupText and setupIcons all read that cursor, so
 * they depend on setupImage having run first. Each part asks isItemLocked whether the player meets
 * the row's level and building needs. It then shows either the hire details with a working hire
 * button, or the requirements with the button disabled. The cursor is closed when the panel is
 * detached.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;
import android.graphics.Color;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.IconBloq;
import com.obvetro.layersUI.GrowHouseLayer;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;

import org.andengine.entity.sprite.AnimatedSprite;

public class AlienHire extends BaseItemInfo {

	private Cursor mCursor;
	int lockedItem = -1;

	public AlienHire(int ID) {
		super(ID);
	}

	@Override
	public void setupButtons() {
		mOKButton = new TileButton(0, 0, ResourceManager.uiMap.get("hire.png")) {
			@Override
			public void onClick() {
				SceneManager.getInstance().showGame();
				// Going back to the game happens on every click, but the purchase is made only if
				// the lock check still passes at click time.
				if (isItemLocked() != 1) {
					GameManager.buyAlien(mID);
				}
			}
		};

		mCancelButton = new TileButton(0, 0, ResourceManager.uiMap.get("backbtn.png")) {
			@Override
			public void onClick() {
				GrowHouseLayer.getInstance().loadDisplay(new AlienGridList(ResourceManager.ai3Map));
			}
		};

		if (isItemLocked() == 1) {
			mOKButton.setEnabled(false);
		}
		// ID 420 keeps its panel but hides the hire button, and setupIcons adds no icons for it
		// either.
		if (mID == 420) {
			mOKButton.setVisible(false);
		}
	}

	@Override
	public void setupText() {
		if (isItemLocked() != 1) {
			mTitleText.setText("Hire " + mCursor.getString(mCursor.getColumnIndex("title")));
			mDescText.setText(mCursor.getString(mCursor.getColumnIndex("desc")));
		} else {
			mTitleText.setText("Locked!");
			mDescText.setText("To hire this stoner you need XP Level " + mCursor.getInt(mCursor.getColumnIndex("locked")) + " or higher and a " + getBuidingName(mCursor.getInt(mCursor.getColumnIndex("bldg"))) + ", man.");
		}
	}

	@Override
	public AnimatedSprite setupImage() {
		// mCursor first gets a value here, and moveToFirst is needed before any getInt or
		// getString can read the row.
		mCursor = ResourceManager.mDB.getAlienByID(mID);
		mCursor.moveToFirst();
		AnimatedSprite img = new AnimatedSprite(0, 0, ResourceManager.ai3Map.get(mID+".png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		if (isItemLocked() == 1) {
			img.setColor(Color.parseColor("#000000"));
		}
		// Only multi-frame textures are animated, at 150 ms per frame; a single-frame image stays
		// still.
		if (img.getTileCount()>1) {
			img.animate(150);
		}
		return img;
	}

	/**
	 * This is the same rule as the grid's check: 0 (unlocked) needs the row's locked level at or
	 * below the player's XP level and its building built. For example, locked 5 with player level
	 * 4 gives 1, while level 5 with the building built gives 0.
	 */
	private int isItemLocked () {
		boolean bldg = ResourceManager.mDB.isHouseBuilt(mCursor.getInt(mCursor.getColumnIndex("bldg")));
		if (mCursor.getInt(mCursor.getColumnIndex("locked")) <= XPLevelManager.getInstance().mLevel && bldg) {
			return 0; 	//return 0 if unlocked
		}
		return 1;		//return 1 if locked
	}

	@Override
	public void setupIcons() {
		if (mID != 420) {
			IconBloq currBloq = new IconBloq("Price");
			// A nonzero joints cost is shown in place of the money price; only a joints value of 0
			// shows the price.
			if (mCursor.getInt(mCursor.getColumnIndex("joints")) == 0) {
				currBloq.addIcon("icomoney.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("price"))));
			} else {
				currBloq.addIcon("icojoint.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("joints"))));
			}
			currBloq.makeBGR();
			bloqList.add(currBloq);


			IconBloq bloq = new IconBloq("Type");
			// passive 0 marks a worker and any other value a visitor, and this choice also picks
			// which stat blocks follow.
			int state = mCursor.getInt(mCursor.getColumnIndex("passive"));
			if (state == 0) {
				bloq.addIcon("icoworker.png", "");
			} else {
				bloq.addIcon("icovisit.png", "");
			}
			bloq.makeBGR();
			bloqList.add(bloq);
			if (isItemLocked() != 1) {

				if (state == 0) {

					bloq = new IconBloq ("Jobs");
					bloq.addIcon("icowork.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("finish"))));
					bloq.makeBGR();
					bloqList.add(bloq);

					int type = mCursor.getInt(mCursor.getColumnIndex("type"));
					switch (type) {
						case 2:
							bloq = new IconBloq("Harvest");
							bloq.addIcon("icoweed.png", "+" + String.valueOf(mCursor.getInt(mCursor.getColumnIndex("units"))));
							bloq.makeBGR();
							bloqList.add(bloq);
							break;
						case 1:
							bloq = new IconBloq("Cycle");
							// The inner concatenation turns units 10 into "10%", so the label
							// reads "-10%".
							bloq.addIcon("icotime.png", "-" + String.valueOf(mCursor.getInt(mCursor.getColumnIndex("units")) + "%"));
							bloq.makeBGR();
							bloqList.add(bloq);
							break;
						case 4:
							bloq = new IconBloq("Workers");
							bloq.addIcon("icowork.png", "+" + String.valueOf(mCursor.getInt(mCursor.getColumnIndex("units"))));
							bloq.makeBGR();
							bloqList.add(bloq);
							bloq = new IconBloq("Visitors");
							bloq.addIcon("icotime.png", "+" + String.valueOf(mCursor.getInt(mCursor.getColumnIndex("units"))) + "hr");
							bloq.makeBGR();
							bloqList.add(bloq);
							break;
					}

				} else {

					bloq = new IconBloq ("Expires");
					// For visitors, finish is shown as a duration through convertTime rather than
					// as a count.
					bloq.addIcon("icotime.png", convertTime(mCursor.getInt(mCursor.getColumnIndex("finish"))));
					bloq.makeBGR();
					bloqList.add(bloq);

					int type = mCursor.getInt(mCursor.getColumnIndex("type"));
					switch (type) {
						case 0:
							bloq = new IconBloq("+Profit");
							bloq.addIcon("icomoney.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("units"))) + "%");
							bloq.makeBGR();
							bloqList.add(bloq);
							break;
						case 6:
							bloq = new IconBloq("+Production");
							bloq.addIcon("icowater.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("units"))) + "%");
							bloq.addIcon("icolight.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("units"))) + "%");
							bloq.addIcon("icoshit.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("units"))) + "%");
							bloq.makeBGR();
							bloqList.add(bloq);
							break;
					}
				}

			} else {
				bloq = new IconBloq ("Requires");
				bloq.addIcon("icolvl.png", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("locked"))));
				bloq.addIcon("icohouse.png", getBuidingInitials(mCursor.getInt(mCursor.getColumnIndex("bldg"))));
				bloq.makeBGR();
				bloqList.add(bloq);
			}
		}
	}

	@Override
	public void onDetached() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDetached();
	}
}
