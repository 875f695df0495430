/*
 * A visitor alien that plays a greeting and opens its own layer when tapped, and runs the
 * inherited idle update only while it is neither working nor heading to a destination.
 */
package com.obvetro.aliens;

import com.obvetro.layersUI.AlienVisitorLayer;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import java.util.Random;

public class AlienVisitorBase extends Alien{
	public AlienVisitorBase(int key) {
		super(key);
	}

	@Override
	public void onClick() {
		SFXManager.alienHello();
		SceneManager.getInstance().showLayer(new AlienVisitorLayer(this), false, false, false);
	}

	@Override
	public void alienUpdate(float pSecondsElapsed) {
		
	
	}
	@Override
	public void importantUpdate(float pSecondsElapsed) {
		if(!mIsWorking && !mHasDestination){
			super.importantUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void setNewRandom() {
		// nextInt(60) gives 0 to 59, so the value always lands between 60 and 119.
		mRandom =  new Random().nextInt(60)+ 60;
		
	}


}
