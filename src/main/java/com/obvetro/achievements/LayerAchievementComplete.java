/*
 * Shows an achievement-complete popup that grows from nothing at screen centre, with the
 * achievement title and the XP, cash and joint rewards. onLoadLayer builds the background sprite
 * and title once. onShowLayer waits a few frames and then starts one chained animation: a ring of
 * leaves appears, the popup scales in, and the reward numbers pop up one by one. Lifting a finger
 * on the popup runs onHideLayer, which shrinks the popup and pulls the leaves in. When the shrink
 * ends, the sprite is disposed on the update thread, the layer is hidden and a toast is shown.
 */
package com.obvetro.achievements;

import android.graphics.Color;

import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class LayerAchievementComplete extends ManagedLayer{

	/**
	 * The field is static, so every instance shares one background sprite, and the last
	 * onLoadLayer to build one wins; each listener, the touch handler and each text method work on
	 * it.
	 */
	private static Sprite mBGR;
	
	/**
	 * This is read once, when the class is initialised, so ResourceManager must already hold the
	 * camera width by then.
	 */
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	
	String mTitle;
	int mXP;
	int mCash;
	int mJoints;
	
	/**
	 * This guards seqMod so it is registered on the background at most once per instance, even if
	 * onShowLayer runs again.
	 */
	boolean firstRun = true;
	/**
	 * This collects the leaves made by leafSprite so removeLeaves can animate them back in.
	 */
	ArrayList<Sprite> leafList = new ArrayList<Sprite>();
	
	/**
	 * This is the end of the exit animation (slideOut): clean-up of the background is queued on
	 * the update thread, while hiding the layer and the toast happen at once.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener(){
		@Override
        	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
        	@Override
        	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        		
        		// The background is cleared, detached from its children and disposed inside
        		// runOnUpdateThread instead of inside this callback.
        		ResourceManager.getEngine().runOnUpdateThread(new Runnable(){
        			public void run(){
        				mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
        			}
        		});
			SceneManager.getInstance().hideLayer();
			
			GameManager.showToast("New Missions Available! Turn on your TV for more details.");
		}
	};
	/**
	 * The exit shrinks from 0.9, the scale scMod2 leaves the popup at, down to 0 over 0.3 s.
	 */
	ScaleModifier slideOut = new ScaleModifier(.3f, .9f, 0f, listener);
	ScaleModifier scMod = new ScaleModifier(.4f, 0f, 1.1f);
	/**
	 * This is the last step of seqMod; the reward numbers are added only after the popup has
	 * settled at 0.9.
	 */
	ScaleModifier scMod2 = new ScaleModifier(.2f, 1.1f, .9f, new IEntityModifier.IEntityModifierListener(){
		@Override
    	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
    	@Override
    	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
    		addRewardsText();
    	}
	});
	/**
	 * This 1.3 s pause opens seqMod: it starts the leaves when it begins, and it lifts the popup
	 * when it ends.
	 */
	DelayModifier delMod = new DelayModifier(1.3f, new IEntityModifier.IEntityModifierListener(){
		@Override
    	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { 
			addLeaves();
		}
    	@Override
    	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
    		// Z-index 10 followed by sortChildren draws the background above the leaves, which
    		// default to 0, so only their outer parts show around it.
    		pItem.setZIndex(10);
    		sortChildren();
    		SFXManager.playSFX(SFXManager.mLevelUp2, false);
    	}
	});
	/**
	 * Full timing: a 1.3 s pause, then growth from 0 to 1.1 over 0.4 s, then a settle to 0.9 over
	 * 0.2 s, about 1.9 s in all.
	 */
	SequenceEntityModifier seqMod = new SequenceEntityModifier(delMod, scMod, scMod2);
	
	public LayerAchievementComplete(String title, int xp, int cash, int joints){
		mPriority = 5;
		mTitle = title;
		mXP = xp;
		mCash = cash;
		mJoints = joints;
	}
	
	/**
	 * Both exit animations start together, and each lasts 0.3 s.
	 */
	public void onHideLayer(){
		SFXManager.playSFX(SFXManager.mWeedUI, false);
		mBGR.registerEntityModifier(slideOut);
		removeLeaves();
	}

	public void onLoadLayer(){
		CameraManager.getInstance().cameraPresetPanZoom(.5f, 0f, .4f);
		SFXManager.musicInBGR();
		
		// mHasLoaded keeps a repeat load from creating a second background and title.
		if (! mHasLoaded){
			mHasLoaded = true;
			
			mBGR = new Sprite(0, 0, ResourceManager.uiMap.get("acomplete.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, 
							     final float pTouchAreaLocalX, 
							     final float pTouchAreaLocalY) {
					boolean eventHandled = false;
					// Only the action-up event is consumed and closes the popup; down and move
					// events return false.
					if (pSceneTouchEvent.isActionUp()) {
						onHideLayer();
						eventHandled = true;
					}
					return eventHandled;
				}
			};
			
			// The sprite starts centred on the camera at scale 0, so it is invisible until seqMod
			// scales it up.
			mBGR.setPosition(mCameraWidth/2, ResourceManager.getInstance().cameraHeight/2);
			mBGR.setScale(0);
			
			registerTouchArea(mBGR);
			attachChild(mBGR);
		
			addTitleText();
		}
	}
	
	public void onShowLayer(){
		AchievementManager.getInstance().mNew = false;
		
		// Pop In!
		mBGR.registerUpdateHandler(new IUpdateHandler(){
			int counter = 0;
			public void reset(){
			}
			public void onUpdate(float pSecondsElapsed){
				counter++;
				
				// The animation starts only on the third update, after the handler has run for two
				// frames.
				if (counter > 2){
					
					if (firstRun){
						firstRun = false;
						mBGR.registerEntityModifier(seqMod);
					}
					
					mBGR.unregisterUpdateHandler(this);
				}
			}
		});
	}
	
	public void onUnloadLayer(){
		
	}
	
	private void addTitleText(){
		Text mTitleText = new Text(0, 0, ResourceManager.CertificateFont, mTitle, ResourceManager.getActivity().getVertexBufferObjectManager());
		mTitleText.setPosition(mBGR.getWidth()/2, 137f * ResourceManager.mScale);
		// A title wider than 70% of the background is scaled to fit that width; with a 500 px
		// background and 420 px of text, the scale is 350 / 420 ≈ 0.83.
		if (mTitleText.getWidth() > mBGR.getWidth() * .7f){
			mTitleText.setScale((mBGR.getWidth() * .7f)/mTitleText.getWidth());
		}
		mBGR.attachChild(mTitleText);
	}
	
	private void addRewardsText(){
		// The three numbers sit at 26%, 50.2% and 74.9% of the background width, all on one scaled
		// baseline.
		Text mXPText = new Text(mBGR.getWidth() * .26f, 79f * ResourceManager.mScale, ResourceManager.BigFont, String.valueOf(mXP), ResourceManager.getActivity().getVertexBufferObjectManager());
		Text mCashText = new Text(mBGR.getWidth() * .502f, 79f * ResourceManager.mScale, ResourceManager.BigFont, String.valueOf(mCash), ResourceManager.getActivity().getVertexBufferObjectManager());
		Text mJointText = new Text(mBGR.getWidth() * .749f, 79f * ResourceManager.mScale, ResourceManager.BigFont, String.valueOf(mJoints), ResourceManager.getActivity().getVertexBufferObjectManager());
		
		mXPText.setScale(0);
		mXPText.setColor(Color.parseColor("#8a301b"));
		mCashText.setScale(0);
		mCashText.setColor(Color.parseColor("#8a301b"));
		mJointText.setScale(0);
		mJointText.setColor(Color.parseColor("#8a301b"));
		
		addTextAnimation(mXPText, .3f);
		addTextAnimation(mCashText, .6f);
		addTextAnimation(mJointText, .9f);
		
		mBGR.attachChild(mXPText);
		mBGR.attachChild(mCashText);
		mBGR.attachChild(mJointText);
	}
	
	/**
	 * Each number waits for its own delay, plays the sound, grows from 0 to 1.4 over 0.3 s and
	 * settles at 1.1 over 0.2 s; the delays of 0.3, 0.6 and 0.9 s stagger the three.
	 */
	private void addTextAnimation(Text text, float delay){
		DelayModifier dMod = new DelayModifier(delay, new IEntityModifier.IEntityModifierListener(){
			@Override
	        	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
	        	@Override
	        	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				SFXManager.playSFX(SFXManager.mLevelUp, false);
	        	}
		});
		ScaleModifier sUMod = new ScaleModifier(.3f, 0f, 1.4f);
		ScaleModifier sDMod = new ScaleModifier(.2f, 1.4f, 1.1f);
		
		SequenceEntityModifier seqMod = new SequenceEntityModifier(dMod, sUMod, sDMod);
		
		text.registerEntityModifier(seqMod);
	}
	
	private void addLeaves(){
		for (int i=0; i < 10; i++){
			leafSprite(i);
		}
	}
	
	private void removeLeaves(){
		for( int i = 0; i < leafList.size(); i++){
		    Sprite tmp = leafList.get(i);
		    // Each leaf moves to the background's position while shrinking to 0, both over 0.3 s,
		    // so it looks drawn into the closing popup.
		    MoveModifier moveMod = new MoveModifier(.3f, tmp.getX(), tmp.getY(),mBGR.getX(),
		    		mBGR.getY() );
		    ScaleModifier scaleModifier = new ScaleModifier(.3f, 1, 0);
            ParallelEntityModifier paraMod = new ParallelEntityModifier(moveMod, scaleModifier);

            tmp.registerEntityModifier(paraMod);
		}
	}
	
	/**
	 * Leaf i sits 36° × i around the screen centre, so the ten leaves from addLeaves fill the
	 * whole circle; each is rotated by its own angle and waits i × 0.1 s before it scales in.
	 */
	private void leafSprite(int i){
		final float angle = i * 36; 

		Sprite leaf = new Sprite(0, 0, ResourceManager.inMap.get("leafsmall.png"), ResourceManager.getActivity().getVertexBufferObjectManager());

		// The radius adds half a leaf's height to a scaled 110 so the leaves sit just outside that
		// circle.
		final float radius = (110f * ResourceManager.mScale) + leaf.getHeight()/2;

		float center_point_x = mCameraWidth/2;
		float center_point_y = ResourceManager.getInstance().cameraHeight/2;

		final double radian = Math.toRadians(angle);

		// Sine gives x and cosine gives y, so i = 0 lands at (centreX, centreY + radius) and i =
		// 5, at 180°, lands at (centreX, centreY − radius).
		final float y = (float)(radius * Math.cos(radian) + center_point_y);
		final float x = (float)(radius * Math.sin(radian) + center_point_x);
		
		leaf.setPosition(x, y);
		leaf.setRotation(0f + angle);
		leaf.setScale(0f);
		attachChild(leaf);
		
		DelayModifier dM = new DelayModifier(i * .1f, new IEntityModifier.IEntityModifierListener(){
			@Override
	        	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
	        	@Override
	        	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				SFXManager.playSFX(SFXManager.mWeedUI, false);
	        	}
		});
		ScaleModifier sM = new ScaleModifier(.3f, 0, 1);
		SequenceEntityModifier sqMod = new SequenceEntityModifier(dM, sM);
		leaf.registerEntityModifier(sqMod);
		
		leafList.add(leaf);
	}
}
