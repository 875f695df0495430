/*
 * Shows a reward popup with a title and three reward numbers, animated in stages and closed by
 * tapping it. onLoadLayer builds the background sprite once, at scale zero and with its title
 * attached. onShowLayer waits a few frames and then runs one sequence: a ring of ten leaves grows
 * around the screen centre, the background pops up, and the reward numbers animate in. A tap calls
 * onHideLayer, which shrinks the background and pulls the leaves back to its centre. When the
 * shrink ends, the sprite is disposed on the update thread and the scene manager hides the layer;
 * the background sprite is static, so all instances share it.
 */
package com.obvetro.layersUI;

import android.graphics.Color;

import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class FriendInvitedLayer extends ManagedLayer{
	private static Sprite mBGR;
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	String mTitle;
	int mXP, mCash, mJoints;
	/**
	 * Ensures the intro sequence is registered at most once per instance, even if onShowLayer runs
	 * again.
	 */
	boolean firstRun = true;
	/**
	 * Holds the leaves made by addLeaves so that removeLeaves can animate them out.
	 */
	ArrayList<Sprite> leafList = new ArrayList<Sprite>();
	
	public FriendInvitedLayer(String title, int xp, int cash, int joints){
		
		mPriority = 5;
		mTitle = title;
		mXP = xp;
		mCash = cash;
		mJoints = joints;
	}
	
	
	/**
	 * Runs when the closing shrink ends. Clearing, detaching and disposing are posted to the
	 * update thread, while hideLayer is called at once.
	 */
	IEntityModifierListener listener = new IEntityModifierListener() {
		
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
		
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				public void run() {
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
				}				
			});
			SceneManager.getInstance().hideLayer();
		}
	};
	
	/**
	 * Shrinks from 0.9, the size scMod2 leaves the background at, to 0 over 0.3s. It is declared
	 * after listener because field initializers run in textual order, and listener would still be
	 * null here otherwise.
	 */
	ScaleModifier slideOut = new ScaleModifier(0.3f,0.9f,0.0f,listener);
	
	public void onHideLayer() {
		// Touch is dropped first so that a second tap during the shrink cannot start the close
		// again.
		unregisterTouchArea(mBGR);
		SFXManager.playSFX(SFXManager.mWeedUI, false);
		mBGR.registerEntityModifier(slideOut);
		removeLeaves();
	}

	public void onLoadLayer() {
		CameraManager.getInstance().cameraPresetPanZoom(0.5f, 0, 0.4f);
		SFXManager.musicInBGR();
		if(!mHasLoaded){
			mHasLoaded = true;
			mBGR = new Sprite(0,0, ResourceManager.uiMap.get("acomplete.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					// Only the finger lifting closes the popup; down and move events are returned
					// as unhandled.
					boolean handled = false;
					if(pSceneTouchEvent.isActionUp()){
						onHideLayer();
						handled = true;
					}
					return handled;
				}			
			};
			mBGR.setPosition(mCameraWidth /2, ResourceManager.getInstance().cameraHeight /2);
			// Starts at scale zero so that scMod can grow it from nothing.
			mBGR.setScale(0);
			registerTouchArea(mBGR);
			attachChild(mBGR);
			addTitleText();
		}

	}
	
	public void onShowLayer() {		
		mBGR.registerUpdateHandler(new IUpdateHandler(){
        	int counter = 0;
			public void reset() {}
			// Counts frames, starts the intro on the third update (counter reaches 3), and then
			// removes itself.
			public void onUpdate(float pSecondsElapsed) {
				counter++;
				if(counter>2){
			        if(firstRun){
			        	firstRun = false;
			        	mBGR.registerEntityModifier(seqMod);
			        }			        
			        mBGR.unregisterUpdateHandler(this);
				}
			}			
		});
	}

	public void onUnloadLayer() {}
	
	/**
	 * First step of seqMod: a 1.3s pause while the leaves grow. Leaf i waits i*0.1s and then grows
	 * for 0.3s, so the last leaf (i=9) is done at 0.9+0.3 = 1.2s, before the pause ends. On finish
	 * the background gets z-index 10 and the layer is re-sorted so it draws over the leaves.
	 */
	DelayModifier delMod = new DelayModifier(1.3f, new IEntityModifierListener(){
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			addLeaves();
		}
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			pItem.setZIndex(10);
			FriendInvitedLayer.this.sortChildren();
			SFXManager.playSFX(SFXManager.mLevelUp2, false);
		}});
	
	/**
	 * Settles the background from scMod's overshoot of 1.1 down to 0.9 over 0.2s, and only then
	 * adds the reward numbers.
	 */
	ScaleModifier scMod2 = new ScaleModifier(0.2f,1.1f,0.9f,new IEntityModifierListener(){
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			addRewardsText();
		}});
	
	
	ScaleModifier scMod = new ScaleModifier(0.4f,0.0f,1.1f);
	
	/**
	 * Declared after its three parts because it captures them when constructed: pause, grow from 0
	 * to 1.1 in 0.4s, settle.
	 */
	SequenceEntityModifier seqMod = new SequenceEntityModifier( delMod, scMod ,scMod2);
	
	
	 private void addTitleText(){
	        Text mTitleText = new Text(0, 0, ResourceManager.CertificateFont, mTitle, ResourceManager.getActivity().getVertexBufferObjectManager());
	        mTitleText.setPosition(mBGR.getWidth()/2, 137*ResourceManager.mScale);
	        // Text wider than 70% of the background is scaled down to exactly that width. On a
	        // 400-wide background, a 350-wide title gets scale 280/350 = 0.8.
	        if(mTitleText.getWidth() > mBGR.getWidth()*0.7f){
	        	mTitleText.setScale((mBGR.getWidth()*0.7f)/mTitleText.getWidth());
	        }
	        mBGR.attachChild(mTitleText);
	    }
	
	private void addRewardsText(){
		// The three values sit at about a quarter, a half and three quarters of the background's
		// width on one row, in XP, cash, joints order.
		Text mXPText = new Text(mBGR.getWidth()*0.26f, 79*ResourceManager.mScale, ResourceManager.BigFont, String.valueOf(mXP), ResourceManager.getActivity().getVertexBufferObjectManager());
		Text mCashText = new Text(mBGR.getWidth()*0.502f, ResourceManager.mScale*79, ResourceManager.BigFont, String.valueOf(mCash), ResourceManager.getActivity().getVertexBufferObjectManager());
		Text mJointText = new Text(mBGR.getWidth()*0.749f, ResourceManager.mScale*79, ResourceManager.BigFont, String.valueOf(mJoints), ResourceManager.getActivity().getVertexBufferObjectManager());
		mXPText.setScale(0);
		mXPText.setColor(Color.parseColor("#8a301b"));
		mCashText.setScale(0);
		mCashText.setColor(Color.parseColor("#8a301b"));
		mJointText.setScale(0);
		mJointText.setColor(Color.parseColor("#8a301b"));
		// Delays of 0.3, 0.6 and 0.9s make the numbers pop in left to right, each with its own
		// sound.
		addTextAnimation(mXPText, 0.3f);
		addTextAnimation(mCashText, 0.6f);
		addTextAnimation(mJointText, 0.9f);
		mBGR.attachChild(mXPText);
		mBGR.attachChild(mCashText);
		mBGR.attachChild(mJointText);
	}
	
	private void addTextAnimation(Text t, float delay){
		DelayModifier dMod = new DelayModifier(delay, new IEntityModifierListener(){

			public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {	}

			public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
				SFXManager.playSFX(SFXManager.mLevelUp, false);
			}});
		// After its delay, each number overshoots to 1.4 in 0.3s and then settles to 1.1 in 0.2s.
		ScaleModifier sUMod = new ScaleModifier(0.3f,0,1.4f);
		ScaleModifier sDMod = new ScaleModifier(0.2f,1.4f,1.1f);
		SequenceEntityModifier seqMod = new SequenceEntityModifier(dMod, sUMod, sDMod);
		t.registerEntityModifier(seqMod);
	}
	
	
	private void addLeaves(){
		// Ten leaves spaced 36 degrees apart close a full 360-degree ring.
		for(int i = 0; i<10; i++){
			leafSprite(i);
		}
	}

	private void removeLeaves(){
		Sprite tmp;
		MoveModifier moveMod;
		ScaleModifier scaleModifier;
		ParallelEntityModifier paraMod;
			for(int i = 0;i<leafList.size();i++){
				tmp = leafList.get(i);
				// Each leaf flies from its spot to the background's position, the ring's centre,
				// and shrinks to nothing over 0.3s, the same length as slideOut.
				moveMod = new MoveModifier(0.3f, tmp.getX(), tmp.getY(), mBGR.getX(), mBGR.getY());
				scaleModifier = new ScaleModifier(0.3f, 1.0f, 0.0f);
				paraMod = new ParallelEntityModifier(moveMod, scaleModifier);
				tmp.registerEntityModifier(paraMod);
			}
			
		}
	
	private void leafSprite(int i){
		final float angle = i*36;		
		final Sprite leaf = new Sprite(0, 0, ResourceManager.inMap.get("leafsmall.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		 // Adding half the leaf's height pushes the leaf's centre that far beyond the 110*mScale
		 // circle.
		 final float radius = 110*ResourceManager.mScale+(leaf.getHeight()/2);  
		 final float center_point_x = mCameraWidth /2;
		 final float center_point_y = ResourceManager.getInstance().cameraHeight /2;
		 final double radian = Math.toRadians(angle);
		 // Sine for x and cosine for y put angle 0 on the +y side of the centre and 90 on the +x
		 // side. For i=3 the angle is 108, giving x = centre + 0.951r and y = centre - 0.309r.
		 final float y = (float) (radius * Math.cos(radian) + center_point_y);
		 final float x = (float) (radius * Math.sin(radian) + center_point_x);
		leaf.setPosition(x, y);
		// The rotation equals the placement angle, so each leaf turns with its slot in the ring.
		leaf.setRotation(0.0f+angle);
		leaf.setScale(0);
		attachChild(leaf);
		
		// Leaves start 0.1s apart, and each plays a sound when its delay ends.
		DelayModifier dM = new DelayModifier(i*0.1f, new IEntityModifierListener(){
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
			public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
				SFXManager.playSFX(SFXManager.mWeedUI, false);
			}});

		ScaleModifier sM = new ScaleModifier(0.3f,0.0f,1.0f);
		
		SequenceEntityModifier sqMod = new SequenceEntityModifier(dM, sM);
		leaf.registerEntityModifier(sqMod);
		leafList.add(leaf);
	}
}
