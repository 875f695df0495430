/*
 * Plays a cut-scene in which a UFO flies in, beams down a building sprite for the player to place,
 * drops it and flies off. createUFO must come first: it creates the UFO sprite, points the camera
 * at it and starts the landing chain built by setupLandMod, whose end calls showBeam. showBeam
 * registers this entity as an update handler on the beam, so onManagedUpdate then runs every frame
 * to colour the beam and toggle the UFOLayer OK button by whether the spot is occupied.
 * dropBuilding, called from outside, buys the building, then hideBeam and takeOff remove the
 * sprites. Each new run overwrites the shared sprite fields of the single instance.
 */
package com.obvetro.interactive;

import android.graphics.Color;

import com.obvetro.elements.Planet;
import com.obvetro.layers.EmptyLayer;
import com.obvetro.layersUI.UFOLayer;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackInOut;

public class UFOBuilder extends Entity{
	private final static UFOBuilder INSTANCE = new UFOBuilder();
	/**
	 * Built fresh by setupLandMod for each UFO, because it captures that UFO's start position;
	 * landUFO runs it.
	 */
	SequenceEntityModifier mainLandMod;
	public Entity mUFO;
	public AnimatedSprite beamSprite;
	public AnimatedSprite ufoSprite;
	public AnimatedSprite buildingSprite;
	/**
	 * Building id passed to createUFO; it picks the building texture as mID + ".png" and is passed
	 * to GameManager.buyBuilding.
	 */
	public int mID;
	public boolean mBuilt;
	/**
	 * Seconds the building takes to fall in dropBuilding; takeOff also waits this plus 0.2s before
	 * moving.
	 */
	private final float mDropDuration = 0.6f;
	
	public UFOBuilder() {
		mBuilt = false;
	}
	public static UFOBuilder getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Hides the UI behind an EmptyLayer, then places the UFO at a random spot with x from -400 to
	 * -1399 and y from 1500 to 2499, both times mScale; with mScale 1 and draws of 200 and 300 it
	 * starts at (-600, 1800). It starts invisible, and the camera is zoomed to 0.5 and centred on
	 * it before the landing begins.
	 */
	public void createUFO(final int id) {
		this.mBuilt = false;
		SceneManager.getInstance().showLayer(new EmptyLayer(), false, false, true);
		this.mID = id;
		this.ufoSprite = new AnimatedSprite(0, 0, ResourceManager.inMap.get("ufo.png"), 
				ResourceManager.getActivity().getVertexBufferObjectManager());
		this.ufoSprite.setPosition((-400-(new Random().nextInt(1000))) * ResourceManager.mScale, 
								   (new Random().nextInt(1000)+1500) *  ResourceManager.mScale);
		this.ufoSprite.animate(500);
		this.ufoSprite.setAlpha(0);
		Planet.getInstance().mScene.attachChild(this.ufoSprite);
		ResourceManager.getCamera().setZoomFactor(0.5f);
		ResourceManager.getCamera().setCenterDirect(ufoSprite.getX(), ufoSprite.getY());
		
		// Order matters: setupLandMod reads the position set above as the descent's start point,
		// and landUFO needs mainLandMod to exist.
		setupLandMod();
		landUFO();
		
	}
	
	public void landUFO() {
		// The UFO sound loops until the finish of takeOff calls SFXManager.stopLoop.
		SFXManager.playSFX(SFXManager.mUFO, true);
		// add movemod
		this.ufoSprite.registerEntityModifier(mainLandMod);
	}
	
	/**
	 * Runs when the descent ends. It stops the planet's auto rotation so the target spot holds
	 * still, then builds the beam and the building as children of the UFO, placed in its local
	 * coordinates at its horizontal centre.
	 */
	private void showBeam() {
		Planet.getInstance().autoRotate(false);
		beamSprite = new AnimatedSprite(0, 0, ResourceManager.inMap.get("beam.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		buildingSprite = new AnimatedSprite(0, 0, ResourceManager.bdMap.get(mID+".png"), ResourceManager.getActivity().getVertexBufferObjectManager());

		beamSprite.registerEntityModifier(new AlphaModifier(1, 0, 1));
		buildingSprite.setScale(0);
		// The building stays at scale 0 for a second while the beam fades in, then grows to half
		// size over 0.5s.
		buildingSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1.0f), new ScaleModifier(0.5f,0,0.5f)));
		buildingSprite.setPosition(ufoSprite.getWidth()/2 ,-buildingSprite.getHeight()*0.15f);
		beamSprite.setPosition(ufoSprite.getWidth()/2, -beamSprite.getHeight()/2);
		// Attaching the building before the beam draws the beam on top of it.
		ufoSprite.attachChild(buildingSprite);
		ufoSprite.attachChild(beamSprite);
		beamSprite.animate(100);
		
