/*
 * Builds a fixed-size detail panel for one task. The constructor first calls the subclass hook
 * setupInfo to fill the title, description, progress and reward strings. It then lays out an
 * animated presenter, the title and a description ticker, a progress frame, a reward frame and a
 * back button. The back button swaps the panel for the task list through LayerAchievement. The
 * remaining helpers format times, pick resource icons and read building names or initials from the
 * database.
 */
package com.obvetro.achievements;

import android.database.Cursor;
import android.graphics.Color;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.AwesomeNewsTicker;
import com.obvetro.elements.IconBloq;
import com.obvetro.layersUI.BaseBuildingLayer;
import com.obvetro.managers.ResourceManager;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public abstract class AchievementInfoBase extends Entity {
	final float mPADDING = 30 * ResourceManager.mScale;

	public TileButton mOKButton;
	public TileButton mCancelButton;
	Scene mScene;
	/**
	 * Icons that createBloqRow places in a single row, in list order.
	 */
	public ArrayList<IconBloq> bloqList = new ArrayList<IconBloq>();
	public Sprite mAnchorman;
	/**
	 * Written by setupInfo and read by addInfoText and addFrames. mNeededString feeds the progress
	 * frame.
	 */
	public String mTitleString, mDescString, mNeededString;
	public String mXPString, mCashString, mJointsString;

	/**
	 * The size is set first because the layout methods position children from getWidth and
	 * getHeight. setupInfo must run before every add method, since they render the strings it
	 * writes. It runs while the subclass constructor has not yet finished.
	 */
	public AchievementInfoBase(Scene pScene) {
		mScene = pScene;
		setSize(440 * ResourceManager.mScale, 280 * ResourceManager.mScale);

		setupInfo();
		addImage();
		addInfoText();
		addFrames();
		addButton();

	}
	
	/**
	 * The button must be registered with the scene as a touch area to receive clicks. It sits
	 * centred just below the panel, at y -39 scaled. A click replaces this panel with a new
	 * AchievementList on the same scene.
	 */
	private void addButton() {

		TileButton cButton = new TileButton(0, 0,
				ResourceManager.uiMap.get("backbtn.png")) {
			@Override
			public void onClick() {
				LayerAchievement.getInstance().loadDisplay(new AchievementList(AchievementInfoBase.this.mScene));
			}
		};

		mScene.registerTouchArea(cButton);
		cButton.setPosition(this.getWidth() / 2.0f, (-39)
				* ResourceManager.mScale);

		this.attachChild(cButton);
	}

	/**
	 * The title is left-anchored at (55, 42) scaled. The description runs in a ticker 410 scaled
	 * wide, centred near the bottom edge.
	 */
	private void addInfoText() {
		Text mTitleText = new Text(0, 0, ResourceManager.TitleFont,
				mTitleString.toUpperCase(), ResourceManager.getActivity()
						.getVertexBufferObjectManager());
		mTitleText.setPosition(55 * ResourceManager.mScale, 42
				* ResourceManager.mScale);
		mTitleText.setColor(Color.parseColor("#000000"));
		mTitleText.setAnchorCenterX(0);

		// A title wider than 64% of the panel is shrunk to exactly that width. At scale 1 the
		// panel is 440 wide, so the limit is 281.6, and a 352-wide title gets scale 0.8.
		if (mTitleText.getWidth() > (this.getWidth() * .64f)) {
			mTitleText.setScale((this.getWidth() * .64f) / mTitleText.getWidth());
		}

		AwesomeNewsTicker tt = new AwesomeNewsTicker (mScene,mDescString, 410 * ResourceManager.mScale, 8);
		tt.setPosition(this.getWidth() / 2.0f, 8.5f * ResourceManager.mScale);
		
		this.attachChild(mTitleText);
		this.attachChild(tt);
	}

	/**
	 * The mouth is a child of the presenter, so its position (97, 98) scaled is measured within
	 * the presenter sprite.
	 */
	private void addImage() {
		mAnchorman = new Sprite(0, 0, ResourceManager.uiMap
				.get("anchorman.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		mAnchorman.setPosition(100 * ResourceManager.mScale,
				(473 - 300) * ResourceManager.mScale);

		final AnimatedSprite mouth = new AnimatedSprite(0,0,ResourceManager.uiMap.get("moutha.png"),ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		mouth.setPosition(97 * ResourceManager.mScale,98 * ResourceManager.mScale);
		mAnchorman.attachChild(mouth);
		
		// Switch the mouth to a random frame every 0.15 seconds
		mouth.registerUpdateHandler(new IUpdateHandler(){
			float aTime = 0;
			
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Elapsed time builds up over frames. Once it passes 0.15 s, a random tile from 0
				// to 3 is shown and the timer restarts at zero, dropping any overshoot.
				aTime+= pSecondsElapsed;
				
				if (aTime > 0.15f){
					mouth.setCurrentTileIndex(new Random().nextInt(4));	
					aTime = 0;
				}
			}
		});
		
		this.attachChild(mAnchorman);
	}

	/**
	 * Two copies of the same frame texture stack on the right, with progress at y 225 scaled and
	 * reward at y 125 scaled. Each has a red heading 12 scaled units below its top edge.
	 */
	private void addFrames() {
		// NEED INFO
		Sprite neededFrame = new Sprite(0, 0, ResourceManager.uiMap
				.get("details.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		Text neededText = new Text(0, 0, ResourceManager.TitleFont, "PROGRESS",
				ResourceManager.getActivity().getVertexBufferObjectManager());
		neededFrame.setPosition(320 * ResourceManager.mScale,
				(229 - 4) * ResourceManager.mScale);
		neededText.setPosition(neededFrame.getWidth() / 2.0f,
				neededFrame.getHeight() - (12 * ResourceManager.mScale));
		neededText.setColor(Color.parseColor("#d00b0b"));
		neededFrame.attachChild(neededText);

		Text neededInfo = new Text(0, 0, ResourceManager.BigFont,
				mNeededString, ResourceManager.getActivity()
						.getVertexBufferObjectManager());
		// The progress text is capped at 90% of the frame width, using the same shrink rule as the
		// title.
		if (neededInfo.getWidth() > (neededFrame.getWidth() * .9f)) {
			neededInfo
					.setScale((neededFrame.getWidth() * .9f) / neededInfo.getWidth());
		}
		neededInfo.setPosition(neededFrame.getWidth() / 2.0f, 27 * ResourceManager.mScale);
		neededFrame.attachChild(neededInfo);
		this.attachChild(neededFrame);
		
		// REWARD

		Sprite rewardFrame = new Sprite(0, 0, ResourceManager.uiMap
				.get("details.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		Text rewardText = new Text(0, 0, ResourceManager.TitleFont, "REWARD",
				ResourceManager.getActivity().getVertexBufferObjectManager());
		rewardFrame.setPosition(320 * ResourceManager.mScale, (129 - 4) * ResourceManager.mScale);
		rewardText.setPosition(rewardFrame.getWidth() / 2.0f, rewardFrame.getHeight()
				- (12 * ResourceManager.mScale));
		rewardText.setColor(Color.parseColor("#d00b0b"));
		rewardFrame.attachChild(rewardText);

		Sprite xpSprite = new Sprite(0, 0, ResourceManager.uiMap
				.get("xpg.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		Text xpText = new Text(xpSprite.getWidth()/2f, xpSprite.getHeight()/2f - 3 * ResourceManager.mScale,
				ResourceManager.BigFont, mXPString, ResourceManager
						.getActivity().getVertexBufferObjectManager());

		xpSprite.attachChild(xpText);

		Sprite cashSprite = new Sprite(0, 0, ResourceManager.uiMap
				.get("cashg.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		Text cashText = new Text(cashSprite.getWidth()/2f, cashSprite.getHeight()/2f - 3 * ResourceManager.mScale,
				ResourceManager.BigFont, mCashString, ResourceManager
						.getActivity().getVertexBufferObjectManager());

		cashSprite.attachChild(cashText);

		Sprite jointsSprite = new Sprite(0, 0, ResourceManager.uiMap
				.get("jointsg.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		Text jointsText = new Text(jointsSprite.getWidth()/2f, jointsSprite.getHeight()/2f - 3 * ResourceManager.mScale,
				ResourceManager.BigFont, mJointsString, ResourceManager
						.getActivity().getVertexBufferObjectManager());

		jointsSprite.attachChild(jointsText);

		// The three reward icons sit at 17%, 50% and 83% of the frame width, evenly spaced about
		// its centre.
		xpSprite.setPosition(rewardFrame.getWidth() * .17f,29 * ResourceManager.mScale);
		rewardFrame.attachChild(xpSprite);
		cashSprite.setPosition(rewardFrame.getWidth() * .50f,29 * ResourceManager.mScale);
		rewardFrame.attachChild(cashSprite);
		jointsSprite.setPosition(rewardFrame.getWidth() * .83f,29 * ResourceManager.mScale);
		rewardFrame.attachChild(jointsSprite);

		this.attachChild(rewardFrame);
	}

	public abstract void setupInfo();
	
	public Entity getEntity() {

		return this;
	}


	/**
	 * Returns the building layer's static scene, not the scene passed to the constructor.
	 */
	public Scene getCurrentScene() {
		return BaseBuildingLayer.mScene;
	}


	/**
	 * Icons are packed left to right with a 3-unit scaled margin and gap, and width tracks the
	 * running right edge plus one gap. At scale 1 with two 20-wide icons, the centres fall at 13
	 * and 36 and the row is 49 wide. Anchor X 1 puts the row's right edge 35 unscaled units in
	 * from the panel's right edge.
	 */
	private void createBloqRow() {
		float width = 3 * ResourceManager.mScale, padding = 3 * ResourceManager.mScale, y = -75
				* ResourceManager.mScale;
		Entity bloqRow = new Entity();

		for (IconBloq currentBloq : bloqList) {
			width += currentBloq.getWidth() + padding;

			currentBloq.setPosition(
					width - (currentBloq.getWidth() / 2.0f) - padding, y);
		}
		bloqRow.setSize(width, 0);

		for (IconBloq currentBloq : bloqList) {
			bloqRow.attachChild(currentBloq);
		}
		bloqRow.setAnchorCenterX(1);
		bloqRow.setPosition(this.getWidth() - 35, 130);
		this.attachChild(bloqRow);
	}

	/**
	 * Splits curTime by 60 into hours and remainder minutes; for example, 125 becomes "02:05".
	 * Hours are not wrapped, so 6000 gives "100:00".
	 */
	public String convertTime(int curTime) {
		int hours = curTime / 60;
		int minutes = curTime % 60;
		return twoDigitString(hours) + ":" + twoDigitString(minutes);
	}

	/**
	 * Single digits get a leading zero: 0 gives 00, 7 gives 07 and 45 stays 45.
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

	/**
	 * Any code other than 2 to 5 falls back to the water icon, the same as code 2.
	 */
	public String getResourceIcon(int pResource) {
		String icon = "icowater.png";

		switch (pResource) {

		case 5: // Weed
			icon = "icoweed.png";
			break;

		case 2: // Water
			icon = "icowater.png";
			break;

		case 3: // Light
			icon = "icolight.png";
			break;

		case 4: // SHIT
			icon = "icoshit.png";
			break;
		}

		return icon;
	}

	/**
	 * Reads the title column from the first row of the house query and reduces it to initials.
	 */
	public String getBuidingInitials(int pID) {
		Cursor c = ResourceManager.mDB.getHouseByID(pID);
		c.moveToFirst();
		String buildingName = c.getString(c.getColumnIndex("title"));
		c.close();

		return generateInitials(buildingName);
	}

	public String getBuidingName(int pID) {
		Cursor c = ResourceManager.mDB.getHouseByID(pID);
		c.moveToFirst();
		String buildingName = c.getString(c.getColumnIndex("title"));
		c.close();

		return buildingName;
	}

	/**
	 * Takes the first character of each space-separated word and upper-cases the result; for
	 * example, "grow room" gives "GR".
	 */
	private static String generateInitials(String pOriginal) {
		String initial = "";
		String[] split = pOriginal.split(" ");

		for (String value : split) {
			initial += value.substring(0, 1);
		}
		return initial.toUpperCase();
	}
}
