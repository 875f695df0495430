/*
 * Builds an ID-card panel for one Alien on a shared static sprite, filled with a preview
 * animation, labels, a time or task count and a stamp, and slides it in from the top. Subclasses
 * supply the buttons, the showing and hiding of targets, target touch toggling and
 * showDestination. These are called from the one-time build in onLoadLayer and from onHideLayer.
 * onShowLayer animates mBGR, so onLoadLayer must have created it first. Hiding slides the card off
 * to the right, and when that ends the card is cleared, disposed and the layer hidden.
 */
package com.obvetro.layersUI;

import android.graphics.Color;

import com.obvetro.aliens.Alien;
import com.obvetro.buttons.TileButton;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;

public abstract class AlienBaseLayer extends ManagedLayer{

	/**
	 * Public and static, so the latest onLoadLayer of any subclass instance decides which card all
	 * instances animate and dispose.
	 */
	public static Sprite mBGR;
	/**
	 * One WeedInfoLayer is created when this class initialises, and getInstance always returns
	 * that object.
	 */
	private static final WeedInfoLayer INSTANCE = new WeedInfoLayer();
	public Alien mAlien;
	private AnimatedSprite mPreview;
	private static final float mCameraHeight = ResourceManager.getInstance().cameraHeight;
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	public ArrayList<AnimatedSprite> targetList = new ArrayList<AnimatedSprite>();
	public boolean mShowingTargets = false;

	public AlienBaseLayer(Alien mAlien) {
		this.mAlien = mAlien;
	}
	
	public AlienBaseLayer() {
	}

	public static WeedInfoLayer getInstance(){
		return INSTANCE;
	}

	@Override
	public void onHideLayer() {
		// The card slides out to cameraWidth plus its width over 0.3 s, and listener finishes the
		// teardown when it arrives.
		mBGR.registerEntityModifier(new MoveXModifier(0.3f, mBGR.getX(), mCameraWidth+mBGR.getWidth(), listener));
		hideTargets();
		disableTargetTouch(false);
	}

	public abstract void hideTargets();