		// Endless bob between the start y and 10*mScale more, 0.5s each way; dropBuilding clears
		// it before the fall.
		buildingSprite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, buildingSprite.getY(), buildingSprite.getY()+10*ResourceManager.mScale), 
																							   new MoveYModifier(0.5f, buildingSprite.getY()+(10*ResourceManager.mScale), buildingSprite.getY()))));
		
		// Hooks this entity's onManagedUpdate to the beam's updates, so the occupied check runs
		// every frame until hideBeam clears the beam's update handlers.
		beamSprite.registerUpdateHandler(this);
		SceneManager.getInstance().showLayer(new UFOLayer(), false, false, true);
		
	}

	/**
	 * Ends placement: rotation resumes, the per-frame check stops and the building is hidden,
	 * while the beam fades out over 1s and then starts takeOff.
	 */
	public void hideBeam() {
		Planet.getInstance().autoRotate(true);
		beamSprite.clearUpdateHandlers();
		buildingSprite.setVisible(false);
		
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
	
	/**
	 * Waits 0.8s (mDropDuration + 0.2), then eases x to 2000 * mScale over 1s.
	 */
	public void takeOff() {
		final IEntityModifierListener takeOffListener = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Detaching is queued with runOnUpdateThread rather than done inside this
				// listener, which runs while the UFO's own modifiers are being updated.
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
				    @Override
				    public void run() {
				    	SFXManager.stopLoop();
						buildingSprite.detachSelf();
						beamSprite.detachSelf();
						ufoSprite.detachSelf();
				    }
				});
				
			}
		};
		
		this.ufoSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(mDropDuration + 0.2f), new MoveXModifier(1.0f, ufoSprite.getX(), 2000 * ResourceManager.mScale, 
											  takeOffListener, EaseBackInOut.getInstance())));
	}
	
	/**
	 * Drop lasts mDropDuration (0.6s), scaling to 1 and moving to 400 * mScale below the world's Y.
	 * Only when it finishes are the building bought and the beam hidden.
	 */
	public void dropBuilding() {
		// Removes the bobbing loop and any unfinished grow so they do not fight the scale and move
		// below.
		this.buildingSprite.clearEntityModifiers();
		Sprite world = Planet.getInstance().worldSprite;	
		
		IEntityModifierListener dropListener = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				// Only once the fall completes is the purchase recorded; then the dust effects
				// play and the beam is hidden, which leads on to takeOff.
				GameManager.buyBuilding(mID);
				addDust();
				hideBeam();
			}
		};
		
		// Scales from the current size, which is 0 to 0.5 depending on how far the grow got, up to
		// 1 while falling in parallel.
		ScaleModifier scaleMod = new ScaleModifier(mDropDuration, buildingSprite.getScaleX(), 1);
		MoveYModifier dropMod = new MoveYModifier(mDropDuration, buildingSprite.getY(), world.getY()-(400*ResourceManager.mScale), dropListener);
		ParallelEntityModifier buildItMod = new ParallelEntityModifier(scaleMod, dropMod);
		
		
		
		buildingSprite.registerEntityModifier(buildItMod);
	}

	private void addDust() {
		// Vibration happens unless the "vibrate" preference is stored as false.
		if (ResourceManager.getInstance().prefs.getBoolean("vibrate", true))
			ResourceManager.getEngine().vibrate(300);
		CameraManager.getInstance().cameraShake(0.3f, 20f);
		SFXManager.playSFX(SFXManager.mImpact, false);
	}
	
	/**
	 * Builds the landing chain: a 1s fade in, a 0.8s wait, then a 4s eased descent to the
	 * horizontal middle of the camera span at y 913*mScale. The descent starts from the UFO
	 * position at build time, so this must run after the sprite is placed.
	 */
	private void setupLandMod() {
		
		IEntityModifierListener landList = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				SceneManager.getInstance().showLayer(new EmptyLayer(), false, false, true);
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Landing done: the beam and building appear and the camera moves with preset
				// values.
				showBeam();				
				CameraManager.getInstance().cameraPresetPanZoom(3, 200*ResourceManager.mScale, 0.9f);
			}
		};
		
		IEntityModifierListener alphaList = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// After the fade and wait, the camera follows the UFO for the descent.
				CameraManager.getInstance().cameraChaseUFO(ufoSprite);				
			}
		};
		
		MoveModifier descendMod = new MoveModifier(4, ufoSprite.getX(), ufoSprite.getY(), (ResourceManager.getInstance().cameraWidth-ResourceManager.getInstance().cameraLeft)/2, 
												(913)*ResourceManager.mScale, landList, EaseBackInOut.getInstance());
		AlphaModifier alphaMod = new AlphaModifier(1, 0, 1);
		DelayModifier delayMod = new DelayModifier(0.8f, alphaList);
		
		this.mainLandMod = new SequenceEntityModifier(alphaMod, delayMod, descendMod);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
		// Runs only after showBeam registered it, so beamSprite is set. An occupied spot turns the
		// beam red and disables OK; a free one turns it light blue and enables OK.
		if (GameManager.isOccupied(beamSprite))
			disableBeam();
		else
			enableBeam();
		
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	private void enableBeam() {
		beamSprite.setColor(Color.parseColor("#92D4F7"));
		UFOLayer.getInstance();
		UFOLayer.OKButton.setEnabled(true);
	}
	
	private void disableBeam() {
		beamSprite.setColor(Color.parseColor("#FF5757"));
		UFOLayer.getInstance();
		UFOLayer.OKButton.setEnabled(false);
	}
}
