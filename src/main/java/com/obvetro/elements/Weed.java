/*
 * Represents one growing plant, loaded from the database by its angle on the planet. Its sprite
 * and small progress bar are placed around the planet and step through growth frames as elapsed
 * time approaches the finish time. Harvest and time changes are written back to the database and
 * recomputed through getWeedStatus. It links to the WeedField at the same angle, to WeedManager's
 * list and to one working Alien.
 */
package com.obvetro.elements;

import android.content.Context;
import android.database.Cursor;

import com.obvetro.aliens.Alien;
import com.obvetro.buildings.WeedField;
import com.obvetro.layersUI.WeedInfoLayer;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;

import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

//represents and manages a single weed
public class Weed extends Entity
{
	private boolean mTouchEnabled = false;
	
	public int mID, mAngle, mTileIndex, mLevel, mFinish, mPrice, mHarvest, mHarvestExtra;
	public String mName, mDesc;
	
	public float mPercentDone, mElapsedTime;
	public long mStart;
	
	public int mTimeRemaining;
	int percent = 0;
	public AnimatedSprite mWeed;
	public TinyProgressBar mBar;
	public boolean mBusy = false;
	
	Alien mAlien = null;
	DatabaseManager mDB;
	Context context;
	TimerHandler updateHandler;
	long mCurrentTime = 0;
	public boolean mDead = false;
	public boolean mHasBugs = false;
	private PowerUp particles;
	private boolean mFinished = false;
	
