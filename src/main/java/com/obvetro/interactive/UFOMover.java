package com.obvetro.interactive;

import android.graphics.Color;

import com.obvetro.elements.Planet;
import com.obvetro.layers.EmptyLayer;
import com.obvetro.layersUI.UFOMoverLayer;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackInOut;

/**
 * Handles UFO movement and building moving
 */
public class UFOMover extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================

	// --- Final variables ---
	private static final UFOMover INSTANCE = new UFOMover();
	/**
	 * Duration in seconds of both drop modifiers; the scale and the move share it so they finish
	 * together.
	 */
	private final float mDropDuration = .6f;

	// --- Booleans
	public boolean mBuilt = false;

	// --- Int ---
	public int mAngle;

	// --- Sprite ---
	public AnimatedSprite beamSprite, ufoSprite, buildingSprite;

	// --- Entity ---
	SequenceEntityModifier mainLandMod;

	public Entity mUFO;

	// ===========================================================
	// Constructors
	// ===========================================================
	public UFOMover() {
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	/**
	 * @return The single instance of this UFOMover
	 */
	public static UFOMover getInstance() {
		return INSTANCE;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Creates then levitates the UFO to view planet
	 * 
	 */
	public void createUFO(int pAngle) {
		// Keeps the planet at the angle set in setupLandMod while the UFO works; hideBeam turns
		// rotation back on.
		Planet.getInstance().autoRotate(false);
		mBuilt = false;
		SceneManager.getInstance().showLayer(new EmptyLayer(), false, false,
				true);

		// Must be set before setupLandMod, which rotates the planet by -mAngle; it is also the
		// buildingMap key used when lifting and dropping.
		mAngle = pAngle;
		// Get the center location to work from
		float aCenterX, aCenterY, aStartY;
		aCenterX = Planet.getInstance().worldSprite.getX();
		aCenterY = Planet.getInstance().worldSprite.getY();
		// Start 1500 scaled units above the planet centre, e.g. 750 when mScale is 0.5.
		aStartY = aCenterY + 1500 * ResourceManager.mScale;

		// Attach a new UFO sprite above the planet
		ITiledTextureRegion aUFOTR = ResourceManager.inMap.get("ufo.png");
		VertexBufferObjectManager aVBO = ResourceManager.getActivity()
				.getVertexBufferObjectManager();
		ufoSprite = new AnimatedSprite(aCenterX, aStartY, aUFOTR, aVBO);
		ufoSprite.animate(500);
		// Starts invisible so the first step of mainLandMod can fade it in from 0 to 1.
		ufoSprite.setAlpha(0);
		Planet.getInstance().mScene.attachChild(ufoSprite);

		// Move the camera to the UFO
		ResourceManager.getCamera().setZoomFactor(0.5f);
		// Jumps the camera to the UFO with no pan.
		ResourceManager.getCamera().setCenterDirect(ufoSprite.getX(),
				ufoSprite.getY());

		// Create the land mod, then land the UFO
		setupLandMod();
		// setupLandMod reads ufoSprite's start Y and builds mainLandMod, so the sprite must exist
		// first and landUFO must come after.
		landUFO();
	}

	public void landUFO() {
		// Start the looping UFO sound
		SFXManager.playSFX(SFXManager.mUFO, true);

		// Register the landing modifier!
		ufoSprite.registerEntityModifier(mainLandMod);
	}

	/**
	 * Once UFO lands we can show its beam and move the camera to watch it lift
	 * the building
	 */
	private void showBeam() {
		// Attach the beam sprite to the UFO at top center
		beamSprite = new AnimatedSprite(0, 0, ResourceManager.inMap
				.get("beam.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		// Fades the beam in over one second.
		beamSprite.registerEntityModifier(new AlphaModifier(1, 0, 1));
		// Centres the beam horizontally on the UFO and offsets it down by half its own height.
		beamSprite.setPosition(ufoSprite.getWidth() / 2, -beamSprite
				.getHeight() / 2);
		ufoSprite.attachChild(beamSprite);
		beamSprite.animate(100);

		// Lift the building
		ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Reparenting happens on the update thread, not inside the landing modifier
				// callback that called showBeam.
				UFOMover.this.liftBuilding();
				// After everything is done register the UFO mover as the beam's update handler
				beamSprite.registerUpdateHandler(UFOMover.this);
			}
		});

		SceneManager.getInstance().showLayer(new UFOMoverLayer(), false, false,
				true);
	}

	/**
	 * Raise the building on the UFO's beam
	 */
	private void liftBuilding() {

		// Find the correct building sprite to move
		buildingSprite = BuildingManager.getInstance().buildingMap.get(mAngle).mSprite;

		// Convert local coords to scene and back to find relative building
		// placement
		float[] scenePos = buildingSprite
				.convertLocalCoordinatesToSceneCoordinates(0, 0);
		// Mapping scene coordinates into the beam's frame keeps the building where it was on
		// screen once reparented. Half the size is then added because the point converted is the
		// sprite's (0,0) corner.
		float[] relPos = beamSprite
				.convertSceneCoordinatesToLocalCoordinates(scenePos);

		// Set the position to be that of our beam
		buildingSprite.setPosition(relPos[0]+buildingSprite.getWidth()/2,
				relPos[1]+buildingSprite.getHeight()/2);
		buildingSprite.setRotation(0);
		BuildingManager.getInstance().moveBuilding(mAngle);

		// Attach the building onto the beam, behind it
		beamSprite.attachChild(buildingSprite);
		// With a z-index below the beam's other children and a re-sort, the building draws behind
		// the beam.
		buildingSprite.setZIndex(-1);
		beamSprite.sortChildren();

		// Register the building modifiers
		buildingSprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1),
				new ParallelEntityModifier(new MoveByModifier(.7f, 0,
						100 * ResourceManager.mScale), new ScaleModifier(.5f,
								1, 0.5f)), new LoopEntityModifier(
								new SequenceEntityModifier(new MoveByModifier(.5f, 0,
						10 * ResourceManager.mScale), new MoveByModifier(.5f, 0,
						-10 * ResourceManager.mScale)))));
	}

	/**
	 * Hide the beam on screen
	 */
	public void hideBeam() {
		Planet.getInstance().autoRotate(true);
		
		// Stops the per-frame occupancy check so it no longer recolours the beam or toggles the OK
		// button.
		beamSprite.clearUpdateHandlers();
		buildingSprite.setVisible(false);

		IEntityModifierListener beamListener = new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				UFOMover.this.takeOff();
			}
		};

		// Fades the beam out over one second, then the UFO takes off.
		beamSprite.registerEntityModifier(new AlphaModifier(1, 1, 0,
				beamListener));

	}

	/**
	 * Have the UFO fly off screen
	 */
	public void takeOff() {
		IEntityModifierListener takeOffListener = new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// Kill everything that is no longer needed
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						// Ends the looping UFO sound started in landUFO.
						SFXManager.stopLoop();
						UFOMover.this.buildingSprite.detachSelf();
						UFOMover.this.beamSprite.detachSelf();
						UFOMover.this.ufoSprite.detachSelf();
					}
				});
			}
		};

		// After 0.8 s, flies to the absolute x of 2000*mScale over 1 s. The sprites are detached
		// only when this finishes.
		ufoSprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(.8f), new MoveXModifier(1, ufoSprite.getX(),
						2000 * ResourceManager.mScale, takeOffListener,
						EaseBackInOut.getInstance())));

	}

	/**
	 * Drop the building on the planet
	 */
	public void dropBuilding() {
		// Removes the endless bobbing loop, which would otherwise keep moving the building during
		// the drop.
		buildingSprite.clearEntityModifiers();
		// Set up end land mod
		IEntityModifierListener dropListener = new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// Runs only when the drop finishes; createUFO resets it.
				mBuilt = true;
				GameManager.moveBuilding(mAngle);
				UFOMover.this.addDust();
				UFOMover.this.hideBeam();
			}
		};

		// Setup drop modifiers
		ScaleModifier scaleMod = new ScaleModifier(mDropDuration, buildingSprite
				.getScaleX(), 1);
		// Moves down by the 100*mScale the lift moved up. Only this modifier carries the listener.
		MoveByModifier dropMod = new MoveByModifier(mDropDuration, 0, -100
				* ResourceManager.mScale, dropListener);
		ParallelEntityModifier buildItMod = new ParallelEntityModifier(scaleMod,
				dropMod);

		// Add modifiers to the building
		buildingSprite.registerEntityModifier(buildItMod);
	}

	/**
	 * Impact effects for the dropped building: vibration, camera shake and sound
	 */
	private void addDust() {
		// Vibrate the phone
		if (ResourceManager.getInstance().prefs.getBoolean("vibrate", true)) {
			// Vibrates for 300 ms unless the "vibrate" preference is false; it defaults to on.
			ResourceManager.getEngine().vibrate(300);
		}

		// Shake the camera
		CameraManager.getInstance().cameraShake(0.3f, 20f);
		SFXManager.playSFX(SFXManager.mImpact, false);
	}

	/**
	 * Cancel the current move action and hide the beam
	 */
	public void cancelMove() {
		// The beam is hidden without a drop, so the building stays hidden and is detached after
		// take-off.
		GameManager.cancelMoveBuilding(mAngle);
		hideBeam();

	}

	/**
	 * Setup the landing modifier
	 */
	private void setupLandMod() {
		// Rotate planet to show correct region
		Planet.getInstance().setRotationCoordinates(-mAngle);

		// Set up end mod listener
		IEntityModifierListener landList = new IEntityModifierListener() {
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// Shows EmptyLayer again when the descent starts.
				SceneManager.getInstance().showLayer(new EmptyLayer(), false,
						false, true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				UFOMover.this.showBeam();
				CameraManager.getInstance().cameraRelativePanZoom(1.5f,
						ufoSprite.getY() - 200 * ResourceManager.mScale, 0.9f);
			}
		};

		// Set up start mod listener
		IEntityModifierListener alphaList = new IEntityModifierListener() {
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// Start fast chase mode on UFO
				CameraManager.getInstance().cameraFastChase(ufoSprite);
			}
		};

		// Sequence: 0.5 s fade-in, 0.3 s pause, 2 s descent, 2.8 s in all. The start Y is read
		// now, and the end Y is an absolute scene y rather than relative to the planet.
		MoveYModifier descendMod = new MoveYModifier(2, ufoSprite.getY(),
				913 * ResourceManager.mScale, landList, EaseBackInOut
						.getInstance());
		AlphaModifier alphaMod = new AlphaModifier(.5f, 0, 1);
		DelayModifier delayMod = new DelayModifier(.3f, alphaList);
		mainLandMod = new SequenceEntityModifier(alphaMod, delayMod, descendMod);

	}

	/**
	 * Updates the display functions
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// First we want to check if building is occupied by another sprite
		// If we have collision then we will disable the OK button
		// If no collision then keep button enabled
		
		if (GameManager.isOccupied(beamSprite)) {
			// Turns the beam red and disables OK while the spot is occupied; this is rechecked
			// every frame.
			disableBeam();
		} else {
			enableBeam();
		}
		
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	private void enableBeam() {
		beamSprite.setColor(Color.parseColor("#92D4F7")); // Blue
		UFOMoverLayer.getInstance().OKButton.setEnabled(true);
	}
	
	private void disableBeam() {
		beamSprite.setColor(Color.parseColor("#FF5757")); // Red
		UFOMoverLayer.getInstance().OKButton.setEnabled(false);
	}

}
