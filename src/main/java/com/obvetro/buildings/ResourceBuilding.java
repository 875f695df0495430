/*
 * A building that, when tapped, opens a ResourceBuildingLayer for its own angle and relies on
 * Building for loading, placement and touch.
 */
package com.obvetro.buildings;

import com.obvetro.layersUI.ResourceBuildingLayer;
import com.obvetro.managers.SceneManager;

public class ResourceBuilding extends Building {

	// ===========================================================
	// Constructors
	// ===========================================================
	public ResourceBuilding(int id, int angle) {
		super(id, angle);
	}
	

	// ===========================================================
	// Methods
	// ===========================================================

	
	@Override
	public void onClick(){
		SceneManager.getInstance().showLayer(new ResourceBuildingLayer(mAngle), false, false, true);
	}
}