	/**
	 * The angle is both the database key and the position on the planet.
	 */
	public Weed(int ang)
	{
		mAngle = ang;
		mDB = ResourceManager.getActivity().mDB;
		init();
	}
	/**
	 * The order matters. mID picks the texture, the sprite must exist before its tile is set or
	 * its height is read, and the bar shows the mPercentDone computed by getWeedStatus.
	 */
	public void init()
	{
		getWeedData();
		createWeed();
		getWeedStatus();
		positionWeed();
		addProgressBar();
	}
	private void getWeedData()
	{
		try
		{
			Cursor c = mDB.getWeedByAngle(mAngle);
			// If no row matches, or any exception occurs, every field stays at its default (0 or
			// null).
			if(c.moveToFirst())
			{
				mID = c.getInt(c.getColumnIndex("_id"));
				mName = c.getString(c.getColumnIndex("title"));
				mDesc = c.getString(c.getColumnIndex("desc"));
				mStart = c.getLong(c.getColumnIndex("start"));
				mFinish = c.getInt(c.getColumnIndex("finish"));
				mPrice = c.getInt(c.getColumnIndex("price"));
				mHarvest = c.getInt(c.getColumnIndex("harvest"));
				mHarvestExtra = c.getInt(c.getColumnIndex("extra"));
				mLevel = c.getInt(c.getColumnIndex("bldg"));
			}
			c.close();

		}
		catch(Exception e) {}
	}
	private void createWeed()
	{
		ITiledTextureRegion texture = ResourceManager.wdMap.get(mID + ".png");
		mWeed = new AnimatedSprite(0,0,texture, ResourceManager.getEngine().getVertexBufferObjectManager())
		{
			@Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
		    {
	            boolean eventHandled = true;
	            if (pSceneTouchEvent.isActionDown()) {/*Nothing*/}
	            else if (pSceneTouchEvent.isActionUp())
	            {
	            	// Releasing a touch opens the info layer for this weed.
	            	SceneManager.getInstance().showLayer(
	    					new WeedInfoLayer(Weed.this), 
	    					false, false, true);
	            }
	            else 
	            {
	                eventHandled = false;
	            }
	 
	            return eventHandled;
	        }
		};
		
		// The weed takes touches while the field sprite under it stops taking them.
		registerTouch(true);
		((WeedField) BuildingManager.getInstance().buildingMap.get(mAngle)).registerTouch(false);
		
	
	}
	private void positionWeed()
	{
		float radius =  378 * ResourceManager.mScale + mWeed.getHeight() / 2,
				center_point_x = Planet.getInstance().worldSprite.getWidth()/2,
				center_point_y = Planet.getInstance().worldSprite.getHeight()/2,
				y,x; 
			double radian = Math.toRadians(mAngle);
		    // This is a polar placement around the planet centre. With scale 1, a sprite height
		    // 100 and a centre of 500, radius = 428. At angle 90 that gives sin = 1 and cos about
		    // 0, so x is about 928 and y is about 500.
		    y = (float) (radius * Math.cos(radian) + center_point_x);
		    x = (float) (radius * Math.sin(radian) + center_point_y);
		    
		    mWeed.setPosition(x,y);
		    mWeed.setRotation(mAngle + 0); //change to clockwise (-) when facing planet
		    // Z-index 1 keeps the weed under its bar (z 2). sortChildren applies the order.
		    mWeed.setZIndex(1);

		    
		    
		    Planet.getInstance().worldSprite.attachChild(mWeed);
		    Planet.getInstance().worldSprite.sortChildren();
	}
	private void addProgressBar()
	{
		mBar = new TinyProgressBar();
		// The bar sits on a slightly smaller radius than the weed (375 against 378).
		float radius =  375 * ResourceManager.mScale + mBar.getHeightScaled() / 2,
				center_point_x = Planet.getInstance().worldSprite.getWidth()/2,
				center_point_y = Planet.getInstance().worldSprite.getHeight()/2,
				y,x; 
			double radian = Math.toRadians(mAngle);
		    y = (float) (radius * Math.cos(radian) + center_point_x);
		    x = (float) (radius * Math.sin(radian) + center_point_y);
		    
		    mBar.setPosition(x,y);
		    mBar.setRotation(mAngle + 0); //change to clockwise (-) when facing planet
		    mBar.setZIndex(2);

		    
		    
		    Planet.getInstance().worldSprite.attachChild(mBar);
		    Planet.getInstance().worldSprite.sortChildren();
		    
		    mBar.setProgress(mPercentDone);
	}
	private void getWeedStatus()
	{
		mCurrentTime = ResourceManager.getActivity().mTime;
	
		// Elapsed time and finish are in the same units as the activity's mTime. For example,
		// finish 100 with elapsed 60 gives a percent of 0.6, which maps to tile 2.
		mElapsedTime = mCurrentTime - mStart;
		
		mTimeRemaining = (int) (mFinish - mElapsedTime);
		mPercentDone = mElapsedTime/ mFinish;
		
		// The weed is dead once the harvest bonus has sunk to minus the full harvest.
		if(mHarvestExtra <= -mHarvest)
			mDead = true;
		
		if(mDead) // if dead, go to last weed frame
         {

				mTileIndex = 5;
				mWeed.setCurrentTileIndex(mTileIndex);
				// 100 is passed to setProgress later, which clamps it to a full, recolored bar.
				mPercentDone = 100;
         }
		else if(mElapsedTime - 15f - mFinish*0.2f > mFinish)  // if its been longer then the weed finish time, start drying out
		{
			mTileIndex = 5;
			mWeed.setCurrentTileIndex(mTileIndex);
			mHarvestExtra = (int)(-mHarvest*.8f);
		}
		else if(mTileIndex != 4)
		{
			if(mPercentDone >= 1)
			{
				addParticles();
				mPercentDone = 1;
				mTileIndex = 4;
				SFXManager.playSFX(SFXManager.mWeedUI, false);
				mWeed.setCurrentTileIndex(mTileIndex);
			}
			else if(mPercentDone >= .75)
			{
				mTileIndex = 3;
				mWeed.setCurrentTileIndex(mTileIndex);
			}
			else if(mPercentDone >= .5)	
			{
				mTileIndex = 2;
				mWeed.setCurrentTileIndex(mTileIndex);
			}
			else if(mPercentDone >= .25)
			{
				mTileIndex = 1;
				mWeed.setCurrentTileIndex(mTileIndex);
			}
			else if(mPercentDone >= 0)
			{
				mTileIndex = 0;
				mWeed.setCurrentTileIndex(mTileIndex);
			}
		}
	}
	
	public void deleteWeed()
	{
		// Hiding, touch removal and releasing the field and the worker happen at once. Detach and
		// dispose are queued on the engine update thread, so the scene graph is changed only
		// there.
		mWeed.setVisible(false);
		mWeed.clearEntityModifiers();
		mWeed.clearUpdateHandlers();
		
		registerTouch(false);
		enableField();
		setWorkFinished();
		WeedManager.getInstance().weedList.remove(this);
		
		ResourceManager.getEngine().runOnUpdateThread(new Runnable() 
		{
            @Override
            public void run() 
            {
				mWeed.detachSelf();
				mBar.detachSelf();
				if(!isDisposed())
					dispose();
            }
		});
		
	}
	private void enableField()
	{
		WeedField field = (WeedField) BuildingManager.getInstance().buildingMap.get(mAngle);
		field.emptyField();
	}
	
