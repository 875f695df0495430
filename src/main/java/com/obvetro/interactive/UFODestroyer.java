/*
 * Plays a cut-scene in which a UFO arrives, turns the planet until the building at a given angle
 * faces it, blasts that building with a beam and flies away. createUFO places the UFO and starts
 * the landing chain from setupLandMod. When the descent ends, this entity is registered as an
 * update handler on the UFO, so onManagedUpdate steps the planet's rotation each frame. Once the
 * target angle is reached, showBeam runs a timed beam chain whose listeners shake and redden the
 * building, trigger the explosion and GameManager.sellBuilding, then call takeOff, which detaches
 * the sprites. mAngle, reverse and mTime carry state between these steps.
 */
package com.obvetro.interactive;

import android.util.Log;

import com.obvetro.aliens.Coll360;
import com.obvetro.elements.GalaxyBackground;
import com.obvetro.elements.Planet;
import com.obvetro.layers.EmptyLayer;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackInOut;

public class UFODestroyer extends Entity{
	private final static UFODestroyer INSTANCE = new UFODestroyer();
	SequenceEntityModifier mainLandMod;
	/**
	 * Target angle in degrees from createUFO. It is compared with the planet's facing angle and
	 * used as the key for BuildingManager.buildingMap and GameManager.sellBuilding.
	 */
	public int mAngle;
	public Entity mUFO;
	public AnimatedSprite beamSprite;
	public AnimatedSprite ufoSprite;
	private final float mDropDuration = 0.6f;
	/**
	 * Seconds accumulated while the update handler runs; turning waits until this passes 1s, and
	 * it is reset to 0 when the beam starts, so the next UFO waits again.
	 */
	float mTime = 0f;
	/**
	 * Turning direction: 1 adds to the world rotation and -1 subtracts, chosen in createUFO by
	 * Coll360.shouldReverseUFO.
	 */
	int reverse = 1;
	
	public UFODestroyer() 
	{
		
	}
	public static UFODestroyer getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The start point is fixed at (1600, 1500) times mScale, and auto rotation stops at once, so
	 * from here on only onManagedUpdate turns the planet.
	 */
	public void createUFO(final int angle) {
		SceneManager.getInstance().showLayer(new EmptyLayer(), false, false, true);
		this.mAngle = angle;
		Planet.getInstance().autoRotate(false);
		
		this.ufoSprite = new AnimatedSprite(0, 0, ResourceManager.inMap.get("ufo.png"), 
				ResourceManager.getActivity().getVertexBufferObjectManager());
		this.ufoSprite.setPosition(1600 * ResourceManager.mScale, 1500 *  ResourceManager.mScale);
		this.ufoSprite.setAlpha(0);
		this.ufoSprite.animate(500);
		Planet.getInstance().mScene.attachChild(this.ufoSprite);
		ResourceManager.getCamera().setZoomFactor(0.5f);
		ResourceManager.getCamera().setCenterDirect(ufoSprite.getX(), ufoSprite.getY());
		
		this.setupLandMod();
		this.landUFO();
		
		// Setting the direction after the landing chain starts is fine, because nothing turns
		// until the descent finishes and registers the update handler.
		if (Coll360.shouldReverseUFO(mAngle)) {
			Log.e("REverse", "true");
			reverse = -1;
		} else {
			reverse = 1;
		}
		
	}
	
	public void landUFO() {
		SFXManager.playSFX(SFXManager.mUFO, true);
		// add movemod
		this.ufoSprite.registerEntityModifier(mainLandMod);
	}
	
