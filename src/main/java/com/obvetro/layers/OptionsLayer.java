/*
 * Shows an options panel with notification, vibration, sound and music toggles, a close button and
 * a backup button that switches to the BackupRestore scene. onLoadLayer builds the panel once per
 * instance, reading the notify and vibrate preferences first because the checkboxes take their
 * initial state from them. Showing registers an engine-level handler that slides the panel down to
 * centre. Hiding registers a second handler that slides it up off screen, then hides this layer
 * and shows the menu. mBGR and mScene are static, so they are shared across instances, and the
 * menu creates a new instance on every options click.
 */
package com.obvetro.layers;

import com.obvetro.buttons.GrowSmallButton;
import com.obvetro.buttons.GrowToggleButton;
import com.obvetro.buttons.TileButton;
import com.obvetro.games.BackupRestore;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class OptionsLayer extends ManagedLayer {
	/**
	 * Set to this instance on its first load, so it holds the most recently loaded options layer.
	 */
	public static Scene mScene;
	public OptionsLayer() { mPriority = 11; }
	static Sprite mBGR;
	
	private GrowToggleButton mEnabled;
	private GrowToggleButton sEnabled;
	private GrowToggleButton nEnabled;
	private GrowToggleButton vEnabled;
	
	/**
	 * These defaults are overwritten in onLoadLayer by the stored preferences, which default to
	 * true.
	 */
	private boolean mNotify = false;
	private boolean mVibrate = false;
	
	IUpdateHandler mSlideInUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The layer itself is centred on the camera, so Y 0 is the panel centred on screen. It
			// moves 3000 units per second, clamped at 0, for example 48 units in a 0.016 s frame.
			// The handler then unregisters itself from the engine.
			if(mBGR.getY() > 0) {
				mBGR.setY(Math.max(mBGR.getY() - 3000*pSecondsElapsed, 0));
			} else {
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
			}
		}
		@Override
		public void reset() {
			
		}
	};
	
	IUpdateHandler mSlideOutUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The target is the panel's starting Y, which places its bottom edge at the top of the
			// view. Only after reaching it are the layer hidden and the menu shown, in that order.
			if(mBGR.getY() < ResourceManager.getInstance().cameraHeight/2+mBGR.getHeight()/2) {
				mBGR.setY(Math.min(mBGR.getY() + 3000*pSecondsElapsed, ResourceManager.getInstance().cameraHeight/2+mBGR.getHeight()/2));
			} else {
				ResourceManager.getInstance().engine.unregisterUpdateHandler(this);
				SceneManager.getInstance().hideLayer();
				SceneManager.getInstance().showMenu();
			}
		}
		@Override
		public void reset() {
			
		}
	};
	
	@Override
	public void onShowLayer() {		
		ResourceManager.getInstance().engine.registerUpdateHandler(mSlideInUpdateHandler);
	} 

	@Override
	public void onHideLayer() { 
		ResourceManager.getInstance().engine.registerUpdateHandler(mSlideOutUpdateHandler);
	}
	
	@Override
	public void onLoadLayer() { 
		SFXManager.musicInBGR();
		if(!mHasLoaded) {
			mHasLoaded = true;
			mScene = this;
			// These reads must precede addCheckboxes, which builds the notify and vibrate boxes
			// from mNotify and mVibrate.
			getNotify();
			getVibrate();
			Rectangle fadableBGRect = new Rectangle(
					0,
					0,
					ResourceManager.getInstance().cameraWidth, 
					ResourceManager.getInstance().cameraHeight, 
					ResourceManager.getActivity().getVertexBufferObjectManager());
			fadableBGRect.setColor(0,0,0,0.5f);
			attachChild(fadableBGRect);
			mBGR = new Sprite(
					0,
					ResourceManager.getInstance().cameraHeight/2+ResourceManager.uiMap.get("bgr.png").getHeight()/2, 
					ResourceManager.uiMap.get("bgr.png"), 
					ResourceManager.getActivity().getVertexBufferObjectManager());
			attachChild(mBGR);
			
			Sprite titleSprite = new Sprite(mBGR.getWidth()/2, mBGR.getHeight()-80*ResourceManager.mScale, ResourceManager.uiMap.get("optionstitle.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			mBGR.attachChild(titleSprite);
			
			// Calls onHideLayer directly, which only starts the slide-out. hideLayer itself runs
			// when the slide-out finishes.
			TileButton closeBtn = new TileButton(0,0,ResourceManager.uiMap.get("close.png")) { @Override public void onClick() { OptionsLayer.this.onHideLayer(); } };
			closeBtn.setPosition(mBGR.getWidth()-closeBtn.getWidth(), mBGR.getHeight()-55f*ResourceManager.mScale);
			mBGR.attachChild(closeBtn);
			registerTouchArea(closeBtn);
			
			addCheckboxes();
			addText();
			setPosition(ResourceManager.getInstance().cameraWidth/2, ResourceManager.getInstance().cameraHeight/2);
		}
	} 
	
	private void addCheckboxes() {
		// Notify and vibrate pass the negated preference, as the sound and music boxes pass their
		// muted flags, so the state argument is true whenever a feature is off. checkState reads
		// the same expression after each toggle.
		nEnabled = new GrowToggleButton(
				130*ResourceManager.mScale, 
				300*ResourceManager.mScale, 
				ResourceManager.uiMap.get("checkbox.png"),!mNotify) {
			@Override public boolean checkState() { return !mNotify; }
			@Override public void onClick() { toggleNotify(); }
		};
		mBGR.attachChild(nEnabled);
		registerTouchArea(nEnabled);
		
		vEnabled = new GrowToggleButton(
				150*ResourceManager.mScale, 
				230*ResourceManager.mScale, 
				ResourceManager.uiMap.get("checkbox.png"),!mVibrate) {
			@Override public boolean checkState() { return !mVibrate; }
			@Override public void onClick() { toggleVibrate(); }
		};
		mBGR.attachChild(vEnabled);
		registerTouchArea(vEnabled);
		
		sEnabled = new GrowToggleButton(
				170*ResourceManager.mScale, 
				160*ResourceManager.mScale, 
				ResourceManager.uiMap.get("checkbox.png"), SFXManager.isSoundMuted()) {
			@Override public boolean checkState() { return SFXManager.isSoundMuted(); }
			@Override public void onClick() { SFXManager.toggleSoundMuted();  }
		};
		mBGR.attachChild(sEnabled);
		registerTouchArea(sEnabled);
		
		mEnabled = new GrowToggleButton(
				190*ResourceManager.mScale, 
				90*ResourceManager.mScale, 
				ResourceManager.uiMap.get("checkbox.png"), SFXManager.isMusicMuted()) {
			@Override public boolean checkState() { return SFXManager.isMusicMuted(); }
			@Override public void onClick() { SFXManager.toggleMusicMuted(); }
		};
		mBGR.attachChild(mEnabled);
		registerTouchArea(mEnabled);
		
		// Placed at 79%/29% of the panel and tilted -35 degrees. A click hides this layer, unloads
		// the current scene and then shows the backup scene.
		GrowSmallButton mBackup = new GrowSmallButton(
				0.79f*mBGR.getWidth(), 0.29f*mBGR.getHeight(), 
				ResourceManager.uiMap.get("backupbtn.png")) {
			@Override
			public void onClick() {
				SceneManager.getInstance().hideLayer();
				SceneManager.getInstance().mCurrentScene.onUnloadScene();
				SceneManager.getInstance().showScene(new BackupRestore());
			}
		};
		mBackup.setRotation(-35);
		mBGR.attachChild(mBackup);
		registerTouchArea(mBackup);
	}
	
	private void addText() {
		// Must run after addCheckboxes because it reads each box's position. Anchor X 0 makes each
		// label start 0.7 box-widths right of its box's centre, on the same row.
		Text sTxt = new Text(sEnabled.getX() + sEnabled.getWidth()*0.7f, sEnabled.getY(), 
				ResourceManager.OptionsStrokeFont, "Enable Sounds", ResourceManager.getActivity().getVertexBufferObjectManager());
		sTxt.setAnchorCenterX(0);
		mBGR.attachChild(sTxt);
		
		Text mTxt = new Text(mEnabled.getX() + mEnabled.getWidth()*0.7f, mEnabled.getY(), 
				ResourceManager.OptionsStrokeFont, "Enable Music", ResourceManager.getActivity().getVertexBufferObjectManager());
		mTxt.setAnchorCenterX(0);
		mBGR.attachChild(mTxt);
		
		Text nTxt = new Text(nEnabled.getX() + nEnabled.getWidth()*0.7f, nEnabled.getY(), 
				ResourceManager.OptionsStrokeFont, "Harvest Notifications", ResourceManager.getActivity().getVertexBufferObjectManager());
		nTxt.setAnchorCenterX(0);
		mBGR.attachChild(nTxt);
		
		Text vTxt = new Text(vEnabled.getX() + vEnabled.getWidth()*0.7f, vEnabled.getY(),
				ResourceManager.OptionsStrokeFont, "Enable Vibration", ResourceManager.getActivity().getVertexBufferObjectManager());
		vTxt.setAnchorCenterX(0);
		mBGR.attachChild(vTxt);
	}
	
	@Override
	public void onUnloadLayer() { }
	
	private boolean getNotify() 
	{
		// Defaults to true when the key has never been written.
		mNotify = ResourceManager.getInstance().prefs.getBoolean("notify", true);
		return mNotify;
	}
	
	private void toggleNotify()
	{
		// Stores the inverse, commits synchronously, then re-reads so mNotify matches what was
		// saved.
		ResourceManager.getInstance().editor.putBoolean("notify", !mNotify);
		ResourceManager.getInstance().editor.commit();
		getNotify();
	}
	
	private boolean getVibrate() 
	{
		mVibrate = ResourceManager.getInstance().prefs.getBoolean("vibrate", true);
		return mVibrate;
	}
	
	private void toggleVibrate()
	{
		// Same pattern as toggleNotify, for the "vibrate" key.
		ResourceManager.getInstance().editor.putBoolean("vibrate", !mVibrate);
		ResourceManager.getInstance().editor.commit();
		getVibrate();
	}
}
