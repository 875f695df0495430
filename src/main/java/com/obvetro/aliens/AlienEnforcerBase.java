package com.obvetro.aliens;

//Alien that walks to a target alien and starts working once it arrives

public abstract class AlienEnforcerBase extends Alien{


	public boolean mIsWorking = false;
	int mDistance = 0;
	public AlienEnforcerBase(int key) {
		super(key);
	
	}

	public void onClick() {

	
	}

	//Idle routine only runs while not working and not heading somewhere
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
	 * Arrival means within 10 of mAlienTarget. Subclasses decide the work in doWork.
	 */
	private void collisionCheck() {
		if (mHasDestination){
			  
				  if (Coll360.collidesWith(this, mAlienTarget, 10)) {
					  //collision
					  
					  mHasDestination = false;
					  // This keeps importantUpdate from running the idle cycle.
					  mIsWorking = true;
					  changeState(1);
					  doWork();
				  
			  }
		}
	}
	
	
	public abstract void doWork();
}
