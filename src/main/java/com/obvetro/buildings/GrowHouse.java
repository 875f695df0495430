/*
 * A building whose click opens a GrowHouseLayer for its own angle; loading, placement and touch
 * handling all come from Building.
 */
package com.obvetro.buildings;

import com.obvetro.layersUI.GrowHouseLayer;
import com.obvetro.managers.SceneManager;

public class GrowHouse extends Building {

	// ===========================================================
	// Constructors
	// ===========================================================
	public GrowHouse(int id, int angle) {
		super(id, angle);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	
	@Override
	public void onClick(){
		SceneManager.getInstance().showLayer(new GrowHouseLayer(mAngle), false, false, true);
	}
}
