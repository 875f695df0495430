/*
 * Plays the pig event that EventManager starts. initializePig warns the player and drops a UFO
 * from distance 1500 toward the planet; at 650 it starts one full orbit. When the orbit meets a
 * live, idle weed, it stops, lowers the pig, and five seconds later removes that weed into the
 * confiscated table, then goes on. After 360 degrees it leaves at once if nothing was taken, or an
 * hour later otherwise, clearing the confiscated items then. When it leaves, the event is reported
 * finished to the service and to EventManager. The mMove, mInspecting and mTimeToLeave flags are
 * shared by the update handlers and timers that drive these stages.
 */
package com.obvetro.events;

import android.database.Cursor;
import android.os.RemoteException;

import com.obvetro.aliens.Coll360;
import com.obvetro.elements.GalaxyBackground;
import com.obvetro.elements.Planet;
import com.obvetro.elements.Weed;
import com.obvetro.layersUI.PigLayer;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.CubicBezierCurveMoveModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.IModifier;

public class PigManager {
	Pig mPig = null;
	public ArrayList<Bug> bugList = new ArrayList<Bug>();
	
	long mFinish, mStart, mTime;
	float mTravelDistance = 0;
	boolean mMove = true, mInspecting = true, mTimeToLeave = true;
	float mStartX, mStartY, mUFOPos;
	Weed mWeedTarget;
	
	int mID;
	int mCount;
	Random r = new Random();
	DatabaseManager mDB = ResourceManager.mDB;
	
	private static final PigManager INSTANCE = new PigManager();
	
	public static PigManager getInstance() {
		return INSTANCE;
	}
	
	public void initializePig() {	
		// A UFO left over from an earlier visit is removed first, and movement is re-enabled in
		// case it was stopped over a weed.
		if(mPig != null){
			mPig.removeThis();
			mMove = true;
		}
		// reset the patrol state left over from a previous visit
		mTravelDistance = 0;
		mInspecting = true;
		mTimeToLeave = true;
		GalaxyBackground.getInstance().setPigColors();
		
		if(ResourceManager.getInstance().prefs.getBoolean("vibrate", true))
		    ResourceManager.getEngine().vibrate(300);
		
		SFXManager.playSFX(SFXManager.mWarning, false);
		GameManager.showToast("Oink oink, the pigs are about to land!");
		// Reads the event row, and keeps its ID, start and finish only when a row exists.
		getEventInfo();
		addPig();
	}
	
	private void addPig(){
		mPig = new Pig();
		 final float ang = r.nextInt(360);
		 positionSprite(mPig, 1500, ang);
		 mUFOPos = mPig.getRotation();
		 Planet.getInstance().worldSprite.attachChild(mPig);
		  mPig.registerUpdateHandler(new IUpdateHandler()
	   {
		  int height = 1500;
	       @Override
	       public void reset() {}
	    
	       @Override
	       public void onUpdate(float pSecondsElapsed)
	       {
	    	   // Subtracting a float from the int narrows the result, so a frame under one second
	    	   // lowers height by exactly one unit: e.g. 1500 - 0.016 becomes 1499, which makes
	    	   // 850 frames before it reaches 650.
	    	   this.height -= pSecondsElapsed;
	    	   if(height > 650) positionSprite(mPig, height, ang);
	    		else{
	    		   // At 650 the descent handler removes itself and the orbit handler takes over at
	    		   // that same distance.
	    		   mPig.unregisterUpdateHandler(this);
	    		   registerMovement();
	    	   }
	       }
	    });
	}
	
	private void getEventInfo() {
		Cursor c = mDB.getActiveEventInfo();
		
		if(c.moveToFirst()) {
			mID = c.getInt(c.getColumnIndex("_id"));
			mStart = c.getLong(c.getColumnIndex("start"));
			mFinish = c.getLong(c.getColumnIndex("finish"));
		}
		if( c != null){
			c.close();
		}
	}

