/*
 * Shows a tutorial step as a television panel that slides in over a darkened screen. The panel
 * shows an animated anchorman, a picture for the step, a title and a scrolling description. The
 * step number is read from AchievementManager when the layer is built; it picks the picture, and
 * it picks what the button does when tapped. Most steps then close the panel with a short slide,
 * dispose of it and hide the layer.
 */
package com.obvetro.achievements;

import android.graphics.Color;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.AwesomeNewsTicker;
import com.obvetro.elements.Planet;
import com.obvetro.interactive.UFOBuilder;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.FacebookManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.utils.ScreenshotMaker;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;

public class LayerTutorial extends ManagedLayer{

	/**
	 * The field is static, so all tutorial layers share one panel sprite; onLoadLayer replaces it,
	 * and the exit listener disposes of it.
	 */
	private static Sprite mBGR;
	
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	
	/**
	 * This runs when slideOut ends: disposing of the panel is queued for the update thread, and
	 * the layer is hidden at once.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener(){
		@Override
        	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
        	@Override
        	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        		
        		ResourceManager.getEngine().runOnUpdateThread(new Runnable(){
        			public void run(){
        				mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
        			}
        		});
			SceneManager.getInstance().hideLayer();
		}
	};
	/**
	 * The camera values are read when the layer is built; the panel moves from y = 0 to the
	 * vertical centre offset by cameraBottom over 0.5 s.
	 */
	MoveYModifier slideIn = new MoveYModifier(.5f, 0f, ResourceManager.getInstance().cameraHeight/2 + ResourceManager.getInstance().cameraBottom);
	/**
	 * The exit slides the panel from half its texture height down to minus half its height over
	 * 0.3 s, then fires the listener.
	 */
	MoveYModifier slideOut = new MoveYModifier(.3f,ResourceManager.uiMap.get("tv.png").getHeight()/2,
			-ResourceManager.uiMap.get("tv.png").getHeight()/2, listener);
	
	DatabaseManager mDB = ResourceManager.getActivity().mDB;
	/**
	 * The step is fixed at construction, so a later change in AchievementManager does not alter
	 * this layer.
	 */
	int mTask = AchievementManager.getInstance().mTask;
	
	public void onHideLayer(){
		mBGR.registerEntityModifier(slideOut);
	}

	public void onLoadLayer(){
		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mNotification, false);
		
