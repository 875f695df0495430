/*
 * Shows a popup panel for a single weed: a half-transparent black backdrop, a panel that slides up
 * from below the screen, an animated preview, the weed's name, yield and extra counts, a progress
 * bar, and harvest and boost buttons. onLoadLayer builds the widgets once and registers a
 * per-frame handler that copies the weed's tile index, progress, extra yield, remaining time and
 * joint cost into them and switches which button is enabled. onShowLayer waits a few frames and
 * then slides the panel in, and onHideLayer slides it out. When the slide-out ends, a listener
 * clears the panel's modifiers, detaches its children and asks SceneManager to hide the layer.
 */
package com.obvetro.layersUI;

import android.graphics.Color;

import com.obvetro.buildings.WeedField;
import com.obvetro.buttons.TileButton;
import com.obvetro.buttons.TileButtonD;
import com.obvetro.elements.Planet;
import com.obvetro.elements.PowerUp;
import com.obvetro.elements.Weed;
import com.obvetro.elements.WeedProgressBar;
import com.obvetro.interactive.HippyAlien;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;
import com.obvetro.utils.ScreenshotMaker;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class WeedInfoLayer extends ManagedLayer {

	/**
	 * Shared instance, built with the no-argument constructor, so it carries no weed.
	 */
	private static final WeedInfoLayer INSTANCE = new WeedInfoLayer();
	private static final float mCameraHeight = ResourceManager.getInstance().cameraHeight;
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	/**
	 * Static, so it is shared by every instance; the show and hide animations act on whichever
	 * panel was built last.
	 */
	private static Sprite mBGR;
	private AnimatedSprite mPreview;
	private Weed mWeed;
	private WeedProgressBar progBar;
	
	private TileButtonD boostBtn, harvestBtn;
	private Text timeTxt, jointTxt, yieldTxt, extraTxt;
	
	int mStart, mFinish;
	

	public static WeedInfoLayer getInstance() {
		return INSTANCE;
	}

	public WeedInfoLayer() {
		super();
	}

	/**
	 * Stores the weed that every add method and the update handler read, so it must be set before
	 * onLoadLayer runs.
	 */
	public WeedInfoLayer(Weed weed) {
		super();
		mWeed = weed;
	}// ---------------------------------------------------------------------//

	@Override
	public void onHideLayer() {
		// slideOut moves the panel from 220 to -300 scaled units; its listener finishes the hide
		// once the motion ends.
		mBGR.registerEntityModifier(slideOut);
		
	}// ---------------------------------------------------------------------//

	@Override
	public void onLoadLayer() {
		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mWeedUI, false);
		// The guard means the widgets and the update handler are built only once per instance;
		// later loads only replay the music and sound.
		if (mHasLoaded == false) {
			mHasLoaded = true;
			Rectangle fadableBGRect = new Rectangle(ResourceManager
					.getInstance().cameraWidth / 2, ResourceManager
					.getInstance().cameraHeight / 2,
					ResourceManager.getInstance().cameraWidth,
					ResourceManager.getInstance().cameraHeight, ResourceManager
							.getActivity().getVertexBufferObjectManager());

			
			fadableBGRect.setColor(0f, 0f, 0f, .5f);
			this.attachChild(fadableBGRect);
			
			mBGR = new Sprite(0, 0, ResourceManager.uiMap.get("wbottom.png"),
					ResourceManager.getActivity().getVertexBufferObjectManager());
			// Starts at -300 scaled units, the same y that slideIn starts from, so the panel stays
			// off screen until onShowLayer.
			mBGR.setPosition(mCameraWidth / 2, -300 * ResourceManager.mScale);

			// setup the bgr
			
			Sprite poleSprite = new Sprite(0, 0, ResourceManager.uiMap.get("wpoles.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			// The poles hang below the panel; a z-index of -1 followed by sortChildren draws them
			// behind it.
			poleSprite.setPosition(mBGR.getWidth()/2, -poleSprite.getHeight()/2 + 2*ResourceManager.mScale);
			poleSprite.setZIndex(-1);
			mBGR.attachChild(poleSprite);
			mBGR.sortChildren();

			// addButtons must run before addTimeText, which attaches labels to harvestBtn and
			// boostBtn and reads their widths.
			addPreview();
			addButtons();
			addTitle();
			addYieldText();
			addTimeText();
			addProgressBars();
			
			this.attachChild(mBGR);
			this.registerUpdateHandler(new IUpdateHandler() {

				@Override
				public void reset() {

				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					// Runs every frame, so the preview frame, the progress and the extra count
					// follow the weed while the panel is open.
					mPreview.setCurrentTileIndex(mWeed.mTileIndex);
					
					progBar.setProgress(mWeed.mPercentDone);
					extraTxt.setText(String.valueOf(mWeed.mHarvestExtra));

					
					// While time remains and the weed is alive, only boost is enabled. Otherwise
					// boost is disabled and harvest is enabled unless the weed is busy. For
					// example, mTimeRemaining 0 and mBusy false enable harvest.
					if (mWeed.mTimeRemaining > 0 && !mWeed.mDead) {
						boostBtn.setEnabled(true);
						harvestBtn.setEnabled(false);
					} else {
						boostBtn.setEnabled(false);
						if (!mWeed.mBusy) {
							harvestBtn.setEnabled(true);
						} else {
							harvestBtn.setEnabled(false);
						}
					}

					setTimeText();

				}

			});
		}

	}// ---------------------------------------------------------------------//

	private void addPreview() {
		final Sprite topBGR = new Sprite(0, 0, ResourceManager.uiMap
				.get("wtop.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());

		mPreview = new AnimatedSprite(0, 0,
				ResourceManager.wdMap.get(mWeed.mID + ".png"), ResourceManager
						.getActivity().getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				boolean handled = true;

				// A down event is consumed with no action. An up event takes a screenshot of the
				// planet scene, rotated by the negative weed angle and named after the weed. Any
				// other action returns false, so it passes on.
				if (!pSceneTouchEvent.isActionDown()) {

					if (pSceneTouchEvent.isActionUp()) {
						ScreenshotMaker.getInstance().takeTwo(
								Planet.getInstance().mScene, -mWeed.mAngle, mWeed.mName);

					} else {
						handled = false;
					}
				}

				return handled;
			}

		};
		registerTouchArea(mPreview);
		

		// Places the top piece right above mBGR, overlapping it by one scaled unit.
		topBGR.setPosition(mBGR.getWidth() / 2, mBGR.getHeight() + topBGR.getHeight()/2 - 1*ResourceManager.mScale);
		topBGR.setZIndex(-1);
		mBGR.sortChildren();
		// Anchoring at the bottom makes the preview grow upward from 40 scaled units below the top
		// piece's bottom.
		mPreview.setAnchorCenterY(0);
		mPreview.setPosition(topBGR.getWidth() / 2, -40 * ResourceManager.mScale);
		mPreview.setCurrentTileIndex(mWeed.mTileIndex);
		mPreview.setScale(.92f);

		topBGR.attachChild(mPreview);
		mBGR.attachChild(topBGR);
	}// ---------------------------------------------------------------------//
	
	

	private void addTitle() {

		Text mTitle = new Text(0, 0, ResourceManager.BigFont, mWeed.mName, ResourceManager.getActivity().getVertexBufferObjectManager());
		mTitle.setPosition(mBGR.getWidth() / 2, 58 * ResourceManager.mScale);
		mTitle.setColor(Color.parseColor("#eff0ee"));
		mTitle.setScale(1.2f);

		// check if name is too long
		if (mTitle.getWidthScaled() > mBGR.getWidth() * .8f) {
			mTitle.setScale(mBGR.getWidth() * .8f / mTitle.getWidth());
		}

		mBGR.attachChild(mTitle);

	}// ---------------------------------------------------------------------//

	private void addProgressBars() {
		progBar = new WeedProgressBar();
		progBar.setPosition(mBGR.getWidth()/2, 29 * ResourceManager.mScale);
		
		mBGR.attachChild(progBar);
	}

	private void addButtons() {
		// close button
		TileButton closeBtn = new TileButton(0, 0, ResourceManager.uiMap
				.get("wclose.png")) {


			@Override
			public void onClick() {
				// Hides through SceneManager's current layer, which is expected to be this panel.
				SceneManager.getInstance().mCurrentLayer.onHideLayer();
			}

		};


		// harvest button
		harvestBtn = new TileButtonD(0, 0, ResourceManager.uiMap.get("wbutton.png")) {

			@Override
			public void onClick() {
				// Closes the panel and spawns a HippyAlien at the weed's angle with its ID.
				SceneManager.getInstance().mCurrentLayer.onHideLayer();
				new HippyAlien(mWeed.mAngle, mWeed.mID, false);
				

			}
		};
		
		// boost button
		boostBtn = new TileButtonD(0, 0, ResourceManager.uiMap.get("wbutton.png")) {

			@Override
			public void onClick() {
				// The weed is finished and the alien sent only when spendJoints returns true for
				// the weed's current joint cost. Otherwise a toast shows and the panel stays open.
				if (GameManager.spendJoints(mWeed.getJointsRequired())) {
					SceneManager.getInstance().mCurrentLayer.onHideLayer();
					mWeed.setFinished();

					new HippyAlien(mWeed.mAngle, mWeed.mID, false);
				
				} else {
					GameManager.showToast(GameManager.noJointText());
				}

			}
		};


		closeBtn.setPosition(mBGR.getWidth(), mBGR.getHeight() + 150
				* ResourceManager.mScale);
		

		registerTouchArea(closeBtn);
		
		mBGR.attachChild(closeBtn);



		harvestBtn.setPosition(mBGR.getWidth() / 2, -40 * ResourceManager.mScale);
		registerTouchArea(harvestBtn);
		mBGR.attachChild(harvestBtn);
		
		boostBtn.setPosition(mBGR.getWidth() / 2, -110 * ResourceManager.mScale);
		registerTouchArea(boostBtn);
		mBGR.attachChild(boostBtn);

	}// ---------------------------------------------------------------------//
	
	
	private void addYieldText() {
		Text yieldTitle = new Text(0, 0, ResourceManager.BigFont, "YIELD", ResourceManager.getActivity().getVertexBufferObjectManager());
		yieldTitle.setColor(Color.parseColor("#ffcc33"));
		yieldTitle.setPosition(50*ResourceManager.mScale, 195 * ResourceManager.mScale);
		
		mBGR.attachChild(yieldTitle);
		
		// The yield is written once here and, unlike the extra count, is not refreshed every
		// frame. The capacity of 10 limits how many characters later text can hold.
		Text yieldTxt = new Text(0, 0, ResourceManager.BigFont, String.valueOf(mWeed.mHarvest), 10, ResourceManager.getActivity().getVertexBufferObjectManager());
		yieldTxt.setColor(Color.parseColor("#eff0ee"));
		yieldTxt.setPosition(yieldTitle.getX(), 163 * ResourceManager.mScale);
		mBGR.attachChild(yieldTxt);
		
		
		
		Text extraTitle = new Text(0, 0, ResourceManager.BigFont, "EXTRA", ResourceManager.getActivity().getVertexBufferObjectManager());
		extraTitle.setColor(Color.parseColor("#ffcc33"));
		extraTitle.setPosition(215*ResourceManager.mScale, yieldTitle.getY());
		
		mBGR.attachChild(extraTitle);
		
		// Kept in a field because the update handler rewrites it every frame; it holds at most 10
		// characters.
		extraTxt = new Text(0, 0, ResourceManager.BigFont, String.valueOf(mWeed.mHarvestExtra), 10, ResourceManager.getActivity().getVertexBufferObjectManager());
		extraTxt.setColor(Color.parseColor("#eff0ee"));
		extraTxt.setPosition(extraTitle.getX(), yieldTxt.getY());
		mBGR.attachChild(extraTxt);
	}

	private void addTimeText() {
		Text harvestTxt = new Text(0, 0, ResourceManager.BigFont, "HARVEST", ResourceManager.getActivity().getVertexBufferObjectManager());
		harvestTxt.setPosition(harvestBtn.getWidth()/2, 39*ResourceManager.mScale);
		harvestTxt.setColor(Color.parseColor("#ffcc33"));
		harvestBtn.attachChild(harvestTxt);

		// The placeholder sets the initial width that places the clock icon to its left. Later
		// times are limited to 10 characters.
		timeTxt = new Text(0, 0, ResourceManager.BigFont, "000:000", 10, ResourceManager.getActivity().getVertexBufferObjectManager());
		timeTxt.setColor(Color.parseColor("#eff0ee"));
		timeTxt.setPosition(harvestBtn.getWidth()/2, 14*ResourceManager.mScale);
		harvestBtn.attachChild(timeTxt);
		
		Sprite clockSpr = new Sprite(0, 0, ResourceManager.uiMap.get("wclock.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		// Puts the icon left of the text's left edge, with a gap of 2 scaled units, using the text
		// width at this moment.
		clockSpr.setPosition(timeTxt.getX() - timeTxt.getWidth()/2 - clockSpr.getWidth()/2 - 2*ResourceManager.mScale,17*ResourceManager.mScale);
		harvestBtn.attachChild(clockSpr);
		
		Text boostTxt = new Text(0, 0, ResourceManager.BigFont, "HARVEST NOW!", ResourceManager.getActivity().getVertexBufferObjectManager());
		boostTxt.setPosition(boostBtn.getWidth()/2, 39*ResourceManager.mScale);
		boostTxt.setScale(0.9f);
		boostTxt.setColor(Color.parseColor("#ffcc33"));
		boostBtn.attachChild(boostTxt);

		jointTxt = new Text(0, 0, ResourceManager.BigFont, "0000", 10, ResourceManager.getActivity().getVertexBufferObjectManager());
		jointTxt.setColor(Color.parseColor("#eff0ee"));
		jointTxt.setPosition(boostBtn.getWidth()/2, 14*ResourceManager.mScale);
		boostBtn.attachChild(jointTxt);
		
		Sprite jointSpr = new Sprite(0, 0, ResourceManager.uiMap.get("wjoint.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		// Same placement rule as the clock icon, measured against the joint placeholder.
		jointSpr.setPosition(jointTxt.getX() - jointTxt.getWidth()/2 - jointSpr.getWidth()/2 - 2*ResourceManager.mScale,17*ResourceManager.mScale);
		boostBtn.attachChild(jointSpr);
	}

	private void setTimeText() {
		//set time remaining text
		String timeString = "00:00";
		// The remaining time is split into its quotient and remainder by 60. For example, 135
		// gives 2 and 15, shown as "02:15". A negative value keeps "00:00".
		if (mWeed.mTimeRemaining >= 0) {
			int hours = mWeed.mTimeRemaining/60;
			int minutes = mWeed.mTimeRemaining%60;

			timeString =  twoDigitString(hours) + ":" + twoDigitString(minutes);
		}
		// Tile index 5 overrides the time with "DEAD" and, below, keeps the joint cost at "0".
		if (mWeed.mTileIndex == 5) {
			timeString = "DEAD";
		}
		
		

		String jointString = "0";

		
		if (mWeed.mTileIndex != 5) {
			jointString = String.valueOf(mWeed.getJointsRequired());
		}
		
		timeTxt.setText(timeString);
		jointTxt.setText(jointString);
	}

	/**
	 * Pads to two digits: 0 gives "00", 7 gives "07", 42 gives "42", and 100 or more prints in
	 * full. The caller only passes values from a non-negative time.
	 */
	private String twoDigitString(int number) {

		if (number == 0) {
			return "00";
		}

		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);

	}

	@Override
	public void onShowLayer() {

		// Counts frames; on the third it starts slideIn and removes itself, so the slide-in is
		// registered once per show.
		mBGR.registerUpdateHandler(new IUpdateHandler() {
			int counter = 0;
			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				counter++;
				// wait a few frames before the panel slides in
				if (counter > 2) {
					mBGR.registerEntityModifier(slideIn);
					mBGR.unregisterUpdateHandler(this);
				}

			}
		});

	}// ---------------------------------------------------------------------//

	@Override
	public void onUnloadLayer() {

	}// ---------------------------------------------------------------------//


	/**
	 * Slides the panel up over 0.6 seconds, from -300 to 220 scaled units.
	 */
	MoveYModifier slideIn = new MoveYModifier(0.6f, -300 * ResourceManager.mScale, 220 * ResourceManager.mScale);

	/**
	 * Listens to slideOut, so it fires only when the hide animation ends.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

			// The modifiers are cleared and the children detached on the update thread, not inside
			// the modifier callback. After this the panel has no children.
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					mBGR.clearEntityModifiers();

					mBGR.detachChildren();

				}
			});
			

			SceneManager.getInstance().hideLayer();
		}
	};

	MoveYModifier slideOut = new MoveYModifier(0.4f, 220 * ResourceManager.mScale,
			-300 * ResourceManager.mScale, listener);


	/**
	 * Hides the panel, removes the weed's stored record and looks up its field by angle, which
	 * must map to a WeedField. A live weed drops a power-up worth harvest plus extra. An
	 * experience power-up is added only if the weed is also not on tile 5. Finally, the weed is
	 * deleted.
	 */
	private void harvestWeed(){

		SceneManager.getInstance().mCurrentLayer.onHideLayer();
		GameManager.removeWeedFromDB(mWeed.mAngle);

		WeedField mField = (WeedField) BuildingManager.getInstance().buildingMap
				.get(mWeed.mAngle);

		if(mWeed.mDead == false){		
			new PowerUp(mField.mSprite, mWeed.mID, 4, mWeed.mHarvest
					+ mWeed.mHarvestExtra);
		}

		if (mWeed.mTileIndex != 5 && mWeed.mDead == false) {
			int xp = XPLevelManager.getInstance().calculateWeedXp(mWeed);
			new PowerUp(mField.mSprite, 0, 3, xp);		
		}

		mWeed.deleteWeed();
	}

}
