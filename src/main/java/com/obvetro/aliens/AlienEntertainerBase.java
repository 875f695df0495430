/*
 * Alien that walks to another alien and entertains it for mWorkTime seconds while a progress bar
 * fills. It then takes mUnits off the target's tasks or time and counts a completed task for
 * itself. Arrival is detected in alienUpdate, whipIt prepares the target and the bar, and the
 * bar's update handler ends the work.
 */
package com.obvetro.aliens;

import com.obvetro.elements.AlienProgressBar;
import com.obvetro.elements.Planet;
import com.obvetro.layersUI.AlienEntertainerLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;

//Alien that walks to a target alien and entertains it, reducing its remaining tasks or time

public class AlienEntertainerBase extends Alien{

	AlienProgressBar mBar;
	
	public AlienEntertainerBase(int key) {
		super(key);
		setZIndex(21);
		
	    Planet.getInstance().worldSprite.sortChildren();
	}

	//Override to make entertainer arrive
	public void importantUpdate(float pSecondsElapsed) {
		if (!mIsWorking) {
			if (!mHasDestination) {
				super.importantUpdate(pSecondsElapsed);
			} 
		} 
	}
	public void alienUpdate(float pSecondsElapsed) {
		 collisionCheck();
	}
	
	
	/**
	 * Arrival distance is 5; on contact the goal is dropped and work starts.
	 */
	private void collisionCheck() {
		if (mHasDestination){
			  
				  if (Coll360.collidesWith(this, mAlienTarget, 5)) {
					  //collision
					  
					  mHasDestination = false;
					  mIsWorking = true;
					  changeState(1);
					  doWork();
				  
			  }
		}
	}
	
	public void onClick() {
		//open the entertainer layer
		SFXManager.alienHello();
		SceneManager.getInstance().showLayer(new AlienEntertainerLayer(this), false, false, false);
	}
	
	
	public void doWork() {
		mIsWorking = true;
		whipIt();
		
	}
	
	private void addProgressBar() {
		mBar = new AlienProgressBar();
		// The bar sits at 21 percent of the work sprite's width when facing forward and at 79
		// percent when reversed, raised 42 scaled units above the sprite.
		if (mReverse == 1) {
			mBar.setPosition(mSpriteWork.getWidth()*0.21f, mSpriteWork.getHeight()+(42 * ResourceManager.mScale));	
		} else {
			mBar.setPosition(mSpriteWork.getWidth()*0.79f, mSpriteWork.getHeight()+(42 * ResourceManager.mScale));	
		
		}
		mSpriteWork.attachChild(mBar);
		Planet.getInstance().worldSprite.sortChildren();
		mBar.setProgress(0);
         
		mBar.registerUpdateHandler(new IUpdateHandler()  {
            float timeTotal = mWorkTime;
            float timeElapsed = 0;
            float percent;
            
      		@Override
            public void onUpdate(float pSecondsElapsed) {
      			timeElapsed = timeElapsed + pSecondsElapsed;
      			// Example: mWorkTime 10 with 2.5 s elapsed gives 0.25. If mWorkTime is 0, the
      			// first update already finishes. The mIsWorking check makes the finish run once
      			// even though the handler keeps running.
      			if (timeElapsed <= timeTotal) {
      				percent = timeElapsed / timeTotal;
                    mBar.setProgress(percent);
      			} else {
      				if (mIsWorking){
      					mIsWorking = false;
      					setWorkFinished();
    				}
      			}
      }

			@Override
			public void reset() {
				
			}
		});
		
	}
	
	/**
	 * The target is decreased before it is released, and increaseTasksCompleted may kill this
	 * entertainer once its own task target is reached.
	 */
	private void setWorkFinished() {
		 changeState(2);
		 mAlienTarget.decreaseTasksorTime(mUnits);
		 mAlienTarget.disableEntertained();
		 increaseTasksCompleted();
		 ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
				public void run() {
					mBar.detachSelf();
					mBar = null;
				}
		 });
	}
	
	/**
	 * Stops without rewarding the target, and only while work is in progress.
	 */
	public void setWorkCanceled() {
		if (mIsWorking) {
			  mIsWorking = false;
			  mAlienTarget.disableEntertained();
			  changeState(2);
			  ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					public void run() {
						mBar.detachSelf();
						mBar = null;
					}
			  });
		}
	}
	
	private void whipIt() {
		// Cancels any work the target was doing, holds it in the entertained chill state, and
		// turns it to face opposite to this alien.
		mAlienTarget.setWorkCanceled();
		mAlienTarget.enableEntertained();
		mAlienTarget.reverseAlien(mReverse == 1);
		addProgressBar();
	}
	
}
