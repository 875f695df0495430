/*
 * Alien variant that, once given a destination, starts work at the first weed it touches, works
 * for 15 seconds and then walks again. Its idle cycle never changes state because chillMode is
 * empty.
 */
package com.obvetro.aliens;

import com.obvetro.elements.Weed;
import com.obvetro.managers.WeedManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

//This is the alien asshole

public class AlienAssholeBase extends Alien{


	/**
	 * This mIsWorking hides the inherited field, so Alien methods such as enableEntertained set a
	 * different variable from the one read here.
	 */
	public boolean mIsWorking = false, mIsWhipped = false, mMoveAnimal = true;
	int mDistance = 0;
	public AlienAssholeBase(int key) {
		super(key);
		changeState(0);

	}

	public void onClick() {

	
	}

	//Override to make asshole arrive
	public void importantUpdate(float pSecondsElapsed) {
		if (!mIsWorking) {
			if (!mHasDestination) {
				super.importantUpdate(pSecondsElapsed);
			} 
		} 
	}
	public void alienUpdate(float pSecondsElapsed) {
		 collisionCheck();
		 if (mHasDestination) {
			 changeState(2);
		 }
	}
	
	public void chillMode() {
	}
	
	public void setUserData() {
		setUserData("cow");
	}

	
	public void cancelDestination() {
		mHasDestination = false;
	}
	
	private void collisionCheck() {
		if (mHasDestination && !mIsWorking){
			  // The first weed within distance 15 ends the search, so only one weed starts work.
			  for (Weed curItem : WeedManager.getInstance().weedList) {
				  if (Coll360.collidesWith(this, curItem.mWeed, 15)) {
					  //collision
					  mHasDestination = false;
					  mIsWorking = true;
					  mMoveAnimal = false;
					  changeState(1);
					  doWork();
					  break;
				  }
			  }
			  
		}
	}
	
	
	public void doWork() {
		// Turns around: a forward-facing alien (1) becomes -1, and any other becomes 1.
		reverseAlien(mReverse == 1); 

		TimerHandler delayHandler = new TimerHandler(
				 15, false, new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						unregisterUpdateHandler(pTimerHandler);
						// Both requests arrive before the loop ends, so only state 0 takes effect.
						changeState(2);
						mIsWorking = false;
						mMoveAnimal = true;
						changeState(0);
					}
				});
				
		registerUpdateHandler(delayHandler);
	}
}
