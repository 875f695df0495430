/*
 * Gives an entertainer alien a two-button panel for sending it to another alien or calling it
 * back. The go button runs showTargets, which puts a pulsing arrow sprite on each eligible alien.
 * Tapping an arrow links the two aliens, swaps all arrows for a single arrow on the chosen alien,
 * and closes the panel a second later. The cancel button either dismisses the pending arrows or
 * clears the alien's destination and work. Arrows are tracked in the inherited targetList and
 * mShowingTargets flag, which hideTargets empties, and each arrow leaves the scene only after its
 * fade-out ends.
 */
package com.obvetro.layersUI;

import com.obvetro.aliens.Alien;
import com.obvetro.buttons.TileButton;
import com.obvetro.elements.Planet;
import com.obvetro.elements.Weed;
import com.obvetro.managers.AlienManager;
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

public class AlienEntertainerLayer extends AlienBaseLayer{

	private TileButton goToBtn;
	private TileButton cancelBtn;
	
	public AlienEntertainerLayer(Alien pAlien) {
		mAlien = pAlien;
	}

	@Override
	public void addButtons() {
		goToBtn = new TileButton(0, 0,ResourceManager.uiMap.get("towork.png")) {
			@Override
			public void onClick() {
				showTargets();
				refreshButtons();
			}
		};
		cancelBtn = new TileButton(0, 0,ResourceManager.uiMap.get("tochill.png")) {
			@Override
			public void onClick() {
				SFXManager.alienChill();
				// With arrows on screen, cancel only dismisses them; otherwise it drops the
				// current destination and work. Both paths then close the panel.
				if (mShowingTargets){
					hideTargets();
				} else {
					mAlien.cancelDestination();
					mAlien.setWorkCanceled();
					hideTargets();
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
		// arrows showing, so only a fully idle alien can be sent out.
		if (mAlien.mHasDestination || mShowingTargets || mAlien.mIsWorking){
			cancelBtn.setEnabled(true);
			goToBtn.setEnabled(false);
		} else{
			cancelBtn.setEnabled(false);
			goToBtn.setEnabled(true);
		}
	}
	
	public void showTargets() {
		// index starts at 1 and rises with each attached arrow, so it is still 1 only when no
		// alien qualified. It also staggers the pop-ins: three candidates get delays of 0.2, 0.4
		// and 0.6 seconds.
		int index = 1;
		Iterator <Alien> it = AlienManager.getInstance().alienList.iterator();
		while (it.hasNext()) {
			Alien curItem = it.next();
			// Aliens whose mID is 4, and aliens already working or entertained, get no arrow.
			if (curItem.mID != 4 && !curItem.mIsWorking && !curItem.mIsEntertained){
				attachTarget(curItem, index++);
				mShowingTargets = true;
			}
		}
		if (index==1){
			GameManager.showToast("There are no customers on this planet, trick.");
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
		// Clearing the list at once does not stop the fades, because each sprite keeps its own
		// modifier and detaches itself when that modifier ends.
		targetList.clear();
		mShowingTargets = false;
	}
	
	public void showDestination(){
		if (mAlien.mHasDestination){
			attachTarget(mAlien.mAlienTarget, 1);
		}
	}
	
	public void disableTargetTouch(boolean pDisable){
		// Toggles touch registration on every weed in WeedManager's list.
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
	
	private void attachTarget(final Alien curItem, int pCount) {

		final AnimatedSprite spr = new AnimatedSprite(0, 0, ResourceManager.inMap.get("toworkarrow.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			       if (pSceneTouchEvent.isActionDown()) {
			        	
			        } else if (pSceneTouchEvent.isActionUp()) {
			        	// Only the first release acts. Once a destination is set, taps on arrows
			        	// that are still fading out are ignored.
			        	if (!mAlien.mHasDestination){
				        	SFXManager.alienWork();
				        	// The target learns who entertains it before this alien takes it as
				        	// its destination.
				        	curItem.setEntertainer(mAlien);;
							mAlien.setDestination(curItem);
							// Replaces the candidate arrows with one arrow over the chosen alien,
							// then closes the panel after one second so the choice stays visible
							// briefly.
							hideTargets();
							showDestination();
							AlienEntertainerLayer.this.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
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
		// The arrow sits a quarter of the sprite width to one side, chosen by facing. With a
		// 100-wide sprite, x is 25 when mReverse is -1 and -25 otherwise.
		if (curItem.mReverse == -1){
			spr.setPosition(curItem.mCurrentSprite.getWidth() * 0.25f, 200* ResourceManager.mScale);
		}else{
			spr.setPosition(-curItem.mCurrentSprite.getWidth() * 0.25f, 200* ResourceManager.mScale);
		}
		
		// The arrow starts invisible at z-index 30. It is a child of the alien so it moves with
		// it, and it is registered on the planet scene so it receives taps.
		targetList.add(spr);
		spr.animate(300);
		spr.setAlpha(0);
		spr.setZIndex(30);
		
		curItem.attachChild(spr);
		Planet.getInstance().mScene.registerTouchArea(spr);
		showAnimation(spr, pCount);
	}
	
	private void detachTarget(final AnimatedSprite spr){
		// Removal is posted to the engine's update thread rather than changing the scene inside
		// the modifier callback.
		ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				Planet.getInstance().mScene.unregisterTouchArea(spr);
				spr.detachSelf();
			}
		});
	}
	
    public void showAnimation(final AnimatedSprite spr, int pDelay) {
	       // After 0.2 s per position, the arrow fades in over 0.6 s while shrinking from triple
	       // size to normal over 1 s.
	       DelayModifier delMod = new DelayModifier(0.2f * pDelay);
	       AlphaModifier alphaMod = new AlphaModifier(0.6f, 0f, 1f);
	       ScaleModifier scaleMod = new ScaleModifier(1f, 3f, 1f);
	       ParallelEntityModifier paraMod	= new ParallelEntityModifier(alphaMod, scaleMod);
	       SequenceEntityModifier sequenceMod = new SequenceEntityModifier(delMod,paraMod);
	       spr.registerEntityModifier(sequenceMod);

    }
    public void hideAnimation(final AnimatedSprite spr, int pDelay) {
    	// The listener sits on the one-second scale modifier, which ends together with the fade,
    	// so the arrow is detached only after it has shrunk to zero.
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
