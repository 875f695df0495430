/*
 * Presents a captured screenshot as a card that flies in over a half-transparent black backdrop,
 * then pops in share, save and close buttons beside it. onLoadLayer attaches the backdrop and the
 * card once, and onShowLayer starts the slide-in after a short frame delay. The end of the
 * slide-in rotation calls addButtons, so the buttons exist only after the card has landed.
 * onHideLayer flings the card off and shrinks any buttons; when the fling ends, the card is
 * emptied and the layer hidden.
 */
package com.obvetro.layers;

import android.graphics.Bitmap;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.buttons.TileButton;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.FacebookManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.utils.ScreenshotMaker;

import java.io.IOException;
import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class ScreenshotLayer extends ManagedLayer{

	/**
	 * Bitmap handed to the share and save buttons; the card sprite itself comes in separately
	 * through the constructor.
	 */
	private Bitmap mBitmap;
	/**
	 * Static, so constructing another ScreenshotLayer replaces the sprite that every instance's
	 * listeners and modifiers act on.
	 */
	private static Sprite mBGR;
	private TileButton shareBtn;
	private TileButton saveBtn;
	private TileButton cancelBtn;
	/**
	 * Read once at class initialisation, so ResourceManager must already hold the camera size when
	 * this class is first touched.
	 */
	private static final float mCameraHeight = ResourceManager.getInstance().cameraHeight;
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;

	public ScreenshotLayer(Sprite BGR, Bitmap bmp){
		mBGR = BGR;
		mBitmap = bmp;
	}
	
	/**
	 * Attached to the MoveYModifier in onHideLayer and fires when the card has finished falling
	 * away; it then hides the layer and runs the tutorial check with 0.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			// The clear and detach are queued with runOnUpdateThread instead of being done inline,
			// so the card's modifiers and children are not removed while this modifier callback is
			// still running.
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
				}
			});
			SceneManager.getInstance().hideLayer();
			AchievementManager.getInstance().tutorialCheck(0);
		}
	};

	// Shows the buttons once the screenshot has slid in
	IEntityModifier.IEntityModifierListener inListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			addButtons();
		}
	};
	
	/**
	 * Built once per instance. The card moves from the bottom-left corner to the screen centre
	 * over 2 s. It scales from 0.2 to between 0.75 and 0.94, since nextInt(20) gives 0 to 19
	 * hundredths. It turns from -80 to between -10 and 14 degrees. inListener sits on the
	 * rotation, which has the same 2 s length, so the buttons appear as the card lands.
	 */
	MoveModifier moveMod = new MoveModifier(2,0,0,mCameraWidth/2, mCameraHeight/2);
	ScaleModifier scaleMod = new ScaleModifier(2,0.2f,0.75f+(new Random().nextInt(20)/100f));
	RotationModifier rotMod = new RotationModifier(2, -80, (new Random().nextInt(25) - 10), inListener);
	/**
	 * The 0.3 s delay runs before the parallel move, rotate and scale start.
	 */
	DelayModifier delay = new DelayModifier(0.3f);
	ParallelEntityModifier paraIn = new ParallelEntityModifier(moveMod, rotMod, scaleMod);
	SequenceEntityModifier slideIn = new SequenceEntityModifier(delay, paraIn);
	
	@Override
	public void onHideLayer() {

		// The card spins by a further 60 to 119 degrees while its Y goes to cameraWidth plus its
		// width over 0.5 s.
		mBGR.registerEntityModifier(new ParallelEntityModifier(
				new RotationByModifier(0.5f, new Random().nextInt(60) + 60),
				new MoveYModifier(0.5f, mBGR.getY(), mCameraWidth + mBGR.getWidth(), listener)
				)
				);
		// Until the slide-in finishes, the three buttons are still null and there is nothing to
		// shrink.
		if(shareBtn == null) return;
		// Each button swells to 1.2 and then shrinks to 0, started 0, 0.1 and 0.2 s apart so they
		// vanish top to bottom.
		shareBtn.registerEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.1f, 1f, 1.2f),
				new ScaleModifier(0.3f, 1.2f, 0f)
				)
				);
		saveBtn.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.1f),
				new ScaleModifier(0.1f, 1f, 1.2f),
				new ScaleModifier(0.3f, 1.2f, 0f)
				)
				);
		cancelBtn.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.2f),
				new ScaleModifier(0.1f, 1f, 1.2f),
				new ScaleModifier(0.3f, 1.2f, 0f)
				)
				);
	}

	@Override
	public void onLoadLayer() {
		// Sound runs on every load, while the backdrop setup below is guarded by mHasLoaded and
		// happens only on the first.
		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mLevelUp, false);

		if(!mHasLoaded){
			mHasLoaded = true;
			CameraManager.getInstance().centerCameraDirect();
			// Centred full-camera rectangle at 50% black; it is attached before the card so it is
			// drawn beneath it.
			Rectangle fadableBGRect = new Rectangle(ResourceManager.getInstance().cameraWidth/2, ResourceManager.getInstance().cameraHeight/2, 
					ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight,	
					ResourceManager.getActivity().getVertexBufferObjectManager());
			fadableBGRect.setColor(0f, 0f, 0f, 0.5f);
			attachChild(fadableBGRect);
			attachChild(mBGR);
		}
	}
	
	/**
	 * Called only from inListener once the slide-in rotation ends.
	 */
	private void addButtons() {
		shareBtn = new TileButton(0,0,ResourceManager.uiMap.get("share.png")){
			@Override
			public void onClick() {
				// Publishing runs on the Android UI thread; an IOException is only printed, and
				// the layer stays open.
				ResourceManager.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							FacebookManager.getInstance().publishScreenshot(mBitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		};

		saveBtn = new TileButton(0,0,ResourceManager.uiMap.get("savebtn.png")){
			@Override
			public void onClick() {
				ScreenshotMaker.getInstance().saveScreenshot(mBitmap);
			}
		};

		cancelBtn = new TileButton(0,0,ResourceManager.uiMap.get("closebtn.png")){
			@Override
			public void onClick() {
				SceneManager.getInstance().showGame();
			}
		};

		// The buttons are offset from the right edge and scaled by mScale, stacked share, save,
		// close from top to bottom. For example, with mScale 1 and a camera width of 800, share
		// sits at (700, 280).
		shareBtn.setPosition(ResourceManager.getInstance().cameraWidth - (100*ResourceManager.mScale), 280*ResourceManager.mScale);
		registerTouchArea(shareBtn);
		saveBtn.setPosition(ResourceManager.getInstance().cameraWidth - (110*ResourceManager.mScale), 185*ResourceManager.mScale);
		registerTouchArea(saveBtn);
		cancelBtn.setPosition(ResourceManager.getInstance().cameraWidth - (120*ResourceManager.mScale), 95*ResourceManager.mScale);
		registerTouchArea(cancelBtn);

		// They start invisible and tilted so the modifiers below grow them in.
		shareBtn.setScale(0f);
		saveBtn.setScale(0f);
		cancelBtn.setScale(0f);

		shareBtn.setRotation(-20);
		saveBtn.setRotation(-20);
		cancelBtn.setRotation(-20);
		
		// Each button overshoots to 1.2 in 0.3 s and settles to 1 in 0.1 s, with save and close
		// delayed 0.1 and 0.2 s for a cascade.
		shareBtn.registerEntityModifier(new SequenceEntityModifier(
				
				new ScaleModifier(0.3f, 0f, 1.2f),
				new ScaleModifier(0.1f, 1.2f, 1f)
				
				));
		
		saveBtn.registerEntityModifier(new SequenceEntityModifier(
				
				new DelayModifier(0.1f),
				new ScaleModifier(0.3f, 0f, 1.2f),
				new ScaleModifier(0.1f, 1.2f, 1f)
				
				));
		
		cancelBtn.registerEntityModifier(new SequenceEntityModifier(
				
				new DelayModifier(0.2f),
				new ScaleModifier(0.3f, 0f, 1.2f),
				new ScaleModifier(0.1f, 1.2f, 1f)
				
				));
				
		
		attachChild(shareBtn);
		attachChild(saveBtn);
		attachChild(cancelBtn);

	}

	@Override
	public void onShowLayer() {
		// Waits a few frames before starting the slide-in
		mBGR.registerUpdateHandler(new IUpdateHandler() {
			// The count reaches 3 on the third update, which registers slideIn and removes this
			// handler so it fires once.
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

	@Override
	public void onUnloadLayer() {
		
	}
}