	public void changeHarvest(int harvest) 
	{
		// The bonus is clamped to the range ±harvest. For example, with harvest 10 and bonus 8,
		// adding 5 gives 13, which is clamped to 10. The popup still shows the raw 5.
		mHarvestExtra += harvest;
		if(mHarvestExtra >= mHarvest)
			mHarvestExtra = mHarvest;
		if(mHarvestExtra <= -mHarvest)
			mHarvestExtra = -mHarvest;
		
		mDB.updateWeedExtra(mAngle, mHarvestExtra);
		getWeedStatus();
		showHarvestUp(harvest);
	}
	public void changeTime(int time) 
	{
		mFinish -= time;
		// For a weed already past done, finish is not cut below the elapsed time, so it does not
		// jump ahead into drying.
		if(mPercentDone > 1 && mFinish < mElapsedTime)
			mFinish = (int) mElapsedTime;
		mDB.updateWeedTime(mAngle, mFinish);

		getWeedStatus();
		showProgressUp(time);
	}
	public void registerTouch(boolean register)
	{
		if(register)
		{
			// Registration is skipped if the weed is already registered or has bugs. Unregistering
			// happens unconditionally.
			if(!mTouchEnabled && !mHasBugs)
			{
				Planet.getInstance().mScene.registerTouchArea(mWeed);
				mTouchEnabled = true;
			}
		}
		else
		{
			Planet.getInstance().mScene.unregisterTouchArea(mWeed);
			mTouchEnabled = false;
		}
	}
	private void showHarvestUp(int units)
	{
		new PowerUp(mWeed, 0,1, units);
	}
	private void showProgressUp(int units)
	{
		new PowerUp(mWeed, 0,2, units);
	}
	
	private void addParticles()
	{
		// Particles are created at most once per weed and never while RAM is low.
		if(particles == null && !ResourceManager.RAMlow)
			particles = new PowerUp(mWeed,mID,5, 0);
	}
	private void removeParticles()
	{
		if(particles != null)
		{
			final PowerUp oldParticles = particles;
			particles = null;
			ResourceManager.getActivity().runOnUpdateThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
							oldParticles.particleSystem.detachSelf();
	            }
			});
		}
	}
	public void setFinished()
	{
				mFinished = true;

				ResourceManager.getCamera().setZoomFactor(1.6f);
				
				ResourceManager.getCamera().setCenter(ResourceManager.getInstance().cameraWidth/2, ResourceManager.getInstance().cameraHeight + 200*ResourceManager.mScale);

				// Rotating the planet by minus the angle turns this weed toward the camera view
				// set just above.
				Planet.getInstance().worldSprite.setRotation(-mAngle);
				// The remaining frames play from the current tile up to tile 4. For example, from
				// tile 2 there are 3 frames (2, 3, 4) lasting 1500, 800 and 800 ms.
				int frames = (5 - mWeed.getCurrentTileIndex());
				long[] duration = new long[frames];
				duration[0] = 1500; 
				for(int i = 1; i < frames; i++)
				duration[i] = 800;
				mWeed.unregisterUpdateHandler(updateHandler);
				mWeed.animate(duration,mWeed.getCurrentTileIndex(), 4, false);
				

				addParticles();
				
				mBar.setProgress(1);
		
	}
	public void harvestWeedAnimation()
	{
		// After a 1 s delay, the sprite shrinks from scale 1 to 0 over 4 s.
		mWeed.setScaleCenterY(.5f);
		DelayModifier delay = new DelayModifier(1f);
		ScaleModifier scale = new ScaleModifier(4, 1, 0);
		SequenceEntityModifier sequence = new SequenceEntityModifier(delay, scale);
		mWeed.registerEntityModifier(sequence);
	}
	public void setWorker(Alien alien)
	{
		// An existing worker is first cancelled and cleared. The recursive call then takes the
		// first branch.
		if(mAlien == null)
			mAlien = alien;
		else
		{
			setWorkFinished();
			setWorker(alien);
		}
	}
	public void setWorkFinished()
	{
		if(mAlien != null)
		{
			mAlien.cancelDestination();
			mAlien.setWorkCanceled();
		}
		mAlien = null;
	}
	public int getJointsRequired()
	{
		// The count is 20% of finish, truncated, with a minimum of 1. For example, finish 12 gives
		// 2 and finish 3 gives 1.
		int joints = (int) (mFinish * .2f);
		if(joints < 1)
			joints = 1;
		return joints;
	}
	public void refreshThis()
	{
		// After setFinished, the finishing animation and full bar are not overwritten.
		if(!mFinished)
		{
			getWeedStatus();
			mBar.setProgress(mPercentDone);
		}
	}
}
