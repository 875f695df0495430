/*
 * A cow alien that, once given a destination, stops at the first weed it touches, works there for
 * 15 seconds, then calls changeTime(1) on that weed and becomes free to roam again.
 */
package com.obvetro.aliens;

import com.obvetro.elements.Planet;
import com.obvetro.elements.Weed;
import com.obvetro.managers.WeedManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class CowAlien extends Alien{

	public boolean mIsWorking =false;
	public boolean mIsWhipped = false;
	public boolean mMoveAnimal = true;
	Weed mShitWeed;
	int mDistance = 0;
	
	public CowAlien(int key) {
		super(key);
		changeState(0);
		setZIndex(20);
		Planet.getInstance().worldSprite.sortChildren();
	}
	@Override
	public void onClick() {
	}
	@Override
	public void importantUpdate(float pSecondsElapsed) {
		if(!mIsWorking && !mHasDestination){
			super.importantUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void alienUpdate(float pSecondsElapsed) {
		collisionCheck();
		
		if(mHasDestination){
			// State 2 is set again on every update for as long as a destination is set.
			changeState(2);
		}
	}


	@Override
	public void chillMode() {
		
	}

	private void collisionCheck() {
		// The scan stops at the first weed within 10 degrees, so only one weed is taken per trip.
		if(mHasDestination && !mIsWorking){
			for(Weed curItem : WeedManager.getInstance().weedList){
				if(Coll360.collidesWith(this, curItem.mWeed, 10)){
					mHasDestination = false;
					mIsWorking = true;	
					mMoveAnimal = false;
					mShitWeed =curItem;
					changeState(1);
					doWork();
					break;
				}
			}
		}
	}
	
	public void doWork() {
		reverseAlien(mReverse == 1);
		
		// This is a one-shot 15-second timer. On expiry it unregisters itself and clears mIsWorking
		// and mMoveAnimal, so the cow can roam again.
		TimerHandler delayHandler = new TimerHandler(15f, false,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							TimerHandler pTimerHandler) {
						// Unregistering stops the handler from being ticked again after it has
						// fired.
						unregisterUpdateHandler(pTimerHandler);
						changeState(2);
						mIsWorking = false;
						mMoveAnimal = true;
						// The weed stored on arrival is the one changed when the work ends.
						mShitWeed.changeTime(1);
						changeState(0);
					}
				});
				registerUpdateHandler(delayHandler); 
	}
	@Override
	public void setUserData() {
		setUserData("cow");
	}
	
	
	@Override
	public void cancelDestination() {
		// Only the destination flag is cleared; a work timer that is already running keeps going.
		mHasDestination = false;
		
	}
		
}
