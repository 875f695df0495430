/*
 * Gives a visitor alien a single chill button that switches it to party mode unless it is working.
 * The target hooks are empty because this panel offers no destinations.
 */
package com.obvetro.layersUI;

import com.obvetro.aliens.AlienVisitorBase;
import com.obvetro.buttons.TileButton;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

public class AlienVisitorLayer extends AlienBaseLayer {

    TileButton chillBtn;

	public AlienVisitorLayer(AlienVisitorBase pAlien) {
		mAlien = pAlien;
	}
	
	@Override
	public void addButtons() {
		chillBtn = new TileButton(0, 0,ResourceManager.uiMap.get("tochill.png")) {
			@Override
			public void onClick() {
				// A working visitor keeps working, but the panel still closes.
				if (!mAlien.mIsWorking){
					mAlien.setPartyMode();
					SFXManager.alienChill();
				}
				onHideLayer();
			}
		};
		chillBtn.setPosition(200*ResourceManager.mScale, 35*ResourceManager.mScale);
		registerTouchArea(chillBtn);
		mBGR.attachChild(chillBtn);
		
		refreshButtons();
	}
	
	private void refreshButtons(){
		// The button is disabled only while mState is 2.
		if (mAlien.mState != 2){
			chillBtn.setEnabled(true);
		} else {
			chillBtn.setEnabled(false);
		}
	}

	@Override
	public void hideTargets() {
	}

	@Override
	public void showDestination() {
	}

	@Override
	public void disableTargetTouch(boolean pDisable) {
	}
}
