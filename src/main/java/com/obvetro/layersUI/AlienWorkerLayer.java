/*
 * Gives a worker alien a two-button panel for sending it to tend a weed or calling it off. The go
 * button runs showTargets, which puts a pulsing arrow on each unfinished, unoccupied weed. Tapping
 * an arrow sets that weed as the alien's destination, replaces the arrows with one on that weed,
 * and closes the panel a second later. Cancel dismisses pending arrows or clears the current
 * destination and work. For an entertained alien, both buttons only close the panel. Arrows live
 * in the inherited targetList until hideTargets fades and detaches them.
 */
package com.obvetro.layersUI;

import com.obvetro.aliens.AlienWorkerBase;
import com.obvetro.buttons.TileButton;
import com.obvetro.elements.Planet;
import com.obvetro.elements.Weed;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.WeedManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

import java.util.Iterator;

public class AlienWorkerLayer extends AlienBaseLayer {

	private TileButton goToBtn;
	private TileButton cancelBtn;
	
	public AlienWorkerLayer(AlienWorkerBase pAlien) {
		mAlien = pAlien;
	}

	@Override
	public void addButtons() {
		goToBtn = new TileButton(0, 0,ResourceManager.uiMap.get("towork.png")) {
			@Override
			public void onClick() {
				// An entertained alien cannot be sent to work, so the panel just closes.
				if (!mAlien.mIsEntertained){
					showTargets();
					refreshButtons();
				} else{
					onHideLayer();
				}
			}
		};
		cancelBtn = new TileButton(0, 0,ResourceManager.uiMap.get("tochill.png")) {
			@Override
			public void onClick() {
				SFXManager.alienChill();
				// The chill sound plays in every case, but only an alien that is not entertained
				// has its arrows or its work cleared.
				if (!mAlien.mIsEntertained){
					if (mShowingTargets){
						hideTargets();
					} else {
						mAlien.cancelDestination();
						mAlien.setWorkCanceled();
						hideTargets();
					}
				}
				onHideLayer();
			}
		};
		
		goToBtn.setPosition(175*ResourceManager.mScale, 35*ResourceManager.mScale);
		registerTouchArea(goToBtn);
		mBGR.attachChild(goToBtn);
		
		cancelBtn.setPosition(270*ResourceManager.mScale, 35*ResourceManager.mScale);
		registerTouchArea(cancelBtn);
		mBGR.attachChild(cancelBtn);
		
		refreshButtons();
	}
	
	private void refreshButtons(){
		// Cancel is enabled and go disabled while the alien has a destination, is working, or has
		// arrows showing.
		if (mAlien.mHasDestination || mShowingTargets || mAlien.mIsWorking){
			cancelBtn.setEnabled(true);
			goToBtn.setEnabled(false);
		} else{
			cancelBtn.setEnabled(false);
			goToBtn.setEnabled(true);
		}
	}
	
	public void showTargets() {
		// index stays 1 only if no weed qualified, which triggers the toast. It also staggers the
		// arrows: two eligible weeds get delays of 0.2 and 0.4 seconds.
		int index = 1;
		Iterator <Weed> it = WeedManager.getInstance().weedList.iterator();
		while (it.hasNext()) {
			Weed curItem = it.next();
			// Only weeds with mPercentDone below 1 that are not busy are offered.
			if (curItem.mPercentDone < 1 &&  !curItem.mBusy){
				attachTarget(curItem, index++);
				mShowingTargets = true;
			}
		}
		if (index==1){
			GameManager.showToast("No work available!\nPlant more Ganja, man.");
			onHideLayer();
		}
	}
	
	public void hideTargets(){
		int index = 1;
		Iterator <AnimatedSprite> it = targetList.iterator();
		while (it.hasNext()) {
			AnimatedSprite curItem = it.next();
			hideAnimation(curItem, index++);
		}
		// The fades keep running after the list is cleared, because each sprite detaches itself
		// when its own modifier finishes.
		targetList.clear();
		mShowingTargets = false;
	}
	
