/*
 * An enforcer alien whose work is whipping its target. It calls reverseAlien on the target
 * according to its own direction and, two seconds later, ends its own work and sets the target's
 * destination flag.
 */
package com.obvetro.aliens;

import com.obvetro.elements.Planet;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class WhipAlien extends AlienEnforcerBase {
	public WhipAlien(int key) {
		super(key);
		// A z index of 21 draws it just above the cow's 20.
		setZIndex(21);
		Planet.getInstance().worldSprite.sortChildren();
	}

	////////////////////////////////////////////////////////////
	///////////////////////////HANDLE TIMER
	@Override
	public void doWork() {
			whipTheCow();
	}
	
	
	private void whipTheCow() {
		mAlienTarget.reverseAlien(mReverse == -1);
		
		TimerHandler delayHandler = new TimerHandler(2f, false,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							TimerHandler pTimerHandler) {
						changeState(2);
						mIsWorking = false;
						mAlienTarget.mHasDestination = true;
					}
				});
				registerUpdateHandler(delayHandler); 
	}

}
