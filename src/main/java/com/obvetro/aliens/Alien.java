/*
 * Base class for an alien that walks around the rim of the planet sprite and switches between
 * walking, working and chilling animations, with its stats loaded from the database by key. The
 * constructor loads the row, builds three animated sprites and plays a portal effect, and the
 * first real sprite appears when the portal's wait ends. Each frame moves the alien by angle, runs
 * the subclass hook alienUpdate, then advances the idle timer that alternates walking and
 * chilling. A state change requested with changeState takes effect only at the end of the current
 * animation loop. Passive aliens expire by elapsed time, others by completed tasks.
 */
package com.obvetro.aliens;

import android.database.Cursor;
import android.util.Log;

import com.obvetro.elements.Planet;
import com.obvetro.elements.PowerUp;
import com.obvetro.elements.Weed;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public abstract class Alien extends Entity {
	private DatabaseManager mDB;
	
	/**
	 * mKey is the database key used for every query, and mID is the row id that selects texture
	 * file names. mExpire holds the finish column, read as a time limit when mPassive is 1 and as
	 * a task target otherwise.
	 */
	public int mKey, mID, mType, mUnits, mExpire, mWalk, mWork, mChill, mState, mWorkTime, mPassive;
	/**
	 * Start time from the row; getTasksRemaining overwrites it with the completed-task count, so
	 * it holds a start time only right after getAlienData.
	 */
	public long mStart;
	public String mTitle, mDesc;
	
	public Weed mWeedTarget;
	public Alien mAlienTarget;
	
	long mFPS = 200;
	public AnimatedSprite mCurrentSprite, mPreviousSprite, mSpriteWork;
	private AnimatedSprite mSpriteWalk, mSpriteChill;
	
	/**
	 * Degrees per second around the planet. The tiny initial value keeps a new alien almost still
	 * until the first switchSprites calls calculateSpeed.
	 */
	float mSpeed = 0.00001f;
	/**
	 * Angle in degrees on the rim, kept within 0 to 360 by moveAlien.
	 */
	public float mAlienPos = 0;
	public int mReverse = 1;
	/**
	 * Frame duration in milliseconds for the current animation; calculateSpeed also derives mSpeed
	 * from it.
	 */
	public int mCurrentAction = 200;
	
	public int mTimeRemaining = 0;
	public int mTasksRemaining = 0;

	/**
	 * Set by changeState and consumed by the animation listener, so a requested state is applied
	 * once, at the next loop end.
	 */
	private boolean mStop = false;
	
	float mTime = 0;
	float mExpiryCheck = 29;
	/**
	 * Seconds of walking before chilling starts, from 20 to 39; redrawn by setNewRandom.
	 */
	int mRandom = new Random().nextInt(20) + 20;

	public boolean move = true;
	
	/**
	 * Checked by both expiry paths so GameManager.killAlien and the beam-out run at most once per
	 * instance.
	 */
	boolean killing = false;
	
	long timeElapsed = 0;
	
	public boolean mHasDestination = false;
	public boolean mIsEntertained = false;
	public boolean mIsWorking = false;
	
	public Alien mAlienEntertainer = null;
	
	/**
	 * initAlien runs before attaching, so the sprites and portal exist before the entity is on the
	 * world sprite; the re-sort applies z-index 21 among its siblings.
	 */
	public Alien(int key) {
		mKey = key;
		mDB = ResourceManager.getActivity().mDB;
		initAlien();
		Planet.getInstance().worldSprite.attachChild(this);
		setZIndex(21);
	    Planet.getInstance().worldSprite.sortChildren();
	}
	
	/**
	 * Copies one row into the fields. If the cursor is empty nothing changes, and any exception is
	 * only logged, leaving earlier values (0 or null on first load).
	 */
	private void getAlienData() {
		try {
			Cursor c = mDB.getAlienByKey(mKey);
			
			if (c.moveToFirst()) {
				mID = c.getInt(c.getColumnIndex("_id"));	
				mTitle = c.getString(c.getColumnIndex("title"));
				mDesc = c.getString(c.getColumnIndex("desc"));
				mType = c.getInt(c.getColumnIndex("type"));
				mUnits = c.getInt(c.getColumnIndex("units"));
				mStart = c.getLong(c.getColumnIndex("start"));
				mExpire = c.getInt(c.getColumnIndex("finish"));
				mWalk = c.getInt(c.getColumnIndex("walk"));
				mWork = c.getInt(c.getColumnIndex("work"));
				mChill = c.getInt(c.getColumnIndex("chill"));
				mWorkTime = c.getInt(c.getColumnIndex("worktime"));
				mPassive = c.getInt(c.getColumnIndex("passive"));
		    }
			c.close();
		} catch (Exception e) 
		{
			 Log.e("ERROR", String.valueOf(e));
		}
		
	}
	
	/**
	 * Order matters: createSprites looks textures up by mID, so the row must be loaded first.
	 */
	public void initAlien(){
		getAlienData();
		createSprites();	
		showAlien(true);
	}
	
	public void uninitAlien(){
		showAlien(false);
	}
	 
	 /**
	  * Places the alien on a circle around the world sprite's center, with a radius of 375 scaled
	  * units plus half the alien's height. Angle 0 puts it straight above the center and angle 90
	  * to its right, and rotating by the same angle keeps it pointing outward.
	  */
	 private void positionSprite(Alien alien, float angle) {
			
			float radius, center_point_x, center_point_y;
			double radian;
			float x = 0, y = 0;
		
			radius = ((ResourceManager.mScale * 375) + alien.getHeight() / 2);
			center_point_x = Planet.getInstance().worldSprite.getWidth()/2;
			center_point_y = Planet.getInstance().worldSprite.getHeight()/2;
			
	        radian = Math.toRadians(angle);
	 
			y = (float) (radius * Math.cos(radian) + center_point_x);
			x = (float) (radius * Math.sin(radian) + center_point_y); 
				
			alien.setPosition(x,y);
	
			alien.setRotation(0 + angle);
			
		}
	 
	 private void createSprites() {
		 
		// Created here but attached and animated only in showAlien.
		mPortalSprite = new AnimatedSprite(0, 0, ResourceManager.inMap.get("teleport.png"), ResourceManager.getEngine().getVertexBufferObjectManager());
			
		 ITiledTextureRegion walkTexture = 	ResourceManager.ai1Map.get(mID + ".png");
		 // Down is accepted so the sprite keeps the gesture, the up event calls onClick, and any
		 // other action is declined; the work and chill sprites handle touches the same way.
		 mSpriteWalk = new AnimatedSprite(0, 0, walkTexture.getWidth(),walkTexture.getHeight(), walkTexture, ResourceManager.getEngine().getVertexBufferObjectManager()) {
			 @Override
			 public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				 boolean result = true;
				 if (!pSceneTouchEvent.isActionDown()) {
					 if (pSceneTouchEvent.isActionUp()) {
						 onClick();
					 } else {
						 result = false;
					 }
				 }
				 return result;
			 }
		 };
		 ITiledTextureRegion workTexture = 		ResourceManager.ai2Map.get(mID + ".png");
		 mSpriteWork = new AnimatedSprite(0, 0, workTexture.getWidth(),workTexture.getHeight(), workTexture, ResourceManager.getEngine().getVertexBufferObjectManager()) {
			 @Override
			 public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				 boolean result = true;
				 if (!pSceneTouchEvent.isActionDown()) {
					 if (pSceneTouchEvent.isActionUp()) {
						 onClick();
					 } else {
						 result = false;
					 }
				 }
				 return result;
			 }
		 };
		 
		ITiledTextureRegion chillTexture = 	ResourceManager.ai3Map.get(mID + ".png");
		 mSpriteChill = new AnimatedSprite(0, 0, chillTexture.getWidth(),chillTexture.getHeight(), chillTexture, ResourceManager.getEngine().getVertexBufferObjectManager()) {
			 @Override
			 public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				 boolean result = true;
				 if (!pSceneTouchEvent.isActionDown()) {
					 if (pSceneTouchEvent.isActionUp()) {
						 onClick();
					 } else {
						 result = false;
					 }
				 }
				 return result;
			 }
		 };
		 
		 // All three start hidden and frozen; switchSprites shows and animates whichever one
		 // matches mState.
		 mSpriteChill.setCullingEnabled(true);
		 mSpriteChill.setIgnoreUpdate(true);
		 mSpriteChill.setVisible(false);
		 
		 mSpriteWalk.setCullingEnabled(true);
		 mSpriteWalk.setIgnoreUpdate(true);
		 mSpriteWalk.setVisible(false);
		 
		 mSpriteWork.setIgnoreUpdate(true);
		 mSpriteWork.setCullingEnabled(true);
		 mSpriteWork.setVisible(false);
		 
		 // A bottom anchor and rotation origin keep the feet on the rim while the sprite turns
		 // around them.
		 mSpriteChill.setAnchorCenterY(0);
		 mSpriteWork.setAnchorCenterY(0);
		 mSpriteWalk.setAnchorCenterY(0);
		 
		 mSpriteChill.setRotationCenterY(0);
		 mSpriteWork.setRotationCenterY(0);
		 mSpriteWalk.setRotationCenterY(0);
		 
		 attachChild(mSpriteChill);
		 attachChild(mSpriteWork);
		 attachChild(mSpriteWalk);
		 
		 // Still hidden; this only serves as mPreviousSprite on the first switch.
		 mCurrentSprite = mSpriteWalk;
	 }
	 
	 // the sprite is swapped once the current animation loop finishes
	 public void changeState(int state) {
		 mStop = true;
		 mState = state;
	 } 

	 /**
	  * Called from the loop-end listener or the portal's wait listener. It hides the old sprite
	  * and drops its touch area, picks the sprite and frame duration for mState, and copies the
	  * old flip so the facing survives the swap. For any state other than 0, 1 or 2, the same
	  * sprite is shown again with unchanged settings.
	  */
	 public void switchSprites() {
		 
		 mPreviousSprite = mCurrentSprite;
		 mPreviousSprite.setVisible(false);
		 mPreviousSprite.setIgnoreUpdate(true);
		 Planet.getInstance().mScene.unregisterTouchArea(mPreviousSprite);
		 
		 // Only walking moves. mCurrentAction becomes both the frame duration and the source of
		 // mSpeed.
		 switch(mState) {
		 	case 0:
		 		mCurrentSprite = mSpriteWalk;
		 		mCurrentAction = mWalk;
		 		move = true;
		 		break;
		 	case 1:
		 		mCurrentSprite = mSpriteWork;
		 		mCurrentAction = mWork;
		 		move = false;
		 		break;
		 	case 2:
		 		mCurrentSprite = mSpriteChill;
		 		mCurrentAction = mChill;
		 		move = false;
		 		break;
		 }
	
		 setUserData();
		 calculateSpeed(mCurrentAction);
		 mCurrentSprite.setIgnoreUpdate(false);
		 mCurrentSprite.setVisible(true);
		 mCurrentSprite.setFlippedHorizontal(mPreviousSprite.isFlippedHorizontal());
		 // aListener stays attached, so the next changeState is again applied at this sprite's
		 // loop end.
		 mCurrentSprite.animate(mCurrentAction, aListener);
		 mCurrentSprite.setZIndex(20);
		 sortChildren();
		 
		 Planet.getInstance().mScene.registerTouchArea(mCurrentSprite);
		 
		 
	 }
	 
	 /**
	  * Hides the sprite at once but moves handler removal and detaching to the update thread, so
	  * the scene graph is not changed during a running update.
	  */
	 public void deleteAlien() {
		 mCurrentSprite.setVisible(false);
		 ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				public void run() {
					clearUpdateHandlers();
					Planet.getInstance().mScene.unregisterTouchArea(mCurrentSprite);
					  mCurrentSprite.detachSelf();
					  mSpriteChill.detachSelf();
					  mSpriteWalk.detachSelf();
					  mSpriteWork.detachSelf();
					  detachSelf();
				}
		 });
	 }
	 
	 public void setUserData(){
		 setUserData(mID);
	 }

	 public abstract void alienUpdate(float pSecondsElapsed);
	 
	 public void speechBubble(String msg) {
		 
	 }
	 
	 @Override
	 protected void onManagedUpdate(float pSecondsElapsed) {
		 moveAlien(pSecondsElapsed);
		 alienUpdate(pSecondsElapsed);
		 importantUpdate(pSecondsElapsed);
		 super.onManagedUpdate(pSecondsElapsed);
	 }

	 
	 AnimatedSprite.IAnimationListener aListener = new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {

			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				// A state requested mid-loop waits for the current animation to finish; stopping
				// keeps the old sprite from looping while hidden.
				if (mStop){
					mStop = false;
					pAnimatedSprite.stopAnimation();
					switchSprites();
				}

			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {

			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

			}
	 };

	 public void reverseAlien(boolean b) {
		 if (b){
			 mReverse = -1;
			 mCurrentSprite.setFlippedHorizontal(true);
		 } else {
			 mReverse =  1;
			 mCurrentSprite.setFlippedHorizontal(false);
		 }
	 }
	 
	 public void moveAlien(float seconds) {
		 if (move){ //move alien
			 // Example: 359.9 plus 0.2 wraps to 0.1; with mReverse -1, 0.1 minus 0.2 becomes
			 // 359.9.
			 mAlienPos += (mSpeed * mReverse) * seconds;
			 if (mAlienPos > 360) { //correct if necessary
				 mAlienPos = mAlienPos - 360;
			 }
			 if (mAlienPos < 0) {
				 mAlienPos = mAlienPos + 360;
			 }
			 positionSprite(this, mAlienPos);
		 }
	 }
	 
	 private void calculateSpeed(float frameDuration) {
		 // Example: mWalk at 100 ms per frame gives 1000/100/2 = 5 degrees per second, so shorter
		 // frames mean a faster walk.
		 mSpeed = (1000/frameDuration/2);
	 }
	 
	 /**
	  * Walks until mTime passes mRandom, then chills. A change is requested only when mState
	  * differs, so mStop is not re-armed every frame.
	  */
	 public void chillMode() {
		 if (mTime > mRandom) {
			 if (mState != 2) {
				 changeState(2);
			 } 
		 } else {
			 if (mState != 0) {
				 changeState(0);
			 } 
		 }
	 } 
	 
	 public void enableChillMode() {
		 // mTime equals the threshold here, and the next update pushes it past mRandom, giving
		 // about 30 seconds of chilling before the cycle resets.
		 mTime = mRandom;
	 }
	 
	 public void resetActionTime() {
		 // While entertained, the timer is left alone, so mTime stays past mRandom and chillMode
		 // keeps the alien chilling.
		 if (!mIsEntertained){
			 mTime = 0;
			 setNewRandom();
		 }
	 }
	 
	 public void setNewRandom() {
		 mRandom = new Random().nextInt(20) + 20;
	 }
	 
	 /**
	  * Example: with mRandom 25 the alien walks for 25 seconds and chills until 55, then mTime
	  * returns to 0 with a new threshold.
	  */
	 public void importantUpdate(float pSecondsElapsed) {
		 mTime += pSecondsElapsed;
		 chillMode();
		 if (mTime > mRandom + 30) {
			 resetActionTime();
		 }
	 }
	 
	 public abstract void onClick();
	 
	 /**
	  * Registers this alien as the weed's worker, faces it using Coll360.shouldReverse and starts
	  * walking; subclasses detect arrival in alienUpdate.
	  */
	 public void setDestination(Weed weed) {
		 weed.setWorker(this);
		 mWeedTarget = weed;
		 mHasDestination = true;
		 reverseAlien(Coll360.shouldReverse(this, mWeedTarget.mWeed));
		 changeState(0);
	 }
	 
	 public void setDestination(Alien alien) {
		 mAlienTarget = alien;
		 mHasDestination = true;
		 reverseAlien(Coll360.shouldReverse(this, mAlienTarget));
		 changeState(0);
	 }
	 
	 public void cancelDestination() {
		 mHasDestination = false;
		 enableChillMode();
	 }
	 
	 public void setWorkCanceled() {
		 
	 }
 
	 /**
	  * Re-reads the row so time written by decreaseAlienTimeCompleted is seen. Example: start
	  * 1000, finish 600 and now 1700 give 700 elapsed and -100 remaining, which kills the alien.
	  */
	 private void getTimeRemaining() {
		 	getAlienData();
		    long now = ResourceManager.getActivity().mTime; 
		    timeElapsed = now - mStart;
		    mTimeRemaining = (int) (mExpire - timeElapsed);
		    
		    if (timeElapsed > mExpire && !killing) {
		    	killing = true;
		    	GameManager.killAlien(mKey);
		    	uninitAlien();
		    }
	 }
	 
	 /**
	  * Example: finish 5 with 5 tasks completed gives 0 remaining and kills the alien.
	  */
	 private void getTasksRemaining() {
		    mStart = mDB.getAlienTaskByKey(mKey);
		    mTasksRemaining = (int) (mExpire - mStart);
		    
		    if (mStart >= mExpire && !killing) {
		    	killing = true;
		    	GameManager.killAlien(mKey);
		    	uninitAlien();
		    }
	 }
	 
	 public void increaseTasksCompleted(){
		 	// The increment is written first so the recount includes it.
		 	mDB.increaseAlienTaskCompleted(mKey);
		 	getTasksRemaining();
	 }
	 
	 public void setEntertainer(Alien alien) {
		 // a previous entertainer is sent away before the new one takes over
		 if (mAlienEntertainer == null) {
			 mAlienEntertainer = alien;
		 } else {
			 mAlienEntertainer.cancelDestination();
			 mAlienEntertainer = alien;
		 }
	 }
	 /**
	  * Called when an entertainer arrives: the alien stops seeking, is marked busy and is asked to
	  * chill.
	  */
	 public void enableEntertained() {
		 mHasDestination = false;
		 mIsEntertained = true;
		 mIsWorking= true;

		 if (mState != 2) {
			 changeState(2);
		 } 
	 }
	 
	 public void disableEntertained() {
		 // This flag must be cleared before resetActionTime, which skips entertained aliens.
		 mIsEntertained = false;
		 mIsWorking= false;
		 resetActionTime();
	 }
	 
	 public void decreaseTasksorTime(int amount) {
			// Passive aliens lose amount times 60 from their time, others lose amount tasks; a
			// PowerUp is made for this alien, and the refresh may kill it.
			if (mPassive == 1) {
				mDB.decreaseAlienTimeCompleted(mKey, amount*60);
				new PowerUp(this, 0, 0, amount*60);
				getTimeRemaining();
			} else {
				mDB.decreaseAlienTaskCompleted(mKey, amount);
				new PowerUp(this, 0, 0, amount);
				getTasksRemaining();

			}
	 }
	 
	 public void setPartyMode() {
		 mIsWorking = true;
		 changeState(1);
		 // One-shot timer: after mWorkTime seconds the alien stops working and switches to
		 // chilling.
		 registerUpdateHandler(new TimerHandler(mWorkTime, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mIsWorking = false;
					changeState(2);
				}
			}));
	 }
	 
	 /**
	  * Picks the expiry check by mPassive; runs when the portal's fade-out ends.
	  */
	 public void refreshThis() {
		 if (mPassive == 1) {
			 getTimeRemaining();
		 } else {
			 getTasksRemaining();
		 }
	 }
	 
	AnimatedSprite mPortalSprite;
	 
	/**
	 * Fades the portal in for 2.5 s, waits 1.5 s, then shrinks and fades it over 0.3 s, after
	 * first moving the alien to a random angle. When the wait ends, show true starts the idle
	 * timer and reveals the first sprite, while show false deletes the alien. When the fade ends,
	 * the portal is detached on the update thread and refreshThis runs.
	 */
	private void showAlien(boolean show){

		IEntityModifier.IEntityModifierListener beamListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				if (show) {
					resetActionTime();
					switchSprites();
				} else {
					deleteAlien();
				}
			}
		};

		IEntityModifier.IEntityModifierListener beamOutListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								pItem.clearEntityModifiers();
								pItem.detachSelf();
								refreshThis();
							}
				});
			}
		};

		final AlphaModifier alphaInMod = new AlphaModifier(2.5f, 0, 1);
		final DelayModifier delayMod = new DelayModifier(1.5f, beamListener);
		final ScaleModifier scaleMod = new ScaleModifier(0.3f, 1, 0);
		final AlphaModifier alphaOutMod = new AlphaModifier(0.3f, 1, 0.5f, beamOutListener);
		final ParallelEntityModifier paramod = new ParallelEntityModifier(scaleMod, alphaOutMod);
		final SequenceEntityModifier portalMod = new SequenceEntityModifier(alphaInMod,delayMod,paramod);
		mAlienPos = new Random().nextInt(360);

		positionSprite(this, mAlienPos);

		mPortalSprite.registerEntityModifier(portalMod);

		// 150 ms per frame.
		mPortalSprite.animate(150);

		mPortalSprite.setZIndex(30);
		sortChildren();

		mPortalSprite.setAnchorCenterY(0);
		mPortalSprite.setScaleCenter(0.5f,0.5f);
		attachChild(mPortalSprite);


	}
}
