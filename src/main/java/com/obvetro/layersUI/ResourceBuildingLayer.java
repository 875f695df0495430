/*
 * Fills in a building detail panel with the building's title image, plays its sound, and adds four
 * action buttons. Each button opens a new display (upgrade, refill, move or sell) built from the
 * same mAngle, through loadDisplay. The title graphic and sound are both looked up by mID, so they
 * follow whichever building the panel was opened for.
 */
package com.obvetro.layersUI;

import com.obvetro.buttons.TileButton;
import com.obvetro.layersUI.elements.BuildingMove;
import com.obvetro.layersUI.elements.BuildingRefill;
import com.obvetro.layersUI.elements.BuildingSell;
import com.obvetro.layersUI.elements.BuildingUpgrade;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

import org.andengine.entity.sprite.Sprite;

public class ResourceBuildingLayer extends BaseBuildingLayer {
	private static final ResourceBuildingLayer INSTANCE = new ResourceBuildingLayer();

	public ResourceBuildingLayer() {
		super();
	}

	public ResourceBuildingLayer(int angle) {
		super(angle);
	}

	public static ResourceBuildingLayer getInstance() {
		return INSTANCE;
	}

	@Override
	public void setupLayer() {
		// Centres the title horizontally, 70 scaled units below the top edge of the panel.
		final Sprite titleSprite = new Sprite(mBGR.getWidth() / 2,
				mBGR.getHeight() - 70 * ResourceManager.mScale,
				ResourceManager.bdMap2.get(mID + ".png"), ResourceManager
						.getActivity().getVertexBufferObjectManager());
		mBGR.attachChild(titleSprite);

		// If looking up or playing the building-specific sound throws, the generic click is played
		// instead, so a building without its own sound still gets audio feedback.
		try {
			SFXManager.playSFX(SFXManager.soundMap.get(mID + ".mp3"), false);
		} catch (Exception e) {
			SFXManager.playSFX(SFXManager.mClick2, false);
		}

		// All four buttons share x = 158 scaled and are stacked downward at y = 315, 250, 180 and
		// 110 scaled, so each needs both attaching to mBGR and registering as a touch area to be
		// drawn and clickable.
		TileButton Upgrade = new TileButton(158 * ResourceManager.mScale,
				315 * ResourceManager.mScale,
				ResourceManager.uiMap.get("upgrade.png")) {

			@Override
			public void onClick() {
				loadDisplay(new BuildingUpgrade(mAngle));
			}
		};
		mBGR.attachChild(Upgrade);
		registerTouchArea(Upgrade);

		// Refill
		TileButton Refill = new TileButton(158 * ResourceManager.mScale,
				250 * ResourceManager.mScale,
				ResourceManager.uiMap.get("refillbtn.png")) {

			@Override
			public void onClick() {
				loadDisplay(new BuildingRefill(mAngle));
			}
		};
		mBGR.attachChild(Refill);
		registerTouchArea(Refill);

		// Move
		TileButton Move = new TileButton(158 * ResourceManager.mScale,
				180 * ResourceManager.mScale,
				ResourceManager.uiMap.get("move.png")) {

			@Override
			public void onClick() {
				loadDisplay(new BuildingMove(mAngle));
			}
		};
		mBGR.attachChild(Move);
		registerTouchArea(Move);

		// Sell
		TileButton Sell = new TileButton(158 * ResourceManager.mScale,
				110 * ResourceManager.mScale,
				ResourceManager.uiMap.get("sell.png")) {

			@Override
			public void onClick() {
				loadDisplay(new BuildingSell(mAngle));
			}
		};
		mBGR.attachChild(Sell);
		registerTouchArea(Sell);
	}

}