	private void showBeam() {
		// Starts the attack. After the sound and camera shake, the beam runs one 5s chain on
		// itself: fade in over 2s, hold for 2s, fade out over 1s.
		SFXManager.playSFX(SFXManager.mBeam, false);
		CameraManager.getInstance().cameraShake(5, 1.0f);
		beamSprite = new AnimatedSprite(0, 0, ResourceManager.inMap.get("dbeam.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		IEntityModifierListener initExplosionListener = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// The hold's start begins the building's 2s stretch and reddening. This ends
				// together with the hold, when the explosion fires and the building is sold.
				shakeBuilding();
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				addExplosion();
				GameManager.sellBuilding(mAngle);
			}
		};
		IEntityModifierListener hideBeamListener = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// After the fade-out the planet may auto-rotate again and the UFO leaves.
				Planet.getInstance().autoRotate(true);
				takeOff();
			}
		};
		
		SequenceEntityModifier beamMod = new SequenceEntityModifier(
										 new AlphaModifier(2, 0f, 1f),
										 new DelayModifier(2, initExplosionListener), 
						  				 new AlphaModifier(1, 1f, 0f, hideBeamListener));

		beamSprite.registerEntityModifier(beamMod);
		// Centred horizontally under the UFO as its child, offset by half the beam's height.
		beamSprite.setPosition(ufoSprite.getWidth()/2,-beamSprite.getHeight()/2);
		ufoSprite.attachChild(beamSprite);
		beamSprite.animate(100);
	}

	/**
	 * Clears the beam's update handlers, moves the camera with preset values, then fades the beam
	 * over 1s and calls takeOff; showBeam's own chain reaches takeOff without this method.
	 */
	public void hideBeam() {
		Planet.getInstance().autoRotate(true);
		beamSprite.clearUpdateHandlers();
		CameraManager.getInstance().cameraPresetPanZoom(1.5f, 0*ResourceManager.mScale, 0.5f);
		IEntityModifierListener beamListener = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				takeOff();
			}
		};
		beamSprite.registerEntityModifier(new AlphaModifier(1, 1, 0, beamListener));
	}
	
	public void takeOff() {
		final IEntityModifierListener takeOffListener = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
				    @Override
				    public void run() {
				    	SFXManager.stopLoop();
						beamSprite.detachSelf();
						ufoSprite.detachSelf();
						// The layer is hidden only if it is still an EmptyLayer, so a different
						// layer shown in the meantime stays open.
						if (SceneManager.getInstance().mCurrentLayer != null && SceneManager.getInstance().mCurrentLayer.getClass().equals(EmptyLayer.class))
							SceneManager.getInstance().hideLayer();
				    }
				});
				
			}
		};
		
		// Leaves towards x -1000*mScale after a 0.8s wait.
		this.ufoSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(mDropDuration+0.2f), new MoveXModifier(1.0f, ufoSprite.getX(), -1000 * ResourceManager.mScale, 
											  takeOffListener, EaseBackInOut.getInstance())));
	}
	
	protected void shakeBuilding() {
		// Looks up the building for mAngle in buildingMap; a missing entry throws a
		// NullPointerException here. Scale centre y 0 makes the 1.2 stretch grow from that edge
		// instead of from the middle.
		BuildingManager.getInstance().buildingMap.get(mAngle).mSprite.setScaleCenterY(0);
		// Both parts end at 2s. The scale waits 1s and then grows from 1 to 1.2 over 1s, while the
		// colour shifts over 2s from this entity's getColor() to red.
		BuildingManager.getInstance().buildingMap.get(mAngle).mSprite.registerEntityModifier(
				new ParallelEntityModifier(
					new SequenceEntityModifier(new DelayModifier(1.0f), new ScaleModifier(1, 1f, 1.2f)),
											   new ColorModifier(2, getColor(), Color.RED)));
	}

	private void addExplosion() {
		// Vibrates for 800ms unless the "vibrate" preference is stored as false.
		if (ResourceManager.getInstance().prefs.getBoolean("vibrate", true))
			ResourceManager.getEngine().vibrate(800);
		SFXManager.playSFX(SFXManager.mExplosion, false);
		CameraManager.getInstance().cameraShake(0.7f, 50f);
		// Both sprites are centred on the beam; the flame is raised by half its texture height and
		// the wave sits at y 0. As children of the beam they go when takeOff detaches it.
		Sprite xplodeFlame = new Sprite(beamSprite.getWidth()/2, 0+(ResourceManager.inMap.get("flames.png").getHeight()/2), ResourceManager.inMap.get("flames.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite xplodeWave = new Sprite(beamSprite.getWidth()/2, 0, ResourceManager.inMap.get("wave.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		xplodeFlame.setScaleCenterY(0);
		// Flame: grows from 0.2 to 1 in 0.3s, holds 0.2s and shrinks to 0 in 0.4s, while it fades
		// in over 0.2s, holds 0.3s and fades out over 0.5s, so it is gone after 1s.
		xplodeFlame.registerEntityModifier(new ParallelEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.3f, 0.2f, 1f),
																				   				new DelayModifier(0.2f),
																				   				new ScaleModifier(0.4f, 1, 0)),
																	  new SequenceEntityModifier(new AlphaModifier(0.2f, 0,1),
																				   				new DelayModifier(0.3f),
																				   				new AlphaModifier(0.5f, 1,0))));
		xplodeWave.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(1.0f, 0.5f, 1f),
																	  new SequenceEntityModifier(new AlphaModifier(0.2f, 0,1),
																				   				new DelayModifier(0.3f),
																				   				new AlphaModifier(0.4f, 1,0))));
		// Attaching the wave first draws the flame over it.
		beamSprite.attachChild(xplodeWave);
		beamSprite.attachChild(xplodeFlame);
	}
	
	/**
	 * Landing chain: a 1s fade in, after which the camera follows the UFO, then a 4s eased descent
	 * to the horizontal middle of the camera span at y 920*mScale. It reads the UFO position when
	 * built, so createUFO calls it after placing the sprite.
	 */
	private void setupLandMod() {
		
		IEntityModifierListener landList = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				SceneManager.getInstance().showLayer(new EmptyLayer(), false, false, true);
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Starts the per-frame turning in onManagedUpdate.
				ufoSprite.registerUpdateHandler(UFODestroyer.this);
				CameraManager.getInstance().cameraPresetPanZoom(1, 200*ResourceManager.mScale, 0.9f);
			}
		};
		
		IEntityModifierListener alphaList = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				CameraManager.getInstance().cameraChaseUFO(ufoSprite);				
			}
		};
		
		MoveModifier descendMod = new MoveModifier(4, ufoSprite.getX(), ufoSprite.getY(), (ResourceManager.getInstance().cameraWidth-ResourceManager.getInstance().cameraLeft)/2, 
												(920)*ResourceManager.mScale, landList, EaseBackInOut.getInstance());
		AlphaModifier alphaMod = new AlphaModifier(1.0f, 0, 1, alphaList);
		
		this.mainLandMod = new SequenceEntityModifier(alphaMod, descendMod);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Gives the angle facing the UFO. For example, rotation 30, 390 or -330 gives rotA 330.
		float rotA = 360 - ((Planet.getInstance().worldSprite.getRotation() % 360 + 360) % 360);
		// mTime keeps growing while the planet turns, so the parallax offset added each frame gets
		// larger the longer the turn lasts.
		mTime += pSecondsElapsed;
		if (mTime > 1f) {
			// The planet turns 1 degree per frame, not per second, so its speed follows the frame
			// rate; it stops once the facing angle is within 1 degree of mAngle. For mAngle 90,
			// rotation 0 and reverse 1, rotA starts at 360 and drops by 1 each frame, stopping at
			// rotation 269, where rotA is 91.
			if (mAngle > rotA+1 || mAngle < rotA-1) {
				Planet.getInstance().worldSprite.setRotation(Planet.getInstance().worldSprite.getRotation()+1*reverse);
				GalaxyBackground.getInstance().parallaxBackground.offsetParallaxValue(mTime*reverse, 0);
			}
			else 
			{
				// Removing the handler stops any further turning; showBeam then starts the attack,
				// and mTime is reset for the next UFO.
				ufoSprite.unregisterUpdateHandler(this);
				showBeam();
				mTime = 0;
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
