/*
 * A worker alien that walks to its weed target, runs a timed job when it arrives, and applies its
 * units to that weed when the timer runs out. Each alienUpdate checks for arrival. Arrival sets
 * the working flag, switches state and attaches a progress bar whose update handler tracks elapsed
 * time. Finishing or cancelling clears the flag and removes the bar on the update thread.
 */
package com.obvetro.aliens;

import com.obvetro.elements.AlienProgressBar;
import com.obvetro.elements.Planet;
import com.obvetro.layersUI.AlienWorkerLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;

public class AlienWorkerBase extends Alien{

	AlienProgressBar mBar;
	int mDistance = 0;
	
	public AlienWorkerBase(int key) {
		super(key);
	}

	@Override
	public void onClick() {
		SFXManager.alienHello();
		SceneManager.getInstance().showLayer(new AlienWorkerLayer(this), false, false, false);
	}
	
	@Override
	public void importantUpdate(float pSecondsElapsed) {
		// The inherited update runs only while the alien is idle, meaning it is neither working
		// nor heading to a target.
		if(!mIsWorking && !mHasDestination){
			super.importantUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void alienUpdate(float pSecondsElapsed) {
		collisionCheck();
	}

	///////////////////HANDLE COLLISONS
	private void collisionCheck() {
		
		if(mHasDestination){
			// Arrival means this alien's rotation is within 6.5 degrees of the weed's rotation.
			if(Coll360.collidesWith(this, mWeedTarget.mWeed, 6.5f)){
				mHasDestination = false;
				mIsWorking = true;	
				changeState(1);
				addProgressBar();
			}
		}
	}

	///////////////////////////HANDLE TIMER

	private void addProgressBar() {
		mBar = new AlienProgressBar();
		// An mReverse of 1 puts the bar at 21% of the work sprite's width; any other value puts it
		// at 79%.
		if(mReverse == 1){
			mBar.setPosition(mSpriteWork.getWidth() * 0.21f, mSpriteWork.getHeight() + 42* ResourceManager.mScale);
		}else{
			mBar.setPosition(mSpriteWork.getWidth() * 0.79f, mSpriteWork.getHeight() + 42* ResourceManager.mScale);
		}

		mSpriteWork.attachChild(mBar);
		Planet.getInstance().worldSprite.sortChildren();
		mBar.setProgress(0);
		
        mBar.registerUpdateHandler(new IUpdateHandler() {
            // The total is read from mWorkTime once, when the handler is created, so later changes
            // do not affect this job. With 10 seconds, the bar shows 0.4 after 4 seconds.
            float timeTotal = mWorkTime;
            float timeElapsed = 0;

            @Override
            public void reset() {
            }

            @Override
            public void onUpdate(float pSecondsElapsed) {
                timeElapsed += pSecondsElapsed;

                if (timeElapsed <= timeTotal) {
                    float perc = timeElapsed / timeTotal;
                    if(mBar != null)
                    	mBar.setProgress(perc);
                } else {
                    // work time is over
                    if (mIsWorking) {
                    	mIsWorking = false;
                        setWorkFinished();
                    }
                }
            }
        });
	}
	
	private void setWorkFinished() {
		mIsWorking = false;
		increaseUnits();
		increaseTasksCompleted();
        ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if(mBar != null){
					mBar.detachSelf();
				}
				mBar = null;
			}
		});
		
	}
	@Override
	public void setWorkCanceled() {
		if(mIsWorking){
			mIsWorking = false;
	        ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if(mBar != null){
						mBar.detachSelf();
					}
					mBar = null;
				}
			});
		}
		
	}
	
	
	public void increaseUnits() {
		if(mType ==1 && mWeedTarget != null){
			// Type 1 shifts the weed's time by mUnits percent of mFinish, truncated: an mFinish of
			// 250 and mUnits of 10 give 25.
			mWeedTarget.changeTime((int) ((mWeedTarget.mFinish * mUnits * (1/100f))));
		}
		if(mType == 2 && mWeedTarget != null){
			mWeedTarget.changeHarvest(mUnits);
		}
	}


}
