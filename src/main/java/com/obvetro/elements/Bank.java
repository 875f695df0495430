/*
 * Builds one shared floating station sprite that opens the bank layer when released on.
 * createStation must run before registerTouch. It creates the body with a spinning ring behind it,
 * registers the body as a touch area on the given scene, places it and starts an endless vertical
 * bob. registerTouch later adds or removes that touch area on the same scene.
 */
package com.obvetro.elements;

import com.obvetro.layersUI.BankLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class Bank {

	Scene mScene;
	public Sprite mSprite;
	private static final Bank INSTANCE = new Bank();
	private boolean mTouchEnabled = false;
	Sprite weedSprite;
	
	public static Bank getInstance()
	  {
	    return INSTANCE;
	  }

	
	public void createStation(Scene scene) {
		mScene=scene;
		mSprite = new Sprite(0,0, ResourceManager.inMap.get("WS_body.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				boolean handled = true;
				// The press is consumed with no action so the following release opens the layer.
				// Any other action is left unhandled.
				if (pSceneTouchEvent.isActionDown()){
					
				} else if (pSceneTouchEvent.isActionUp()){
					SceneManager.getInstance().showLayer(new BankLayer(), false, false, true);
				} else
					handled = false;
				return handled;
					
			}
			
		};
		
		Sprite ring = new Sprite(mSprite.getWidth()/2, mSprite.getHeight()/2, ResourceManager.inMap.get("WS_ring.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mSprite.attachChild(ring);
		// Z-index -1 together with sortChildren draws the ring beneath the body.
		ring.setZIndex(-1);
		mSprite.sortChildren();
		// The ring turns from 0 to -360 degrees over 120 seconds, repeated endlessly.
		ring.registerEntityModifier(new LoopEntityModifier(new RotationModifier(120, 0, -360)));
		
		scene.registerTouchArea(mSprite);
		// registerModifiers reads this Y as the bob's base, so the position has to be set before
		// it runs.
		mSprite.setPosition(-950*ResourceManager.mScale, -350*ResourceManager.mScale);
		registerModifiers();
		mScene.attachChild(mSprite);
	}

	private void registerModifiers() {
		
		// Moves Y from the base to base+200*mScale over 50 seconds and back over 50, so one cycle
		// takes 100 seconds.
		MoveYModifier d1 = new MoveYModifier(50, mSprite.getY(), mSprite.getY()+200*ResourceManager.mScale);
		MoveYModifier d2 = new MoveYModifier(50, mSprite.getY()+200*ResourceManager.mScale, mSprite.getY());
		
		
		SequenceEntityModifier seq =  new SequenceEntityModifier(d1, d2);
		LoopEntityModifier loop = new LoopEntityModifier(seq);
		ParallelEntityModifier para = new ParallelEntityModifier(loop);
		mSprite.setRotation(0);
		mSprite.registerEntityModifier(para);
	}

	

	public void registerTouch(boolean register) {
		if(register){
			// The flag stops this method from registering the area twice. Unregistering runs
			// whatever the flag says and clears it.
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