	private void registerMovement() {
		mPig.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				moveAlien(pSecondsElapsed);
			}
			
		});
		
	}
	
	public void moveAlien(float seconds){

    	// Travel grows by 3 degrees per second of movement, so a full orbit takes 120 seconds, and
    	// time spent stopped over a weed does not count.
    	if(mTravelDistance < 360){
    		
    		if(mMove) {
        		mTravelDistance += 3*seconds;
        		// The angle falls while travel grows, and it is wrapped back into 0 to 360; e.g.
        		// 1.0 - 1.5 gives -0.5, which becomes 359.5.
        		mUFOPos -= 3*seconds;
        		
        		if(mUFOPos > 360) mUFOPos -= 360;
        		if(mUFOPos < 0) mUFOPos += 360;
        	      		
        		positionSprite(mPig, 650, mUFOPos);
        		collisionCheck();
        	} 
    	}
    	else{
    		mInspecting = false;
    		// This branch runs on every frame after the orbit, so the flag ensures the stash check
    		// and departure happen only once; clearing the handlers then ends those frames.
    		if(mTimeToLeave){
    			mTimeToLeave = false;
    			mPig.clearUpdateHandlers();
    			boolean gotStash;
    			Cursor c = mDB.getConfiscated();
    			gotStash = c.moveToFirst();
    			if( c != null){
    				c.close();
    			}
    			
    			// Any confiscated row keeps the UFO waiting for the countdown; with none it leaves
    			// at once.
    			if(gotStash) startCountdown();
    			else takeOff();
    		}
    	}
    }
	
	public void takeOff(){
		mPig.clearUpdateHandlers();
		Planet.getInstance().mScene.unregisterTouchArea(mPig.ufoSprite);
		eventFinished();
		ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				// The UFO is moved from the rotating world sprite to the scene, keeping its
				// on-screen position, and its rotation gains the world's, so the exit path is in
				// scene space.
				float[] coord = mPig.convertLocalCoordinatesToSceneCoordinates(0, 0);
				mPig.detachSelf();
				mPig.setPosition(coord[0], coord[1]);
				Planet.getInstance().mScene.attachChild(mPig);
				mPig.setZIndex(-100);
				Planet.getInstance().mScene.sortChildren();
				
				mPig.setRotation((mPig.getRotation() + Planet.getInstance().worldSprite.getRotation())%360);
				float rotation;
				// Picks the shorter turn back to upright: e.g. 270 turns by +90 to 360, while 90
				// turns by -90 to 0.
				if(mPig.getRotation()%360 > 180) rotation = 360-mPig.getRotation()%360; else rotation = -(mPig.getRotation()%360);
				RotationByModifier rMod = new RotationByModifier(2, rotation);
				CubicBezierCurveMoveModifier mMod = new CubicBezierCurveMoveModifier(5, mPig.getX(), mPig.getY(), -1000*ResourceManager.mScale, 1000*ResourceManager.mScale, -500*ResourceManager.mScale, 500*ResourceManager.mScale, 2000*ResourceManager.mScale, 1500*ResourceManager.mScale);
				ScaleModifier sMod = new ScaleModifier(6, 1, 0,
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								mPig.removeThis();
							}
						});
				ParallelEntityModifier pMod = new ParallelEntityModifier(mMod, sMod);
				// It rotates upright for 2 seconds, then curves away for 5 while shrinking for 6,
				// and is removed once the shrink ends.
				SequenceEntityModifier seqMod = new SequenceEntityModifier(rMod, pMod);
				mPig.registerEntityModifier(seqMod);
			}
		});
	}
	private void startCountdown() {
		  // 60*60 seconds, so the UFO waits one hour on the planet before leaving and clearing the
		  // stash.
		  mPig.registerUpdateHandler(new TimerHandler(60*60, new ITimerCallback(){
		  	  
			  @Override
			  public void onTimePassed(final TimerHandler pTimerHandler) {
				  takeOff();
				  mDB.clearConfiscatedItems();
			  }
		  }));
	  }

	private void collisionCheck() {
		if(mInspecting && mMove){
			for(final Weed curItem : WeedManager.getInstance().weedList) {
				if(!curItem.mDead && !curItem.mBusy){
					// Dead or busy weeds are skipped; a hit stops the orbit, and mMove stays false
					// until the five-second timer in lowerThePig runs.
					if(Coll360.collidesWith(mPig, curItem.mWeed, 7)){
						mMove = false;
						lowerThePig(curItem);
					}
				}
		}
		}
	}
	

	private void lowerThePig(final Weed weed) {
		mPig.lowerPig();
		
		mPig.registerUpdateHandler(new TimerHandler(5, new ITimerCallback(){
	  	  
			  @Override
			  public void onTimePassed(final TimerHandler pTimerHandler) {
				  confiscateTheWeed(weed);
				  mMove = true;
				  mPig.raisePig();
				  
					// If the pig layer is open, its text is refreshed so it shows the weed just
					// taken.
					if(SceneManager.getInstance().mIsLayerShown && SceneManager.getInstance()
							.mCurrentLayer != null
							&& SceneManager.getInstance().mCurrentLayer
									.getClass().equals(PigLayer.class)) {
						try {
							PigLayer pLayer = (PigLayer) SceneManager
									.getInstance().mCurrentLayer;
							pLayer.updateText();
						} catch (Exception e) {
						}
					}
			  }
		  }));
	}
	
	protected void confiscateTheWeed(Weed weed) {
		int harvest;
		
		float donePercentage = weed.mPercentDone;
		// Growth above 100% counts as 100%; e.g. harvest 10, 45% done and extra 2 give 4 + 2 = 6,
		// and any total of 0 or less is raised to 1.
		if(donePercentage > 1) donePercentage = 1;
		
		harvest = (int) (weed.mHarvest*donePercentage) + weed.mHarvestExtra;
		if(harvest <= 0) harvest = 1;
		
		mDB.addToConfiscated(weed.mID, harvest);
		GameManager.removeWeedFromDB(weed.mAngle);
		weed.deleteWeed();
	}



	private void positionSprite(Entity e, float distance, float angle){
  	  // Half the sprite height is added so its base sits at the scaled distance. With sin on x
  	  // and cos on y, angle 0 points along +y, matching the rotation set below.
  	  float radius = ResourceManager.mScale*distance + e.getHeight()/2;
  	  float center_point_x = Planet.getInstance().worldSprite.getWidth()/2;
  	  float center_point_y = Planet.getInstance().worldSprite.getHeight()/2;
  	  double radian = Math.toRadians(angle);
  	  float y = (float) (radius * Math.cos(radian) + center_point_x);
  	  float x = (float) (radius * Math.sin(radian) + center_point_y);

  	  e.setPosition(x, y);
  	  e.setRotation(angle);
    }
	
	private void eventFinished() {
		try {
			GameManager.showToast("The pigs have left Weed Planet! It's safe to grow again.");
			GalaxyBackground.getInstance().backToNormal();
			ResourceManager.getActivity().getService().eventFinished();
			// Clearing mInProgress lets a later initializeEvent start the next event.
			EventManager.getInstance().mInProgress = false;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