	public void showDestination(){
		if (mAlien.mHasDestination){
			attachTarget(mAlien.mWeedTarget, 1);
		}
	}
	
	public void disableTargetTouch(boolean pDisable){
		Iterator <Weed> it = WeedManager.getInstance().weedList.iterator();
		while (it.hasNext()) {
			Weed curItem = it.next();
			if (pDisable){
				curItem.registerTouch(false);
			} else{
				curItem.registerTouch(true);
			}
		}
	}
	
	private void attachTarget(final Weed curItem, int pCount) {

		// The arrow is placed at half the weed sprite's width and at its full height, in the
		// weed's local coordinates.
		final AnimatedSprite spr = new AnimatedSprite(curItem.mWeed.getWidth()/2, curItem.mWeed.getHeight(), ResourceManager.inMap.get("toworkarrow.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			       if (pSceneTouchEvent.isActionDown()) {
			        	
			        } else if (pSceneTouchEvent.isActionUp()) {
			        	// Only the first release assigns work; taps on arrows that are still
			        	// fading out after a choice do nothing.
			        	if (!mAlien.mHasDestination){
				        	SFXManager.alienWork();
							mAlien.setDestination(curItem);
							// Swaps all candidate arrows for one on the chosen weed, then closes
							// the panel after one second.
							hideTargets();
							showDestination();
							AlienWorkerLayer.this.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
							    public void onTimePassed(final TimerHandler pTimerHandler) {
							        onHideLayer();
							    }
							}));
			        	}
			        }else {
			            // Touch events other than down and up are not consumed.
			            return false;
			        }
				return true;
			}
		};
		
		// The arrow starts invisible at z-index 30. It is a child of the weed sprite and is
		// registered on the planet scene so it receives taps.
		targetList.add(spr);
		spr.animate(300);
		spr.setAlpha(0);
		spr.setZIndex(30);
		
		curItem.mWeed.attachChild(spr);
		Planet.getInstance().mScene.registerTouchArea(spr);
		showAnimation(spr, pCount);
	}
	
	private void detachTarget(final AnimatedSprite spr){
		// Unregistering and detaching are posted to the engine's update thread instead of running
		// inside the modifier callback.
		ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				Planet.getInstance().mScene.unregisterTouchArea(spr);
				spr.detachSelf();
			}
		});
	}
	
    public void showAnimation(final AnimatedSprite spr, int pDelay) {
	       // After 0.2 s per position, the arrow fades in over 0.6 s while scaling from 3 down to
	       // 1 over 1 s.
	       DelayModifier delMod = new DelayModifier(0.2f * pDelay);
	       AlphaModifier alphaMod = new AlphaModifier(0.6f, 0f, 1f);
	       ScaleModifier scaleMod = new ScaleModifier(1f, 3f, 1f);
	       ParallelEntityModifier paraMod	= new ParallelEntityModifier(alphaMod, scaleMod);
	       SequenceEntityModifier sequenceMod = new SequenceEntityModifier(delMod,paraMod);
	       spr.registerEntityModifier(sequenceMod);

    }
    public void hideAnimation(final AnimatedSprite spr, int pDelay) {
    	// Detaching is tied to the end of the one-second scale to zero, which finishes together
    	// with the fade.
    	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				detachTarget(spr);
			}
		};

	       DelayModifier delMod = new DelayModifier(0.2f * pDelay);
	       AlphaModifier alphaMod = new AlphaModifier(1f, 1f, 0f);
	       ScaleModifier scaleMod = new ScaleModifier(1f, 1f, 0f, listener);
	       ParallelEntityModifier paraMod	= new ParallelEntityModifier(alphaMod, scaleMod);
	       SequenceEntityModifier sequenceMod = new SequenceEntityModifier(delMod,paraMod);
	       spr.registerEntityModifier(sequenceMod);
    }
}