	@Override
	public void onLoadLayer() {
		if(!mHasLoaded){
			mHasLoaded = true;

			// Target touch is switched off while the card is open; onHideLayer passes false to
			// undo this.
			disableTargetTouch(true);

			mBGR = new Sprite(0,0, ResourceManager.uiMap.get("idbgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			
			mBGR.setPosition(mCameraWidth/4f*3f, -mBGR.getHeight());
			
			// The coordinates are fractions of the card size because the button is a child of
			// mBGR; closing calls onHideLayer directly.
			TileButton closeButton = new TileButton(0.92f*mBGR.getWidth(), 0.885f*mBGR.getHeight(), ResourceManager.uiMap.get("closeid.png")){
				@Override
				public void onClick() {
					onHideLayer();
				}
			};

			registerTouchArea(closeButton);
			mBGR.attachChild(closeButton);

			// These calls need mBGR to exist already, since each one attaches to it.
			addPreview();
			addTitle();
			addLogo();
			addButtons();

			attachChild(mBGR);
			
			showDestination();
		}
	}
	
	public abstract void addButtons();

	private void addPreview() {

		mPreview = new AnimatedSprite(0, 0, ResourceManager.ai4Map.get(mAlien.mID + ".png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mPreview.setPosition((57f)*ResourceManager.mScale, (109.5f)*ResourceManager.mScale);
		mBGR.attachChild(mPreview);

	}
	
	private void addTitle() {
		
		Text mName = new Text(0,0, ResourceManager.MainFont, "FULL NAME", ResourceManager.getActivity().getVertexBufferObjectManager());
		Text mExpires = new Text(0,0, ResourceManager.MainFont, expireTitle(), ResourceManager.getActivity().getVertexBufferObjectManager());
		// An anchor X of 0 left-aligns both labels at 35% of the card width.
		mName.setAnchorCenterX(0);
		mExpires.setAnchorCenterX(0);
		mName.setScale(0.8f);
		mExpires.setScale(0.8f);
		mName.setColor(Color.parseColor("#3e7925"));
		mExpires.setColor(Color.parseColor("#3e7925"));
		mName.setPosition(mBGR.getWidth()*0.35f, (148)*ResourceManager.mScale);
		mExpires.setPosition((mBGR.getWidth()*0.35f), (103)*ResourceManager.mScale);
		
		mBGR.attachChild(mName);
		mBGR.attachChild(mExpires);
		
		Text mTitle = new Text(0,0, ResourceManager.MainFont, mAlien.mTitle, ResourceManager.getActivity().getVertexBufferObjectManager());
		mTitle.setPosition(mBGR.getWidth()*0.58f, (126)*ResourceManager.mScale);
		mTitle.setColor(Color.parseColor("#000000"));
		
		mBGR.attachChild(mTitle);
		
		Text mTime = new Text(0,0, ResourceManager.MainFont, getTimeText(), ResourceManager.getActivity().getVertexBufferObjectManager());
		mTime.setPosition(mBGR.getWidth()*0.58f, (80)*ResourceManager.mScale);
		mTime.setColor(Color.parseColor("#000000"));
		
		mBGR.attachChild(mTime);
	}
	
	// Remaining time is in minutes
	private String getTimeText() {
		// Passive aliens show days, hours and minutes from mTimeRemaining. For example, 1565 gives
		// 1565/1440 = 1 day, 125/60 = 2 hours and 1565%60 = 5 minutes, so "01d 02h 05m". Other
		// aliens show the remaining task count.
		int day, hour, minute;
		String timeString = "";
		
		if(mAlien.mPassive == 1){
			day = mAlien.mTimeRemaining/1440;
			hour = (mAlien.mTimeRemaining%1440)/60;
			minute = mAlien.mTimeRemaining%60;
			
			timeString = twoDigitString(day) + "d " + twoDigitString(hour) + "h " + twoDigitString(minute) + "m";
		} else {
			timeString = mAlien.mTasksRemaining + " More";
		}
		
		
		
		return timeString;
	}
	
	private String expireTitle() {
		String title;
		
		if(mAlien.mPassive == 1)
			title = "VISA EXPIRES IN";
		else
			title = "JOBS REMAINING";
		
		return title;
	}
	
	private String twoDigitString(int number) {
        // Values 0 to 9 gain a leading zero and larger values are unchanged, so 5 becomes "05" and
        // 12 stays "12".
        return number == 0 ? "00" : number / 10 == 0 ? "0" + number : String.valueOf(number);
	}
	
	private void addLogo() {
		Sprite stamp;
		
		// The stamp image follows the same mPassive == 1 test as the title and time text.
		if(mAlien.mPassive == 1)
			stamp = new Sprite(0, 0, ResourceManager.uiMap.get("visitorstamp.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		else
			stamp = new Sprite(0, 0, ResourceManager.uiMap.get("workerstamp.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		
		stamp.setPosition((87)*ResourceManager.mScale, (55)*ResourceManager.mScale);
		mBGR.attachChild(stamp);
	}
	
	public abstract void disableTargetTouch(boolean touching);

	@Override
	public void onUnloadLayer() {

	}

	/**
	 * Built at construction, so the "idbgr.png" region must be loaded by then. The card moves from
	 * (cameraWidth/2, 0) to the top-right corner, inset by half its size and lowered a further 10
	 * to 29 scaled units. It scales from 0.5 to between 0.9 and 1.09 and turns from -80 to between
	 * 5 and 24 degrees.
	 */
	MoveModifier moveMod = new MoveModifier(1,mCameraWidth/2,0,mCameraWidth-ResourceManager.uiMap.get("idbgr.png").getWidth()/2,mCameraHeight-ResourceManager.uiMap.get("idbgr.png").getHeight()/2-((new Random().nextInt(20)+10)*ResourceManager.mScale));
	ScaleModifier scaleMod = new ScaleModifier(1,0.5f,0.9f+(new Random().nextInt(20)/100f));
	RotationModifier rotMod = new RotationModifier(1, -80, (new Random().nextInt(20) + 5));
	ParallelEntityModifier slideIn = new ParallelEntityModifier(moveMod, rotMod, scaleMod);

	@Override
	public void onShowLayer() {
		// Waits a few frames before starting the slide-in
		mBGR.registerUpdateHandler(new IUpdateHandler() {
			int counter = 0;
			@Override
			public void reset() {
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				counter++;
				if(counter > 2){
					mBGR.registerEntityModifier(slideIn);
					mBGR.unregisterUpdateHandler(this);
				}
			}
		});
	}
	
	public abstract void showDestination();
	
	/**
	 * The card is cleared, detached and disposed on the update thread, and the layer is hidden
	 * immediately after.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
				}
			});

			SceneManager.getInstance().hideLayer();
		}
	};
}
