/*
 * A poolable, tappable asteroid that drifts across the scene while spinning. Tapping one at life 3
 * or 2 spawns two pooled asteroids one level smaller at its position, while a life-1 tap may drop
 * an XP pickup. Every tap plays an explosion and returns the asteroid to AsteroidPool. Pickups
 * disappear after 30 seconds unless tapped.
 */
package com.obvetro.asteroids;

import com.obvetro.elements.Planet;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.XPLevelManager;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public class Asteroid {

	/**
	 * Size level, where 3 is large, 2 medium and 1 small; init sets it and the touch handler reads
	 * it.
	 */
	int mLife = 0;

	public Sprite mSprite;

	public Asteroid(ITiledTextureRegion texture) {
		// Created far off screen at -8000, the same parking spot that recycle uses.
		mSprite = new Sprite(-8000f, -8000f,texture.deepCopy(), ResourceManager.getActivity().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()){
					

					// Children are spawned from the current position before this asteroid is
					// recycled, because recycle moves it to -8000.
					if(mLife == 3){
						getFromPool(2, mSprite.getX(), mSprite.getY());
						getFromPool(2, mSprite.getX(), mSprite.getY());
					}
					if(mLife == 2){
						getFromPool(1, mSprite.getX(), mSprite.getY());
						getFromPool(1, mSprite.getX(), mSprite.getY());
					}
					if(mLife == 1){
						// nextInt(20) yields 0 to 19, so the XP branch has a 2 in 20 chance.
						int no = new Random().nextInt(20);
						if(no == 5 || no == 18){
							addXP();}
						if(no == 20){
							addJoints();}
					}
					
					// The explosion is half a unit smaller than the asteroid: a scale of 2.1 gives
					// 1.6.
					new Explosion(ResourceManager.inMap.get("explosion.png")).init(getScaleX()-0.5f, getX(), getY());
					
					sendToPool();
				}
				// Returning true consumes the touch for this sprite.
				return true;
			}
		};
		mSprite.setCullingEnabled(true);
		mSprite.setVisible(false);
		Planet.getInstance().mScene.attachChild(mSprite);
	}
	public void init(int level, float x, float y){
		Random rand = new Random();
		// Reset clears state left over from the asteroid's previous use before it is set up again.
		mSprite.reset();
		setSpriteColor(mSprite, rand);
		// Registering again is needed because recycle removed the touch area.
		Planet.getInstance().mScene.registerTouchArea(mSprite);
		mSprite.setZIndex(-50);
		Planet.getInstance().mScene.sortChildren();
		mSprite.setIgnoreUpdate(false);
		mLife = level;
		
		MoveModifier move; 
		MoveModifier move1; 
		MoveModifier move2; 
		if(mLife == 3){
			// Large asteroids are scaled 2.00 to 2.19 and cross from one side of the scene to the
			// other over 20 to 39 seconds, ignoring the given x and y.
			mSprite.setScale((rand.nextInt(20)+200)*0.01f);
			if(rand.nextInt(2) == 0)
				move = new MoveModifier((new Random().nextInt(20)+20), 2500*ResourceManager.mScale, rand.nextInt(1000)+500 , -2500*ResourceManager.mScale, -500-rand.nextInt(500), listener);
			else
				move = new MoveModifier((new Random().nextInt(20)+20), -2500*ResourceManager.mScale, rand.nextInt(1000)+500 , 3000*ResourceManager.mScale, -500-rand.nextInt(500), listener);
			

			
			// One full turn every 3 to 7 seconds, repeated without end.
			RotationByModifier rot = new RotationByModifier(rand.nextInt(5)+3,360);
			LoopEntityModifier loop = new LoopEntityModifier(rot);

			// The move carries the listener, so the asteroid goes back to the pool when its path
			// ends, while the spin keeps looping until then.
			ParallelEntityModifier para = new ParallelEntityModifier(loop, move);
			
			
			mSprite.registerEntityModifier(para);
		}
		if(mLife == 2){
			// Medium asteroids are scaled 1.40 to 1.49 and move 2000 scaled units up or down, to a
			// random x between -2000 and 1999, over 5 to 9 seconds.
			mSprite.setScale((rand.nextInt(10)+140)*0.01f);
			float xN = 0, yN = 0;
			switch(rand.nextInt(2)){
			case 0: xN = rand.nextInt(4000)-2000; yN = y+2000*ResourceManager.mScale; break;
			case 1: xN = rand.nextInt(4000)-2000; yN = y-2000*ResourceManager.mScale; break;
			}
			move1 = new MoveModifier((rand.nextInt(5)+5), x, y, xN, yN, listener);
			
			RotationByModifier rot = new RotationByModifier(rand.nextInt(5)+2,360);
			LoopEntityModifier loop = new LoopEntityModifier(rot);

			ParallelEntityModifier para = new ParallelEntityModifier(loop, move1);
			
			
			mSprite.registerEntityModifier(para);
		}
		if(mLife == 1){
			// Small asteroids are scaled 1.20 to 1.39 and move 3000 scaled units left or right, to
			// a random y between -1000 and 999.
			mSprite.setScale((rand.nextInt(20)+120)*0.01f);
			float xN = 0, yN = 0;
			switch(rand.nextInt(2)){
			case 0: xN = x+3000*ResourceManager.mScale; yN = rand.nextInt(2000)-1000; break;
			case 1: xN = x-3000*ResourceManager.mScale; yN = rand.nextInt(2000)-1000; break;
			}
			move2 = new MoveModifier((rand.nextInt(5)+5), x, y, xN, yN, listener);
			
			RotationByModifier rot = new RotationByModifier(rand.nextInt(5)+2,360);
			LoopEntityModifier loop = new LoopEntityModifier(rot);

			ParallelEntityModifier para = new ParallelEntityModifier(loop, move2);
			
			
			mSprite.registerEntityModifier(para);
		}
		mSprite.setVisible(true);

		

	}
	
	/**
	 * Shared by all three move modifiers, so reaching the end of any path returns the asteroid to
	 * the pool.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener(){

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {	
		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier,
				IEntity pItem) {
			sendToPool();
		}
	};
	
	
	private void setSpriteColor(Sprite sprite, Random rand) {
		// A grey level from 0.30 to 0.99, with the same value on all three channels.
		float color = 0.3f + rand.nextInt(70)*0.01f;
		sprite.setColor(color, color, color);
	}
	
	/**
	 * Called by the pool on return. It parks the sprite off screen, makes it untouchable and stops
	 * its modifiers and updates until the next init.
	 */
	public void recycle(){
		mSprite.setPosition(-8000f, -8000f);
		mSprite.setVisible(false);
		mSprite.setScale(0);
		Planet.getInstance().mScene.unregisterTouchArea(mSprite);
		mSprite.clearEntityModifiers();
		mSprite.setIgnoreUpdate(true);
	}
	
	private void sendToPool() {
		AsteroidPool.getInstance().recyclePoolItem(this);
	}
	
	private void getFromPool(int level, float x, float y){
		AsteroidPool.getInstance().obtainPoolItem().init(level, x, y);
	}
	
	
	
	private void addXP() {
		Sprite xp = new Sprite(mSprite.getX(), mSprite.getY(),ResourceManager.scMap.get("xppick.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A tap, counted on release, awards one XP and removes the pickup.
				if (pSceneTouchEvent.isActionUp()) {
					SFXManager.playSFX(SFXManager.mCoin, false);
					XPLevelManager.getInstance().increaseXp(1);
					detachSprite(this);
				}
				return true;
			}
		};
		// A z index of -49 draws the pickup just above asteroids at -50.
		xp.setZIndex(-49);
		xp.setScale(2f);
	
		Planet.getInstance().mScene.attachChild(xp);
		Planet.getInstance().mScene.sortChildren();
		Planet.getInstance().mScene.registerTouchArea(xp);
		
		// A pickup that is not tapped is removed after 30 seconds.
		xp.registerUpdateHandler(new TimerHandler(30f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				detachSprite(xp);
			}
		}));
	}

	private void addJoints() {
		Sprite joint = new Sprite(mSprite.getX(), mSprite.getY(),ResourceManager.scMap.get("weedpick.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					SFXManager.playSFX(SFXManager.mCoin, false);
					GameManager.earnJoints(1);
					detachSprite(this);
				}
				return true;
			}
		};
		joint.setZIndex(-49);
		joint.setScale(2f);
	
		Planet.getInstance().mScene.attachChild(joint);
		Planet.getInstance().mScene.sortChildren();
		Planet.getInstance().mScene.registerTouchArea(joint);
		
		joint.registerUpdateHandler(new TimerHandler(30f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				detachSprite(joint);
			}
		}));
	}
	
	
	
	protected void detachSprite(final Sprite sprite) {
		Planet.getInstance().mScene.unregisterTouchArea(sprite);
		// The touch area is dropped at once so later taps are ignored, while the detach itself
		// runs on the update thread.
		ResourceManager.getActivity().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				sprite.detachSelf();
			}
		});
	}	
	
}
