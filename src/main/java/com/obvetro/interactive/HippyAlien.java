/*
 * Moves a temporary alien around the planet to the weed field or weed at angle mAngle, then plants
 * a seed there or harvests it. The alien beams in through a portal at the built house with ID 0.
 * It walks the shorter way round, pausing to chill, and switches to its work sprite on arrival.
 * Five seconds later it beams out and calls GameManager.buyWeed or harvestWeed. Three sprites
 * share one place, and only the current one is visible, touchable and carries this entity as its
 * update handler, which drives onManagedUpdate.
 */
package com.obvetro.interactive;

import android.database.Cursor;

import com.obvetro.buildings.WeedField;
import com.obvetro.elements.Planet;
import com.obvetro.elements.PowerUp;
import com.obvetro.elements.Weed;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.WeedManager;
import com.obvetro.managers.XPLevelManager;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public class HippyAlien extends Entity {
	
	/**
	 * Target position on the planet in degrees; also the key into weedMap and buildingMap.
	 */
	public int mAngle;
	public int mID;
	/**
	 * True to plant a seed on the field at mAngle, false to harvest the weed there.
	 */
	private boolean mPlant;
	Weed mWeed;
	WeedField weedField;
	private DatabaseManager mDB;
	 
	public AnimatedSprite mCurrentSprite; // Current character.
	public AnimatedSprite mPreviousSprite; //Previous character.
	
	AnimatedSprite mPortalSprite;
	
	//Define actions.
	public long mCurrentAction = 200; //Action speed of current animation
	
	private float mSpeed = 0.1f;
	private float currentAngle = 0;
	/**
	 * +1 walks towards larger angles and -1 towards smaller ones; moveAlien multiplies mSpeed by
	 * it.
	 */
	private int reverse = 1; //Used to change direction of alien
	
	/**
	 * Frame durations in milliseconds for each animation; mWalk also sets walking speed through
	 * calculateSpeed.
	 */
	public long mWalk = 100;//Work "walking"
	public long mWork = 200;//Work "waiting"
	public long mChill = 200;//Chill "waiting"

	/**
	 * Set by changeState and consumed by aListener at the next animation loop end.
	 */
	private boolean mStop = false; //Stop the current animation and switch sprites
	
	/**
	 * 0 walk, 1 work, 2 chill, as read by switchSprites.
	 */
	private int mState = 0; // Sets current state
		
	private AnimatedSprite mSpriteWalk;
	private AnimatedSprite mSpriteWork;
	private AnimatedSprite mSpriteChill;
	
	/**
	 * Seconds since the last resetActionTime.
	 */
	private float mTime = 0;
	/**
	 * Seconds of walking before chilling, from 30 to 59.
	 */
	private int mRandom = (new Random().nextInt(30) + 30);
	private boolean move = true;
	/**
	 * Set once on arrival; it stops movement, timed state changes and clicks.
	 */
	private boolean mCollided = false;
	/**
	 * Degrees to walk from the start, set by calculateShorterDistance and compared against
	 * mTraveled.
	 */
	private float mDistance;
	private float mTraveled = 0;
	
	/**
	 * Arrival is declared this many degrees before mDistance is covered.
	 */
	float collDistance = 6.5f;
	
	/**
	 * Planting needs a WeedField at the angle and harvesting needs a Weed; initAlien uses only the
	 * one for its mode.
	 */
	public HippyAlien(int angle, int id, boolean plant) {
		//Set the Angle and ID
		mPlant = plant;
		mAngle = angle;
		mWeed = WeedManager.getInstance().weedMap.get(mAngle);
		mID = id;
		weedField = (WeedField) BuildingManager.getInstance().buildingMap.get(mAngle);
		mDB = ResourceManager.getActivity().mDB;
		
		initAlien();
	}

	public void initAlien() {
		
		// The target stops taking touches while the alien heads there.
		if (mPlant) {
			weedField.registerTouch(false);
			createSprites();
			showAlien(true);
			weedField.showSeedAnimation();
		} else {
			mWeed.registerTouch(false);
			mWeed.mBusy = true;
			
			mWeed.setWorkFinished();
			
			createSprites();
			showAlien(true);
		}
	}
	
	public void uninitAlien() {
		showAlien(false);
	}
	
	/**
	 * Calculates the shortest distance to the target angle
	 * */
	private void calculateShorterDistance() {
		//Get the House Angle as the currentAngle
		Cursor c = mDB.getBuiltHouseByID(0);
		c.moveToFirst();
		currentAngle = c.getInt(c.getColumnIndex("angle"));
		c.close();
		
		//Calculate Distance
		mDistance = mAngle - currentAngle;
		
		// Goes forwards when the target is up to 180 degrees ahead, or more than 180 behind, where
		// wrapping past 360 is shorter. Example: house 350, target 20 gives -330, so forwards;
		// after the 5-degree step currentAngle is 355 and mDistance is 360 - 355 + 20 = 25.
		if ( (mDistance <= 180 && mDistance > 0) || mDistance < -180) {
			//Go forwards
			currentAngle += 5;
			positionSprite(mCurrentSprite, currentAngle);
			
			if (currentAngle > mAngle) {
				//Alien has gone around the edge and needs to go to mAngle
				mDistance = 360 - currentAngle + mAngle; 
			} else {
				// Example: house 10, target 100 steps to 15 and leaves 85.
				mDistance = mAngle - currentAngle;
			}
			
			
		} else {
			//Go backwards
			currentAngle -= 5;
			
			// Sets reverse to -1 and flips the walk sprite to face its direction. A difference of
			// exactly 0 also takes this branch. Example: house 100, target 10 steps to 95 and
			// leaves 85.
			reverseAlien();
			
			positionSprite(mCurrentSprite, currentAngle);
			
			if (currentAngle > mAngle) {
				mDistance = currentAngle - mAngle; 
			} else {
				//Alien has gone around the edge and needs to go to mAngle
				mDistance = 360 - mAngle + currentAngle;
			}
		}	
	}
	
	
	private void positionSprite(AnimatedSprite sprite, float angle) {
		// The radius is 360 scaled by ResourceManager.mScale, plus half the sprite height. Angle 0
		// gives the largest y and 90 the largest x, and the rotation equals the angle, so the
		// sprite turns with its position.
		float distance = 360.0f * ResourceManager.mScale + sprite.getHeight() / 2;
		float center_point_x = Planet.getInstance().worldSprite.getWidth() / 2;
		float center_point_y = Planet.getInstance().worldSprite.getHeight() / 2;
		double radian = Math.toRadians(angle);
		
		float y = (float) (distance * Math.cos(radian) + center_point_x);
		float x = (float) (distance * Math.sin(radian) + center_point_y);
		
		sprite.setPosition(x, y);
		sprite.setRotation(0f + angle);
	}
	
	private void createSprites() {
		//Create portal sprite
		mPortalSprite = new AnimatedSprite(0, 0, ResourceManager.inMap.get("teleport.png"), ResourceManager.getEngine().getVertexBufferObjectManager());
		
		// The first ai <1> object.
		ITiledTextureRegion tex1 = ResourceManager.ai1Map.get("0.png"); // W1
		// All three sprites handle touch the same way: a down is claimed without action, an up
		// calls onClick, and other actions such as moves are left unhandled.
		mSpriteWalk = new AnimatedSprite(0, 0, tex1.getWidth(), tex1.getHeight(), tex1, ResourceManager.getEngine().getVertexBufferObjectManager()) {
			@Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
            boolean handled = true;
            
				if (!pSceneTouchEvent.isActionDown()) {
					if (pSceneTouchEvent.isActionUp()) {
						onClick();
					} else {
						handled = false;
					}
				} 
     
			return handled;
			}
		};
		
		// The second ai <2> object.
		ITiledTextureRegion tex2 = ResourceManager.ai2Map.get("0.png");//W2
        mSpriteWork = new AnimatedSprite(0, 0, tex2.getWidth(), tex2.getHeight(), tex2, ResourceManager.getEngine().getVertexBufferObjectManager()) {
        	@Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
            boolean handled = true;
            
                    if (!pSceneTouchEvent.isActionDown()) {
                    	if (pSceneTouchEvent.isActionUp()) {
                    		onClick();
                    	} else {
                    		handled = false;
                    	}
                    } 
            
            return handled;
            }
        };
		
		// The third ai <3> object.
        ITiledTextureRegion tex3 = ResourceManager.ai3Map.get("0.png");//W3
        mSpriteChill = new AnimatedSprite(0, 0, tex3.getWidth(), tex3.getHeight(), tex3, ResourceManager.getEngine().getVertexBufferObjectManager()) {
        	 
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
            boolean handled = true;
            
                    if (!pSceneTouchEvent.isActionDown()) {
                    	if (pSceneTouchEvent.isActionUp()) {
                    		onClick();
                    	} else {
                    		handled = false;
                    	}
                    } 
            
            return handled;
            }
        };
        
        // All three start hidden and skip updates; switchSprites reveals whichever one the state
        // selects.
        mSpriteChill.setCullingEnabled(true);
		mSpriteChill.setIgnoreUpdate(true);
		mSpriteChill.setVisible(false);
        mSpriteWalk.setCullingEnabled(true);
        mSpriteWalk.setIgnoreUpdate(true);
        mSpriteWalk.setVisible(false);
        mSpriteWork.setIgnoreUpdate(true);
        mSpriteWork.setCullingEnabled(true);
        mSpriteWork.setVisible(false);

        Planet.getInstance().worldSprite.attachChild(mSpriteChill);
       
        Planet.getInstance().worldSprite.attachChild(mSpriteWork);
        
        Planet.getInstance().worldSprite.attachChild(mSpriteWalk);
        
		// Walking is the first state, so the walk sprite is current before
		// calculateShorterDistance positions it.
		mCurrentSprite = mSpriteWalk;
	}
	
	/**
	 * Only requests the change; switchSprites applies it when the current animation loop ends,
	 * through aListener.
	 */
	public void changeState(int state) {
		mStop = true;
		mState = state;
	}
	
	public void switchSprites() {
		//Set the previously current Sprite to visible = false
		mPreviousSprite = mCurrentSprite;
		mPreviousSprite.setVisible(false);
		mPreviousSprite.setIgnoreUpdate(true);
		// When the state is unchanged, the previous and current sprite are the same object.
		// Clearing first keeps this entity from being registered twice on it.
		Planet.getInstance().mScene.unregisterTouchArea(mPreviousSprite);
		mPreviousSprite.clearUpdateHandlers();
		
		//Set the CurrentSprite according to mState int
		switch (mState) {
		case 0:
			mCurrentSprite = mSpriteWalk;
			mCurrentAction = mWalk;
			// Walking speed is recomputed from mWalk, which onClick may have lowered.
			calculateSpeed();
			move = true;
			break;
		case 1:
			mCurrentSprite = mSpriteWork;
			mCurrentAction = mWork;
			move = false;
			break;
		case 2:
			mCurrentSprite = mSpriteChill;
			mCurrentAction = mChill;
			move = false;
			break;
		}
		
		//Adjust the Current Sprite accordingly
		mCurrentSprite.setIgnoreUpdate(false);
		mCurrentSprite.setVisible(true);
		// The new sprite takes over the previous one's position, rotation and facing.
		mCurrentSprite.setPosition(mPreviousSprite);
		mCurrentSprite.setRotation(mPreviousSprite.getRotation());
		mCurrentSprite.setFlippedHorizontal(mPreviousSprite.isFlippedHorizontal());
		
		// Loops with aListener, so a later changeState takes effect at a loop end.
		mCurrentSprite.animate(mCurrentAction, aListener);
		
		mCurrentSprite.setZIndex(40);
		Planet.getInstance().worldSprite.sortChildren();
		
		Planet.getInstance().mScene.registerTouchArea(mCurrentSprite);
		mCurrentSprite.registerUpdateHandler(this);
	}
	
	public void deleteAlien() {
		mCurrentSprite.setVisible(false);
		
		// Removal from the scene is queued to the engine's update thread; until it runs, the
		// sprite is only hidden.
		ResourceManager.getEngine().runOnUpdateThread(new Runnable( ) {
			
			@Override
			public void run() {
				mCurrentSprite.clearUpdateHandlers();
				Planet.getInstance().mScene.unregisterTouchArea(mCurrentSprite);
				mCurrentSprite.detachSelf();
				
				mSpriteChill.detachSelf();
				
				mSpriteWalk.detachSelf();
				
				mSpriteWork.detachSelf();
			}
		});
	}

	AnimatedSprite.IAnimationListener aListener = new AnimatedSprite.IAnimationListener() {

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
			// Switching only at a loop end keeps an animation from being cut off mid-loop.
			if (mStop) {
				mStop = false;
				pAnimatedSprite.stopAnimation();
				switchSprites();
			}
		}	
		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
		
	};
	 
	public void speechBubble(String string) {
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		mTime += pSecondsElapsed;
		if (!mCollided) {
			moveAlien();
			chillMode();
			
			// Cycle: walk until mTime passes mRandom, chill for 30 more seconds, then reset mTime
			// and walk again. Example: with mRandom 40, the alien walks for 40 s and chills from
			// 40 to 70 s.
			if (mTime > mRandom + 30) {
				resetActionTime();
			}
			isAtDestination(pSecondsElapsed);
		}
			
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	public void reverseAlien() {
		reverse *= -1;
		//Flip Sprite
		mCurrentSprite.setFlippedHorizontal(!mCurrentSprite.isFlippedHorizontal());
	}
	
	/**
	 * mTraveled grows by mSpeed whichever way the alien walks, so it measures distance covered,
	 * while currentAngle moves by mSpeed signed by reverse.
	 */
	public void moveAlien() {
		if (move) {
			//Increase the Distance Traveled
			mTraveled += mSpeed;
			currentAngle += mSpeed * reverse;
			//Update position of Alien
			positionSprite(mCurrentSprite, currentAngle);
		}
	}
	
	private void calculateSpeed() {
		// The division is on whole numbers. Example: with 8 tiles and mWalk 100, 1000 / 800 gives
		// 1, a speed of 0.05 degrees per update; mWalk 50 gives 2 and 0.1.
		mSpeed = (1000 / (mSpriteWalk.getTileCount() * mWalk)) * 0.05f;
	}
	
	private void chillMode(){
		// changeState is called only when the state differs, so the request isn't repeated on
		// every update.
		if (mTime > mRandom) {
			if (mState != 2) {
				changeState(2);
			}
		} else {
			if (mState != 0) {
				changeState(0);
			}
		}
	}
	
	public void resetActionTime(){
		// Also restores the normal walk speed after an onClick.
		mTime =  0;
		mWalk = 100;
		calculateSpeed();
		setNewRandom();
	}

	public void setNewRandom() {
		mRandom = (new Random().nextInt(30) + 30);
	}
	
	/**
	 * Restarts the walk timer and doubles walking speed until the next resetActionTime.
	 * resetActionTime runs first because it sets mWalk back to 100. The walk animation only picks
	 * up mWalk 50 at its next switchSprites.
	 */
	public void onClick() {
		if (!mCollided) {
			SFXManager.alienShit();
			resetActionTime();
			mWalk = 50;
			calculateSpeed();			
		}
	}
	
	private boolean isAtDestination(float pSeconds) {
		IEntityModifier.IEntityModifierListener delayListener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				showAlien(false);
				if (mPlant) GameManager.buyWeed(mAngle, mID);
				else harvestWeed();
						
			}
		};
		
		// Example: mDistance 25 counts as reached once mTraveled exceeds 18.5. The work state is
		// applied at once through switchSprites rather than at a loop end, and mCollided keeps
		// this block from running twice.
		if (!mCollided && mTraveled > mDistance - collDistance) {
			mCollided = true;
			move = false;
			mState = 1;
			switchSprites();
			// After 5 seconds of work the alien beams out and the planting or harvesting result is
			// applied.
			mCurrentSprite.registerEntityModifier(new DelayModifier(5, delayListener));
			
			if (mPlant) weedField.plantSeedAnimation();
			else mWeed.harvestWeedAnimation();
		}
		return false;
	}
	
	private void showAlien(boolean show) {
		if (show) {
			// Only the showing call picks the start point and direction.
			calculateShorterDistance();
		}
		
		IEntityModifier.IEntityModifierListener beamListener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				if (!show) {
					// When beaming out, the alien shrinks to nothing over the 2 seconds the portal
					// stays open.
					mCurrentSprite.registerEntityModifier(new ScaleModifier(2, 1, 0));
				}
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// When beaming in, the alien appears after 0.4 + 0.15 + 2 = 2.55 seconds, walking,
				// since mState is still 0.
				if (show) {
					resetActionTime();
					switchSprites();
				} else {
					deleteAlien();
				}
			}
		};
		
		IEntityModifier.IEntityModifierListener beamOutListener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						pItem.clearEntityModifiers();
						pItem.detachSelf();
					}
				});
			}
		};
		
		ScaleModifier scaleInMod = new ScaleModifier(0.4f, 0, 1.3f);
		ScaleModifier scaleInMod2 = new ScaleModifier(0.15f, 1.3f, 1);
		DelayModifier delayMod = new DelayModifier(2, beamListener);
		
		ScaleModifier scaleOutMod = new ScaleModifier(0.3f, 1, 0, beamOutListener);
		
		// The portal grows to 1.3, settles at 1, stays open 2 seconds, then shrinks away and
		// detaches itself.
		SequenceEntityModifier portalMod = new SequenceEntityModifier(scaleInMod, scaleInMod2, delayMod, scaleOutMod);
		
		// The portal stands 5 degrees behind the walking direction. When beaming in, after the
		// first step in calculateShorterDistance, this is the house angle.
		if (reverse == 1) positionSprite(mPortalSprite, currentAngle - 5);
		else positionSprite(mPortalSprite, currentAngle + 5);
		
		mPortalSprite.registerEntityModifier(portalMod);
		mPortalSprite.animate(150);
		mPortalSprite.setZIndex(50);
		
		Planet.getInstance().worldSprite.sortChildren();
		Planet.getInstance().worldSprite.attachChild(mPortalSprite);
	}
	
	private void harvestWeed(){
		// Skipped if the weed at the angle is already gone.
		if (WeedManager.getInstance().weedMap.get(mAngle) != null) {
			
			GameManager.removeWeedFromDB(mWeed.mAngle);
			
			WeedField field = (WeedField) BuildingManager.getInstance().buildingMap.get(mWeed.mAngle);
				
			// A harvest reward appears only when mHarvest plus mHarvestExtra is positive.
			if (mWeed.mHarvest + mWeed.mHarvestExtra > 0)
				new PowerUp(field.mSprite, mWeed.mID, 4, mWeed.mHarvest + mWeed.mHarvestExtra);
			// No XP reward is given when mTileIndex is 5.
			if (mWeed.mTileIndex != 5) {
				int xp = XPLevelManager.getInstance().calculateWeedXp(mWeed);
				
				new PowerUp(field.mSprite, 0, 3, xp);
			}
				
			// The rewards above read mWeed's fields, so removing the weed stays last.
			WeedManager.getInstance().removeWeed(mAngle);
		}
	}
}
