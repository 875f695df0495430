/*
 * A field building that carries a seed on its sprite and is touchable only while no weed is
 * recorded at its angle in WeedManager. Clicking opens a WeedBuildingLayer with the field's id and
 * angle. The seed float animation switches touch off, and emptyField switches it back on.
 */
package com.obvetro.buildings;

import com.obvetro.elements.Seed;
import com.obvetro.layersUI.WeedBuildingLayer;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;

public class WeedField extends Building {

	// ===========================================================
	// Fields
	// ===========================================================
	
	Seed seed;
	public boolean mOccupied;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	public WeedField(int id, int angle) {
		super(id, angle);
		// The seed is attached to mSprite, so it must come after super has built the sprite.
		this.addSeed();
		mOccupied = isOccupied(angle);
		// Building has already registered touch, so an occupied field unregisters it here.
		this.registerTouch(!mOccupied);
	}
	
	// ===========================================================
	// Getters and Setters
	// ===========================================================
	private boolean isOccupied(int angle){
		return WeedManager.getInstance().weedMap.containsKey(angle);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	private void addSeed(){
		seed = new Seed(super.mSprite);
	}
	
	@Override
	public void onClick(){
		SceneManager.getInstance().showLayer(new WeedBuildingLayer(mID, mAngle), false, false, true);
	}
	
	public void showSeedAnimation() {
		// Touch is dropped first so the field cannot be tapped again during the animation.
		this.registerTouch(false);
		seed.seedFloat();
	}
	
	public void plantSeedAnimation() {
		seed.seedPlant();
	}
	
	public void emptyField() {
		this.mOccupied = false;
		this.registerTouch(!mOccupied);
	}
}
