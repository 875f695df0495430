/*
 * Shows a modal radar panel that slides into view, spins a sweep graphic over an aiming ring and,
 * when the database reports an active event, places that event's icon with a countdown. The panel
 * sprite mBGR is static and built once in onLoadLayer, after which onShowLayer slides it in and
 * onHideLayer slides it out. When the slide-out ends, the listener clears handlers, disposes mBGR
 * and asks SceneManager to hide the layer. A per-frame handler registered by addIndicators keeps
 * the description and time text in sync with EventManager.
 */
package com.obvetro.layersUI;

import android.graphics.Color;

import com.obvetro.buttons.TileButton;
import com.obvetro.events.EventManager;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class RadarLayer extends ManagedLayer {
	private static final RadarLayer INSTANCE = new RadarLayer();
	private static Sprite mBGR, mIconSprite, mTimeSprite;
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	Text descTxt, timeTxt;
	/**
	 * Runs when slideOut finishes. The teardown is posted to the update thread so the sprite is
	 * not detached or disposed during the engine update that is still running its modifiers.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				public void run() {
					clearUpdateHandlers();
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
				}
			});

			SceneManager.getInstance().hideLayer();
		}
	};
	/**
	 * Moves the panel from y 0 to the vertical centre of the camera, offset by cameraBottom, over
	 * half a second.
	 */
	MoveYModifier slideIn = new MoveYModifier(.5f, 0,
			ResourceManager.getInstance().cameraHeight / 2
					+ ResourceManager.getInstance().cameraBottom);
	/**
	 * Moves the panel from half the background height down to minus half of it, so it leaves the
	 * bottom of the screen, then fires listener.
	 */
	MoveYModifier slideOut = new MoveYModifier(.3f,
			ResourceManager.evMap.get("bgr.png").getHeight() / 2, -ResourceManager.evMap.get("bgr.png").getHeight() / 2, listener);
	DatabaseManager mDB;

	public static RadarLayer getInstance() {
		return INSTANCE;
	}

	public RadarLayer() {
		// Set priority
		mPriority = 15;
		// Database Manager
		mDB = ResourceManager.getActivity().mDB;
	}

	@Override
	public void onHideLayer() {
		// Starts the exit animation only; the actual hide and cleanup happen in listener once the
		// 0.3 second move completes.
		mBGR.registerEntityModifier(slideOut);
	}

	@Override
	public void onLoadLayer() {
		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mRadar, false);
		// The dimming rectangle, panel, close button and graphics are created only on the first
		// load; later loads replay the sounds only.
		if (!mHasLoaded) {
			mHasLoaded = true;
			Rectangle fadableBGRect = new Rectangle(ResourceManager
					.getInstance().cameraWidth / 2, ResourceManager
					.getInstance().cameraHeight / 2,
					ResourceManager.getInstance().cameraWidth,
					ResourceManager.getInstance().cameraHeight, ResourceManager
							.getActivity().getVertexBufferObjectManager());
			fadableBGRect.setColor(0, 0, 0, 0.5f);
			attachChild(fadableBGRect);
			mBGR = new Sprite(0, 0, ResourceManager.evMap.get("bgr.png"),
					ResourceManager.getActivity().getVertexBufferObjectManager());
			// Starts the panel fully below the visible area so slideIn can bring it up.
			mBGR.setPosition(mCameraWidth / 2, -mBGR.getHeight());
			// Close
			TileButton mClose = new TileButton(0, 0,
					ResourceManager.evMap.get("closebtn.png")) {

				@Override
				public void onClick() {
					// Delegates to whichever layer is current, which for this panel runs the
					// slide-out above.
					SceneManager.getInstance().mCurrentLayer.onHideLayer();
				}
			};
			mClose.setPosition(mBGR.getWidth() - mClose.getWidth(),
					mBGR.getHeight() - 45 * ResourceManager.mScale);
			registerTouchArea(mClose);
			mBGR.attachChild(mClose);

			addMainGfx();
			addText();
			// Indicators read the database and replace existing children, so they are built on the
			// update thread rather than during the current call.
			ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
				public void run() {
					addIndicators();
				}
			});
			attachChild(mBGR);
		}
	}

	@Override
	public void onShowLayer() {
		// Waits until the third frame after showing before starting slideIn, then removes itself
		// so the slide is registered only once.
		mBGR.registerUpdateHandler(new IUpdateHandler() {
			int counter = 0;

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				counter++;
				if (counter > 2) {
					mBGR.registerEntityModifier(slideIn);
					mBGR.unregisterUpdateHandler(this);
				}
			}
		});
	}

	@Override
	public void onUnloadLayer() {
	}

	private void addMainGfx() {
		final Sprite swoopSprite = new Sprite(mBGR.getWidth() / 2,
				mBGR.getHeight() * 0.612f,
				ResourceManager.evMap.get("greenshade.png"),
				ResourceManager.getActivity().getVertexBufferObjectManager());
		final Sprite ringSprite = new Sprite(mBGR.getWidth() / 2,
				mBGR.getHeight() * 0.612f,
				ResourceManager.evMap.get("ringaim.png"), ResourceManager
						.getActivity().getVertexBufferObjectManager());
		swoopSprite.setZIndex(5);
		// The ring sits above the sweep because of its higher z-index, and sortChildren is what
		// makes the z-indices take effect.
		ringSprite.setZIndex(10);
		mBGR.attachChild(ringSprite);
		mBGR.attachChild(swoopSprite);
		mBGR.sortChildren();
		// Rotates 90 degrees every 3 seconds, looping forever, giving a full turn every 12
		// seconds.
		swoopSprite.registerEntityModifier(new LoopEntityModifier(
				new RotationByModifier(3, 90)));

	}

	private void addText() {
		descTxt = new Text(
				0,
				0,
				ResourceManager.MainFont,
				"The skies are all clear, boss! Relax... and light one up!",
				1000,
				new TextOptions(AutoWrap.WORDS,
						mBGR.getWidth() * 1, HorizontalAlign.CENTER, 0),
				ResourceManager.getActivity().getVertexBufferObjectManager());
		descTxt.setPosition(mBGR.getWidth() / 2, mBGR.getHeight() * 0.15f);
		descTxt.setColor(Color.parseColor("#2fef02"));
		descTxt.setScale(0.75f);
		mBGR.attachChild(descTxt);
	}

	/**
	 * Displays the indicator and remaining time for the active event, if any.
	 */
	private void addIndicators(){
		// Removes any icon, time box and text from a previous call so repeated loads do not stack
		// duplicates.
		if (mIconSprite != null)
			mIconSprite.detachSelf();
		if (mTimeSprite != null)
			mTimeSprite.detachSelf();
		if (timeTxt != null)
			timeTxt.detachSelf();

		int event = mDB.getActiveEventID();
		// An ID of 0 means no active event, so nothing is drawn and no text update handler is
		// registered.
		if (event != 0){
			mIconSprite = new Sprite(0,0,ResourceManager.evMap.get(event+".png"),ResourceManager
					.getActivity().getVertexBufferObjectManager());
			mIconSprite.setZIndex(1);
			mBGR.attachChild(mIconSprite);
			mBGR.sortChildren();
			mTimeSprite = new Sprite(0,0,ResourceManager.evMap.get("timebox.png"),ResourceManager
					.getActivity().getVertexBufferObjectManager());
			// Hangs the time box below the icon's horizontal centre, with the time text drawn
			// inside it.
			mTimeSprite.setPosition(mIconSprite.getWidth() / 2,
					(-mTimeSprite.getHeight()) / 2);
			mIconSprite.attachChild(mTimeSprite);
			timeTxt = new Text(0, 0, ResourceManager.MainFont,
					getTimeString(EventManager.getInstance().mTimeRemaining),
					ResourceManager.getActivity().getVertexBufferObjectManager());
			timeTxt.setColor(Color.parseColor("#07410d"));
			timeTxt.setPosition(mTimeSprite.getWidth() / 2,
					mTimeSprite.getHeight() * 0.27f);
			timeTxt.setScale(0.75f);
			mTimeSprite.attachChild(timeTxt);
			positionIcon();

			// Refreshes the description and countdown every frame while the layer is attached.
			registerUpdateHandler(new IUpdateHandler() {

				@Override
				public void reset() {
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					updateText();

				}
			});
		}
	}

	private void positionIcon() {
		Random r = new Random();
		// Picks an angle from 0 to 359 degrees and a radius from 60 to 79 units, so the icon lands
		// at a random spot on a ring around the radar centre.
		int ang = r.nextInt(360), rad = r.nextInt(20) + 60;
		positionSprite(mIconSprite, rad, ang);
	}

	private void positionSprite(final Entity e, float radius, float ang) {
		radius = radius * ResourceManager.mScale;
		float center_point_x = mBGR.getWidth() / 2;
		float center_point_y = mBGR.getHeight() * 0.612f;
		double angle = Math.toRadians(ang);

		// Sine goes to x and cosine to y, so angle 0 places the sprite straight along y from the
		// centre; for example, angle 90 with radius 60 at scale 1 gives x = centre x + 60 and y =
		// centre y.
		float y = (float) (radius * Math.cos(angle) + (center_point_y));
		float x = (float) (radius * Math.sin(angle) + (center_point_x));
		e.setPosition(x, y);
	}

	public void updateText() {
		descTxt.setText(EventManager.getInstance().mDescription);
		if (timeTxt != null)
			timeTxt.setText(getTimeString(EventManager.getInstance().mTimeRemaining));
	}

	private String getTimeString(int number) {
		// Splits a count into units of 60, so 135 becomes 2 and 15 and formats as "02:15".
		int hours = number / 60;
		int minutes = number % 60;
		return twoDigitString(hours) + ":" + twoDigitString(minutes);
	}

	private String twoDigitString(int number) {

		if (number == 0) {
			return "00";
		}

		// Pads single digits with a leading zero, so 7 gives "07"; values of 100 or more are
		// returned unpadded, as in "123".
		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);
	}
}
