/*
 * Builds one shared floating slot-machine sprite with an animated sign, which opens the casino
 * layer when released on. createStation must run before registerTouch. It creates the body,
 * attaches the sign, scales the whole, registers the touch area on the given scene, places it and
 * starts an endless vertical bob. registerTouch toggles the same touch area later.
 */
package com.obvetro.elements;

import com.obvetro.layersUI.CasinoLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class Casino {

	Scene mScene;
	public Sprite mSprite;
	private static final Casino INSTANCE = new Casino();
	private boolean mTouchEnabled = false;
	Sprite weedSprite;
	
	public static Casino getInstance()
	  {
	    return INSTANCE;
	  }
	
	public void createStation(Scene scene) {
		mScene=scene;
		mSprite = new Sprite(0,0, ResourceManager.inMap.get("slots.png"),
				ResourceManager.getActivity().
				getVertexBufferObjectManager()){//override on touch
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				boolean handled = true;
				// The press is consumed with no action so the release opens the layer; other
				// actions pass through.
				if (pSceneTouchEvent.isActionDown()){
					
				} else if (pSceneTouchEvent.isActionUp())
				{
					SceneManager.getInstance().showLayer(new CasinoLayer(), false, false, true);
				} 
				else{
					handled = false;
				}
				return handled;
			}
		};

		AnimatedSprite sign = new AnimatedSprite(0,0, ResourceManager.inMap.get("slotsprite.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		// With center-anchored positions, this puts the sign flush with the body's left and top
		// edges.
		sign.setPosition(sign.getWidth()/2, mSprite.getHeight()-sign.getHeight()/2);
		// Each frame of the sign lasts 1000 ms, looping.
		sign.animate(1000);
		mSprite.attachChild(sign);
		// As a child, the sign is scaled by 1.8 along with the body.
		mSprite.setScale(1.8f);
		
		scene.registerTouchArea(mSprite);
		// registerModifiers reads this Y as its base, so it must come first.
		mSprite.setPosition(1800*ResourceManager.mScale, 600*ResourceManager.mScale);
		mSprite.setCullingEnabled(true);
		
		registerModifiers();
		mScene.attachChild(mSprite);
		mSprite.setCullingEnabled(true);
	}

	private void registerModifiers() {
		// Moves Y to base+100*mScale over 10 seconds and back over 10, a 20-second loop.
		MoveYModifier d1 = new MoveYModifier(10, mSprite.getY(), mSprite.getY()+100*ResourceManager.mScale);
		MoveYModifier d2 = new MoveYModifier(10, mSprite.getY()+100*ResourceManager.mScale, mSprite.getY());
		
		
		SequenceEntityModifier seq =  new SequenceEntityModifier(d1, d2);
		LoopEntityModifier loop = new LoopEntityModifier(seq);
		ParallelEntityModifier para = new ParallelEntityModifier(loop);
		mSprite.setRotation(0);
		mSprite.registerEntityModifier(para);
	}

	public void registerTouch(boolean register) {
		if(register){
			// Skips registering if this method already did so. Unregistering always runs and
			// resets the flag.
			if(!mTouchEnabled){
				mScene.registerTouchArea(mSprite);
				mTouchEnabled = true;}
		}
		else{
			mScene.unregisterTouchArea(mSprite);
			mTouchEnabled=false;
		}
	}
	
	
	
}
