/*
 * A planet building drawn as an animated sprite on a circle around the world sprite at a given
 * angle. Its data is loaded from the database by angle, then the sprite is built, its tile is
 * picked from the level, and it is placed, attached and made touchable. A touch release calls the
 * subclass's onClick. Upgrading or refreshing tears the sprite down and rebuilds it, and
 * mTouchEnabled tracks whether the current sprite is registered.
 */
package com.obvetro.buildings;

import android.database.Cursor;
import android.util.Log;

import com.obvetro.elements.Planet;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public abstract class Building extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================
	
	private DatabaseManager mDB;

	public AnimatedSprite mSprite;

	public int mID;
	public int mAngle;
	public String mTitle;
	public String mDesc;
	public int mLevel;
	public int mType;
	public int mUnits;
	public int mPrice;
	
	ArrayList<AnimatedSprite> modList = new ArrayList<AnimatedSprite>();

	private boolean mTouchEnabled = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	public Building(int id, int angle) {
		mID = id;
		mDB = ResourceManager.getActivity().mDB;
		initHouse(angle);
	}

	/**
	 * Order matters: createHouse reads mID and mLevel, which getHouseData fills from the row
	 * stored at this angle.
	 */
	public void initHouse(int angle) {
		mAngle = angle;
		getHouseData();
		createHouse();
	}

	private void createHouse() {
		// mID is the id from the database row when one was found, or the constructor's id
		// otherwise; id 7 gives the key "7.png".
		ITiledTextureRegion texture = ResourceManager.bdMap.get(this.mID + ".png");
		
		mSprite = new AnimatedSprite(0, 0, texture.getWidth(), texture.getHeight(), texture, ResourceManager.getEngine().getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Down is consumed without action so that the later up reaches this sprite; only
				// up triggers onClick, and other actions are passed on.
				boolean handled = true;
				// Touch Down
				if (pSceneTouchEvent.isActionDown()) {}
				// Touch Up
				else if (pSceneTouchEvent.isActionUp()) {
					onClick();
				}
				else handled = false;

				return handled;
			}
		};
		
		// Levels 1 to 3 map to tiles 0 to 2. A level above 3, such as 5, asks GameManager to
		// downgrade the building at this angle and is clamped to 3 with tile 2. Zero or below
		// falls back to level 1 with tile 0.
		if (this.mLevel == 1){ mSprite.setCurrentTileIndex(0); }
		else if (this.mLevel == 2){ mSprite.setCurrentTileIndex(1); }
		else if (this.mLevel == 3){ mSprite.setCurrentTileIndex(2); }
		else if (this.mLevel > 3){ 
			GameManager.downgradeBuilding(mAngle);
			this.mLevel = 3;
			mSprite.setCurrentTileIndex(2); }
		else { mSprite.setCurrentTileIndex(0); mLevel = 1; }

		ResourceManager.getEngine().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
			}
		});

		this.registerTouch(true);
		this.positionHouse(this.mSprite);
	}
	
	private void positionHouse(AnimatedSprite sprite) {
		// Adding half the sprite height pushes the sprite's center outside the ring. For a world
		// 800 square, scale 1 and height 100, the radius is 430 and angle 0 lands at (400, 830).
		float radius = 380 * ResourceManager.mScale + (mSprite.getHeight() / 2);
		
		float center_point_x = Planet.getInstance().worldSprite.getWidth() / 2;
		float center_point_y = Planet.getInstance().worldSprite.getHeight() / 2;
		
		// Convert to radians
		double radian = Math.toRadians(mAngle);
		
		// Set the position using circular trig functions
		float y = (float) ((radius * Math.cos(radian)) + center_point_x);
		float x = (float) ((radius * Math.sin(radian)) + center_point_y);
		
		sprite.setPosition(x, y);
		sprite.setRotation(this.mAngle + 0);
		
		// Attach the sprite to the world
		Planet.getInstance().worldSprite.attachChild(sprite);
		// The z index only takes effect once the parent sorts, hence both sortChildren calls.
		sprite.setZIndex(1);
		Planet.getInstance().worldSprite.sortChildren();
		Planet.getInstance().mScene.sortChildren();
	}
	
	private void destroyHouse(AnimatedSprite sprite) {
		// The sprite is hidden and loses touch at once, while the detach is queued to the engine's
		// update thread.
		if (sprite != null){
			sprite.setVisible(false);
			this.registerTouch(false);

			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					sprite.detachSelf();
				}
			});
		}
	}
	
	public void destroyHouseMove(){
		// Unlike destroyHouse, this detaches straight away on the calling thread and leaves the
		// sprite visible.
		this.registerTouch(false);
		this.mSprite.detachSelf();
	}
	
	public abstract void onClick();
	
	public void upgradeHouse() {
		// The new sprite uses the fields already held; refreshHouse reloads them first.
		// destroyHouse clears mTouchEnabled, which lets createHouse register the new sprite.
		this.destroyHouse(mSprite);
		createHouse();
	}
	
	public void refreshHouse() {
		getHouseData();
		upgradeHouse();
	}
	
	public void deleteHouse() {
		this.destroyHouse(mSprite);
	}
	
	private void getHouseData() {
		try {
			//** QUERY
			Cursor c = mDB.getHouseByAngle(mAngle);
			// With no row for this angle every field keeps its old value. Column 5 is not read,
			// and errors are only logged.
			if (c.moveToFirst()) {
		    	// house found
		    	this.mID = c.getInt(1);
				this.mTitle = c.getString(2);
				this.mDesc = c.getString(3);
				this.mLevel = c.getInt(4);
				this.mType = c.getInt(6);
				this.mUnits = c.getInt(7);
				this.mPrice = c.getInt(8);
			}
			c.close();
		}
		catch (Exception e) {
			Log.e("ERROR", String.valueOf(e));
		}
	}
	
	public void registerTouch(boolean reg){
		// Registering is skipped while already enabled, so the sprite is not added twice;
		// unregistering runs every time.
		if (reg) {
			if (!this.mTouchEnabled){
				Planet.getInstance().mScene.registerTouchArea(mSprite);
				this.mTouchEnabled = true;
			}
		}
		else {
			Planet.getInstance().mScene.unregisterTouchArea(mSprite);
			this.mTouchEnabled = false;
		}
	}

}