		if (! mHasLoaded){
			mHasLoaded = true;

			// The full-screen rectangle is centred on the camera and tinted at 50% alpha, dimming
			// the scene behind the panel.
			Rectangle fadableBGRect = new Rectangle(ResourceManager.getInstance().cameraWidth/2, ResourceManager.getInstance().cameraHeight/2, 
					ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getActivity().getVertexBufferObjectManager());
			fadableBGRect.setColor(0, 0, 0, 0.5f); // Black transparent rectangle
			attachChild(fadableBGRect);
			
			mBGR = new Sprite(0, 0, ResourceManager.uiMap.get("tv.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			// The panel starts at minus its own height and stays there until slideIn runs.
			mBGR.setPosition(mCameraWidth/2, -mBGR.getHeight());
			
			addItems();
			
			attachChild(mBGR);
		}
	}
	
	public void onShowLayer(){
		AchievementManager.getInstance().mNew = false;
		
		// Pop In!
		mBGR.registerUpdateHandler(new IUpdateHandler(){
			int counter = 0;
			public void reset(){
			}
			public void onUpdate(float pSecondsElapsed){
				counter++;
				
				// The slide-in starts on the third frame, and the handler then removes itself so
				// slideIn is registered only once.
				if (counter > 2){
					mBGR.registerEntityModifier(slideIn);
					
					mBGR.unregisterUpdateHandler(this);
				}
			}
		});
	}
	
	public void onUnloadLayer(){
		
	}

	private void addItems(){
		// Only steps 0 to 10 get any content; for other steps the panel appears empty and has no
		// button to close it.
		if (mTask < 11){
			addImage();
			addTutorial();
			addInfoText();
			addTutorialButtons();
		}
	}
	
	private void addTutorial(){
		// The picture is looked up by the step number, so step 3 uses the texture key "3.png".
		AnimatedSprite tutImg = new AnimatedSprite(0, 0, ResourceManager.ttMap.get(mTask + ".png"), ResourceManager.getActivity().getVertexBufferObjectManager());

		// Single-frame pictures stay still; multi-frame ones change frame every 3000 ms.
		if (tutImg.getTileCount() > 1){
			tutImg.animate(3000);
		}
		
		tutImg.setPosition(mBGR.getWidth() * .67f, mBGR.getHeight() * .65f);
		mBGR.attachChild(tutImg);
	}
	
	private void addTutorialButtons(){
		TileButton cButton = new TileButton(0, 0, ResourceManager.uiMap.get("nextbtn.png")) {
			@Override
			public void onClick() {
				// Steps 0 and 9 do not call onHideLayer here, so the panel stays up after their
				// action; steps 3 to 8 also move the camera before closing.
				switch(mTask){
				case 0:
					AchievementManager.getInstance().tutorialCheck(0);
					break;
				case 1:
					FacebookManager.getInstance().facebookLogin();
					onHideLayer();
					break;
				case 2:
					UFOBuilder.getInstance().createUFO(0);
					onHideLayer();
					break;
				case 3:
					CameraManager.getInstance().cameraPresetPanZoom(1.0f, 0f, .45f);
					AchievementManager.getInstance().tutorialCheck(0);
					onHideLayer();
					break;
				case 4:
					CameraManager.getInstance().cameraPresetPanZoom(1.0f, 0f, .45f);
					onHideLayer();
					break;
				case 5:
					CameraManager.getInstance().cameraPresetPanZoom(1.0f, 0f, .45f);
					onHideLayer();
					break;
				case 6:
					CameraManager.getInstance().cameraPresetPanZoom(1.0f, 0f, .45f);
					onHideLayer();
					break;
				case 7:
					CameraManager.getInstance().cameraPresetPanZoom(2.0f, 0f, .25f);
					onHideLayer();
					break;
				case 8:
					CameraManager.getInstance().cameraPresetPanZoom(1.0f, 0f, .25f);
					onHideLayer();
					break;
				case 9:
					AchievementManager.getInstance().tutorialCheck(9);
					ScreenshotMaker.getInstance().takeOne(Planet.getInstance().mScene);
					break;
				case 10:
					AchievementManager.getInstance().tutorialCheck(10);
					onHideLayer();
					break;
				}
			}
		};
		
		registerTouchArea(cButton);
		cButton.setPosition(mBGR.getWidth()/2, 33f * ResourceManager.mScale);
		mBGR.attachChild(cButton);
	}
	
	private void addInfoText(){		
		Text mTitleText = new Text(0, 0, ResourceManager.TitleFont, AchievementManager.getInstance().mTitle.toUpperCase(), ResourceManager.getActivity().getVertexBufferObjectManager());
		mTitleText.setPosition(110f * ResourceManager.mScale, 114f * ResourceManager.mScale);
		mTitleText.setColor(Color.parseColor("#000000"));
		// With the X anchor at 0, the title grows rightward from x = 110 × scale instead of being
		// centred there.
		mTitleText.setAnchorCenterX(0);
		// The title is scaled down to fit 52% of the panel width when it is wider than that.
		if (mTitleText.getWidth() > mBGR.getWidth() * .52f){
			mTitleText.setScale((mBGR.getWidth() * .52f)/mTitleText.getWidth());
		}
		mBGR.attachChild(mTitleText);
		
		AwesomeNewsTicker tt = new AwesomeNewsTicker(this, AchievementManager.getInstance().mDesc, 410f * ResourceManager.mScale , 8f);
		tt.setPosition(mBGR.getWidth()/2, 81f * ResourceManager.mScale);
		mBGR.attachChild(tt);
	}
	
	private void addImage(){
		Sprite mAnchorman = new Sprite(0, 0, ResourceManager.uiMap.get("anchorman.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mAnchorman.setPosition(152f * ResourceManager.mScale, 245f * ResourceManager.mScale);
		
		final AnimatedSprite mouth = new AnimatedSprite(0, 0, ResourceManager.uiMap.get("moutha.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mouth.setPosition(97f * ResourceManager.mScale, 98f * ResourceManager.mScale);
		mAnchorman.attachChild(mouth);
		
		mouth.registerUpdateHandler(new IUpdateHandler(){
			float aTime = 0;
			public void reset(){
			}
			public void onUpdate(float pSecondsElapsed){
				aTime = aTime + pSecondsElapsed;
				// Roughly every 0.15 s the mouth shows a random frame from 0 to 3; resetting to 0
				// throws away the extra time past the threshold.
				if (aTime > .15f){
					mouth.setCurrentTileIndex(new Random().nextInt(4));
					aTime = 0;
				}
			}
		});
		
		mBGR.attachChild(mAnchorman);
	}
}
