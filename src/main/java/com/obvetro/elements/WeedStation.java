/*
 * Keeps one shared station sprite moving around a circle about the camera centre and runs its
 * selling sequence. createStation must run first: it builds the tappable sprite, attaches the
 * entity to the scene and hooks stationUpdate onto the sprite. From then on stationControl runs
 * once per frame. While not selling, the station drifts slowly. Once mIsSelling is true, it flies
 * to the base's angle, locks there and plays a chain of modifiers: rotate, then the beam with
 * looping leaf sprites, then rotate back. The last modifier clears the selling flags and turns
 * touch back on.
 */
package com.obvetro.elements;

import android.database.Cursor;

import com.obvetro.aliens.Coll360;
import com.obvetro.layersUI.WeedStationLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class WeedStation extends Entity{

	/**
	 * Current angle in degrees, starting at a random whole value from 0 to 359; it only decreases,
	 * and stationUpdate adds 360 whenever it drops below zero.
	 */
	public float mPosition = new Random().nextInt(360);
	float radius = (1000 /* radius of world */
			* ResourceManager.mScale);

	/**
	 * Half the camera height, added to the cosine term in positionSprite; that sum is then passed
	 * as the Y argument of setPosition.
	 */
	float center_point_x = ResourceManager.getInstance().cameraHeight / 2;
	float center_point_y = ResourceManager.getInstance().cameraWidth / 2;
	/**
	 * -1 means the base angle has not been read yet; getBasePosition queries the database again
	 * each time it is still negative.
	 */
	int mBaseAngle = -1;
	float mBasePosition = -1;
	Scene mScene;
	public Sprite mSprite;
	Sprite weedSprite;
	/**
	 * Nothing here sets this to true; the fade-out listener in startBeamAnimation sets it back to
	 * false.
	 */
	public boolean mIsSelling = false;
	boolean mIsLocked = false;
	/**
	 * Tracks whether mSprite is currently registered as a touch area, so registerTouch(true) never
	 * registers it twice.
	 */
	private boolean mTouchEnabled = false;
	
	/**
	 * Created when the class initializes, so the field initializers above read ResourceManager at
	 * that moment; ResourceManager must be ready before the first access.
	 */
	private static final WeedStation INSTANCE = new WeedStation();
	
	public static WeedStation getInstance()
	{
		return INSTANCE;
	}
	
	public void createStation(Scene scene) {
		mScene = scene;
		// The sprite is the touch target; the entity around it carries position and rotation on
		// the orbit.
		mSprite = new Sprite(0, 0, ResourceManager.inMap.get("bong.png"), ResourceManager.getActivity().getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// A down event is consumed without doing anything, and releasing opens the station
				// layer; any other action (such as a move) returns false and is not consumed.
				if(pSceneTouchEvent.isActionDown())
				{
					
				}
				else if(pSceneTouchEvent.isActionUp())
				{
					SceneManager.getInstance().showLayer(new WeedStationLayer(), false, false, true);
				}
				else
				{
					return false;
				}
				
				return true;
			}
		};

		// The entity takes the sprite's size so that halving it centres the sprite inside the
		// entity.
		this.setWidth(mSprite.getWidth());
		this.setHeight(mSprite.getHeight());

		mSprite.setPosition(this.getWidth() / 2, this.getHeight() / 2); // set
																		// center
		
		this.attachChild(mSprite);

		// Gives the entity a position on the orbit (angle 0) before it joins the scene.
		this.positionSprite(0f);

		// Must come after mScene is set above, because registerTouch registers the area on mScene.
		registerTouch(true);
		mScene.attachChild(this);
		// A zIndex of -1 followed by sortChildren puts the station behind scene children left at
		// the default zIndex of 0.
		this.setZIndex(-1);
		mScene.sortChildren();
		// The per-frame handler lives on mSprite, so movement runs only while that sprite is
		// attached and updating.
		mSprite.registerUpdateHandler(stationUpdate);
	}

	private void getBaseInfo() {
		// Reads the built house with ID 0; if the cursor is empty, mBaseAngle stays -1.
		Cursor c = ResourceManager.mDB.getBuiltHouseByID(0);
		if (c.moveToFirst()) {
			mBaseAngle = c.getInt(c.getColumnIndex("angle")); // angle in relation to
															// planet rotation
		}
		c.close();

	}

	/**
	 * Converts the stored base angle into a world angle by adding the planet sprite's current
	 * rotation. Example: a stored angle of 90 and a rotation of 30 give 120. The result is not
	 * wrapped into 0–360.
	 */
	private float getBasePosition() {
		if (mBaseAngle >= 0) 
		{
			mBasePosition = mBaseAngle + Planet.getInstance().worldSprite.getRotation();
		} 
		else 
		{
			getBaseInfo();
			mBasePosition = mBaseAngle + Planet.getInstance().worldSprite.getRotation();
		}
		return mBasePosition;
	}

	/**
	 * Places the entity on the circle of radius `radius`. Example: for angle 90, cos is 0 and sin
	 * is 1, so newX = center_point_x and newY = radius + center_point_y. Because setPosition
	 * receives (newY, newX), the entity lands at x = radius + center_point_y, y = center_point_x,
	 * with rotation 90.
	 */
	private void positionSprite(float angle) {
		double radians = Math.toRadians(angle);
		float newX = (float) (radius * Math.cos(radians) + center_point_x);
		float newY = (float) (radius * Math.sin(radians) + center_point_y);

		this.setPosition(newY, newX);
		this.setRotation(angle);
	}

	/**
	 * Three cases. When idle, the station drifts at 1 degree per second. When selling and
	 * unlocked, it moves at 10 degrees per second until it is close to the base. When locked, it
	 * is pinned to the base every frame.
	 */
	private void stationControl(float pSecondsElapsed) {
		if (this.mIsSelling) {
			// case 1
			if (mIsLocked == false) {

				// At 60 fps a step is about 0.17 degrees, which is smaller than the .5 tolerance,
				// so the station cannot jump past the base in a single frame.
				if (!Coll360.angleCloseBy(mPosition, getBasePosition(), .5f))
				{
					mPosition = mPosition - 10 * pSecondsElapsed;
					positionSprite(mPosition);
				} 
				else 
				{
					// The lock is set before the animation starts, so the following frames take
					// the locked branch and stop moving the station toward the base.
					mIsLocked = true;
					showSellAnimation();
				}
			}
			else // case 3
			{
				// While locked, the station follows the base as the planet rotates.
				mPosition = getBasePosition();
				positionSprite(mPosition);

			}
		} 
		else 
		{
			// case 2
			mPosition = mPosition - 1 * pSecondsElapsed;
			positionSprite(mPosition);
		}
	}

	private void showSellAnimation() {
		// Touch stays off for the whole sale and is restored in the fade-out listener of
		// startBeamAnimation.
		registerTouch(false);
		startRotateAnimation();
	}

	private void startRotateAnimation() {
		// Turns the sprite 180 degrees over 10 seconds; the beam starts only when this finishes.
		this.mSprite.registerEntityModifier(new RotationByModifier(10,180.0f, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
				startBeamAnimation();
			}
		}));
	}

	private void stopRotateAnimation() {
		// Turns the sprite back by the same 180 degrees over 10 seconds, with no listener.
		this.mSprite.registerEntityModifier(new RotationByModifier(10,-180.0f));
	}

	private void startBeamAnimation() {

		final AnimatedSprite beamSprite = new AnimatedSprite(0,0,ResourceManager.inMap.get("colbeam.png"),ResourceManager.getActivity().getVertexBufferObjectManager());
		
		// The beam is centred horizontally on the station sprite and raised by half its height,
		// less 20 scaled units.
		beamSprite.setPosition(this.mSprite.getWidth()/2, -beamSprite.getHeight()/2 + 20*ResourceManager.mScale);
		beamSprite.setAlpha(0);
		// zIndex 2 keeps the beam above the leaf sprite, which uses 1, once sortChildren runs.
		beamSprite.setZIndex(2);
		
		beamSprite.animate(200);
		
		// Attached to the 16-second hold: starts a leaf loop when the hold begins and removes it
		// when the hold ends.
		IEntityModifier.IEntityModifierListener startModListener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				startWeedLeafAnimation();
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				stopWeedLeafAnimation();
			} 
		};

		// Attached to the fade-out: starts a second leaf loop, then ends the sale and resets all
		// state for the next one.
		IEntityModifier.IEntityModifierListener stopRotateListener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				startWeedLeafAnimation();
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
			{
				mIsSelling = false;
				mIsLocked = false;
				registerTouch(true);
				stopWeedLeafAnimation();
				// Detaching the beam and starting the reverse rotation are deferred to the
				// engine's update thread, outside this modifier callback.
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						beamSprite.detachSelf();
						stopRotateAnimation();
					}
				});
				
			} 
		};
		
		AlphaModifier fadeInMod = new AlphaModifier(2, 0, 1);
		DelayModifier holdMod = new DelayModifier(16,startModListener);
		
		AlphaModifier fadeOutMod = new AlphaModifier(2, 1,0,stopRotateListener);
		
		// Fade in 2 s, hold 16 s with the leaf loop running, fade out 2 s with a new leaf loop: 20 s in all.
		SequenceEntityModifier sem2 = new SequenceEntityModifier(fadeInMod, holdMod,fadeOutMod);
		
		beamSprite.registerEntityModifier(sem2);

		this.attachChild(beamSprite);
		this.sortChildren();
	}

	/**
	 * Each call makes a new leaf sprite and overwrites weedSprite, so stopWeedLeafAnimation
	 * affects only the most recent leaf.
	 */
	private void startWeedLeafAnimation() {
		weedSprite = new Sprite(this.mSprite.getWidth()/2, 0, ResourceManager.scMap.get("weedpick.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		weedSprite.setScale(0);
		this.attachChild(weedSprite);
		this.weedSprite.setZIndex(1);
		this.sortChildren();
		
		ScaleModifier scaleInMod = new ScaleModifier(.5f, 0, 1);
		ScaleModifier scaleOutMod = new ScaleModifier(.5f, 1, 0);
		
		DelayModifier delayMod = new DelayModifier(1);
		
		// Scale in 0.5 s, hold 1 s, scale out 0.5 s: 2 s in total, matching the 2-second move, so
		// each loop pass is one rise-and-vanish.
		SequenceEntityModifier sq1 = new SequenceEntityModifier(scaleInMod,delayMod,scaleOutMod);
		
		MoveYModifier moveMod = new MoveYModifier(2,-400*ResourceManager.mScale,-20*ResourceManager.mScale);
		
		ParallelEntityModifier pe1 = new ParallelEntityModifier(sq1,moveMod);
		
		// Loops with no end until stopWeedLeafAnimation detaches the sprite.
		LoopEntityModifier loopMod = new LoopEntityModifier(pe1);
		
		this.weedSprite.registerEntityModifier(loopMod);
		
		
	}

	private void stopWeedLeafAnimation() {
		
		// The reference is captured in a final local so that the deferred detach removes this leaf
		// even if weedSprite is reassigned first.
		final Sprite leaf = this.weedSprite;
		leaf.setVisible(false);
		ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				leaf.detachSelf();
			}
		});
		
	}

	IUpdateHandler stationUpdate = new IUpdateHandler() {

		@Override
		public void reset() {
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {

			// Wraps a negative angle back into range; a single +360 is enough because one frame's
			// step is small.
			if (mPosition < 0) {
				mPosition = mPosition + 360;
			}
			stationControl(pSecondsElapsed);

		}

	};
	
	/**
	 * Registering is skipped when already enabled; unregistering always runs and clears the flag.
	 */
	public void registerTouch(boolean register)
	{
		if(register)
		{
			if(mTouchEnabled == false)
			{
				mScene.registerTouchArea(mSprite);
				mTouchEnabled = true;
			}
		}
		else
		{
			mScene.unregisterTouchArea(mSprite);
			mTouchEnabled = false;
		}
	}

	/**
	 * Touch must be unregistered before mScene is set to null, because registerTouch uses mScene.
	 */
	@Override
	public void onDetached() {
		registerTouch(false);
		this.mScene = null;
		super.onDetached();
	}
	
	
}
