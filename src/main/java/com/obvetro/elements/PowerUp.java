/*
 * Shows one reward effect on a parent entity, chosen once in the constructor by a reward type
 * code. Types 0, 1 and 2 show a badge with the amount that appears, rises and detaches itself, and
 * type 5 adds a particle system over the parent. Types 3 and 4 add a tappable sprite that swings
 * on a looping curve and pulses; a tap, or 15 seconds without one, grants the reward and plays an
 * exit animation that detaches it. mID and mAmount are read both at once, for badge text, and
 * later, by the touch handlers and timers.
 */
package com.obvetro.elements;

import android.graphics.Color;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.achievements.WeedTask;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class PowerUp {
	
	/**
	 * Every effect attaches here, and its size places each sprite and the emitter.
	 */
	Entity mParent;
	
	int mAmount;
	/**
	 * Item id for weed rewards; on the timeout paths, 0 grants XP instead of an inventory add.
	 */
	int mID;

	
	/**
	 * The fields are set before the switch because the attach methods read them. A reward type
	 * outside 0 to 5 attaches nothing.
	 */
	public PowerUp(Entity parent, int id, int rewardType, int amount) {
		mParent = parent;
		mAmount = amount;
		mID = id;
		
		switch (rewardType) {
		case 0:
			attachHeart();
			break;
		case 1:
			attachHarvest();
			break;
		case 2:
			attachTime();
			break;
		case 3:
			attachXP();
			break;
		case 4:
			attachWeed();
			break;
		case 5:
			attachParticles();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only set for reward type 5; it stays null for the others.
	 */
	public SpriteParticleSystem particleSystem;
	private void attachParticles(){

		// Centred on the parent and as large as it, so particles spawn anywhere over its area.
		RectangleParticleEmitter particleEmitter = new RectangleParticleEmitter(mParent.getWidth() / 2, mParent.getHeight() / 2, mParent.getWidth() , mParent.getHeight() );

		// Fixed rate of 5 particles per second, with at most 20 alive at once.
		particleSystem = new SpriteParticleSystem(particleEmitter, 5f, 5f, 20, ResourceManager.scMap.get("particle.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		
		particleSystem.addParticleInitializer(new ScaleParticleInitializer<>(0.5f, 1.5f));
		// Each particle lives 1 to 3 seconds and fades from alpha 1 to 0 over its first 2 seconds,
		// so one that lives 3 seconds spends its last second invisible.
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(1.0f, 3.0f));
		particleSystem.addParticleModifier(new AlphaParticleModifier<>(0, 2, 1, 0));
		// A negative z index sorts the particles behind the parent's other children when the
		// parent sorts.
		particleSystem.setZIndex(-3);
		mParent.attachChild(particleSystem);
	}
	
	private void attachXP(){
		// Starts at y -100 scaled units, so the curve in registerHoverModifier2 swings it between
		// there and y 0, the same band the weed sprite covers from the other end.
		final Sprite sprite = new Sprite(mParent.getWidth()/2, 0 - (100 * ResourceManager.mScale), ResourceManager.scMap.get("xppick.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the release grants; returning true marks every event, the press included,
				// as handled.
				if (!pSceneTouchEvent.isActionDown() && pSceneTouchEvent.isActionUp()){
					// Clearing modifiers removes the 15-second delay, so its timeout cannot grant
					// the reward a second time, and stops the hover loops before the exit
					// animation.
					clearEntityModifiers();
					SFXManager.playSFX(SFXManager.mCoin, false);
					XPLevelManager.getInstance().increaseXp(mAmount);
					// Unregistering keeps further taps from granting again while the exit
					// animation plays.
					SceneManager.getInstance().mCurrentScene.unregisterTouchArea(this);
					registerDetachModifier(this);
				}
				return true;
			}
		};
		
		// The hover path is built from the sprite's position at this call, so the sprite must be
		// placed first.
		registerHoverModifier2(sprite);
		mParent.attachChild(sprite);
		SceneManager.getInstance().mCurrentScene.registerTouchArea(sprite);

	}
	
	private void attachWeed(){
		final Sprite sprite = new Sprite(mParent.getWidth()/2, 0, ResourceManager.scMap.get("weedpick.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (!pSceneTouchEvent.isActionDown() && pSceneTouchEvent.isActionUp()){
					clearEntityModifiers();
					SFXManager.playSFX(SFXManager.mCoin, false);
					// The same three calls as the timeout branch in registerHoverModifier1, so a
					// tap and a timeout give the same weed reward.
					AchievementManager.getInstance().tutorialCheck(6);
					ResourceManager.mDB.addToInventory(mID, mAmount);
					WeedTask.getInstance().updateAchievement(mID, mAmount);
					SceneManager.getInstance().mCurrentScene.unregisterTouchArea(this);
					registerDetachModifier(this);
				}

				return true;
			}
		};
		
		registerHoverModifier1(sprite);
		mParent.attachChild(sprite);
		
		SceneManager.getInstance().mCurrentScene.registerTouchArea(sprite);
	}
	
	/**
	 * Gives the weed sprite a looping curved swing and a pulse, plus a 15-second timer that grants
	 * the reward itself if no tap clears the modifiers first.
	 */
	private void registerHoverModifier1(final Sprite spr){
		
		IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				// The grant and cleanup run on the update thread instead of inside the callback,
				// which fires while the sprite's modifiers are being updated and would clear them
				// under it.
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						spr.clearEntityModifiers();
						// Id 0 grants XP; any other id is added to the inventory with the tutorial
						// and task updates.
						if (mID != 0){
							AchievementManager.getInstance().tutorialCheck(6);
							ResourceManager.mDB.addToInventory(mID, mAmount);
							WeedTask.getInstance().updateAchievement(mID, mAmount);
						} else {
							XPLevelManager.getInstance().increaseXp(mAmount);
						}
						SceneManager.getInstance().mCurrentScene.unregisterTouchArea(spr);
						registerDetachModifier(spr);
					}
				});
				
			}
		};
		
		// One 4-second cycle: 2 seconds along a curve to 100 scaled units lower y, bent through x
		// - 50, then 2 seconds back bent through x + 50. With mScale 1 and a start of (100, 0),
		// the control points are (50, -50) out and (150, -50) back, turning at (100, -100).
		QuadraticBezierCurveMoveModifier quad = new QuadraticBezierCurveMoveModifier(2, spr.getX(), spr.getY(),
																	spr.getX() - (50 * ResourceManager.mScale), spr.getY() - (50 * ResourceManager.mScale),
																	spr.getX(), spr.getY() - (100 * ResourceManager.mScale));
		
		QuadraticBezierCurveMoveModifier quad2 = new QuadraticBezierCurveMoveModifier(2, spr.getX(), spr.getY() - (100 * ResourceManager.mScale),
																		spr.getX() + (50 * ResourceManager.mScale), spr.getY() - (50 * ResourceManager.mScale),
																		spr.getX(), spr.getY());
		
		// Pulses from scale 1.0 to 0.9 and back, one second per cycle.
		ScaleModifier scaleMod = new ScaleModifier(0.5f, 1.0f, 0.9f);
		ScaleModifier scaleMod2 = new ScaleModifier(0.5f, 0.9f, 1.0f);	
		
		SequenceEntityModifier sequence = new SequenceEntityModifier(quad, quad2);
		SequenceEntityModifier sequence2 = new SequenceEntityModifier(scaleMod, scaleMod2);	
		
		// Both loops repeat without end, so the parallel group never finishes; only the delay's
		// listener ends the hover.
		LoopEntityModifier loop = new LoopEntityModifier(sequence);
		LoopEntityModifier loop2 = new LoopEntityModifier(sequence2);
		
		DelayModifier delayMod = new DelayModifier(15.0f, listener);
		
		ParallelEntityModifier main = new ParallelEntityModifier(loop, loop2, delayMod);
		spr.registerEntityModifier(main);
	}
	
	/**
	 * Mirror of registerHoverModifier1: the curve heads toward higher y, bending through x + 50 on
	 * the way out, and a non-zero id on timeout only adds to the inventory, without the tutorial
	 * or task calls.
	 */
	private void registerHoverModifier2(final Sprite spr){
		
		IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						spr.clearEntityModifiers();
						if (mID != 0){
							ResourceManager.mDB.addToInventory(mID, mAmount);
						} else {
							XPLevelManager.getInstance().increaseXp(mAmount);
						}
						SceneManager.getInstance().mCurrentScene.unregisterTouchArea(spr);
						registerDetachModifier(spr);
					}
				});
				
			}
		};
		
		QuadraticBezierCurveMoveModifier quad = new QuadraticBezierCurveMoveModifier(2, spr.getX(), spr.getY(),
																	spr.getX() + (50 * ResourceManager.mScale), spr.getY() + (50 * ResourceManager.mScale),
																	spr.getX(), spr.getY() + (100 * ResourceManager.mScale));
		
		QuadraticBezierCurveMoveModifier quad2 = new QuadraticBezierCurveMoveModifier(2, spr.getX(), spr.getY() + (100 * ResourceManager.mScale),
																		spr.getX() - (50 * ResourceManager.mScale), spr.getY() + (50 * ResourceManager.mScale),
																		spr.getX(), spr.getY());
		
		ScaleModifier scaleMod = new ScaleModifier(0.5f, 1.0f, 0.9f);
		ScaleModifier scaleMod2 = new ScaleModifier(0.5f, 0.9f, 1.0f);	
		
		SequenceEntityModifier sequence = new SequenceEntityModifier(quad, quad2);
		SequenceEntityModifier sequence2 = new SequenceEntityModifier(scaleMod, scaleMod2);	
		
		LoopEntityModifier loop = new LoopEntityModifier(sequence);
		LoopEntityModifier loop2 = new LoopEntityModifier(sequence2);
		
		DelayModifier delayMod = new DelayModifier(15.0f, listener);
		
		ParallelEntityModifier main = new ParallelEntityModifier(loop, loop2, delayMod);
		spr.registerEntityModifier(main);
	}
	
	/**
	 * Plays the exit animation on a collected sprite and detaches it once the animation ends.
	 */
	private void registerDetachModifier(final Sprite spr){
		
		IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
				
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						pItem.detachSelf();
					}
				});
			}
		};
		
		// On low memory the sprite shrinks from its current scale, somewhere in the 0.9 to 1.0
		// pulse, to 0 in half a second; otherwise it grows to scale 3 while fading out over one
		// second.
		if (ResourceManager.RAMlow){
			ScaleModifier scaleOut = new ScaleModifier(0.5f, spr.getScaleX(), 0.0f, listener);					
			spr.registerEntityModifier(scaleOut);
		} else {
			ScaleModifier scaleOut = new ScaleModifier(1.0f, spr.getScaleX(), 3.0f);
			// The listener sits on the alpha fade; both modifiers run one second, so the detach
			// comes after both end.
			AlphaModifier alphaOut = new AlphaModifier(1.0f, 1.0f, 0.0f, listener);			
			ParallelEntityModifier paraMod = new ParallelEntityModifier(scaleOut, alphaOut);	
			
			spr.registerEntityModifier(paraMod);
		}
	}
	
	private void attachHeart(){

		// Starts centred on the parent's top edge, with the amount drawn over the badge.
		Sprite sprite = new Sprite(mParent.getWidth()/2, mParent.getHeight(), ResourceManager.scMap.get("hookinfo.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			// Forwards alpha to child 0, the amount text, so it fades with the badge; the text
			// must be attached before any setAlpha call because the override reads that child.
			@Override
			public void setAlpha(float pAlpha) {
				getChildByIndex(0).setAlpha(pAlpha);
				super.setAlpha(pAlpha);
			}
		};
		
		Text text = new Text(0f, 0f, ResourceManager.BigFont, String.valueOf(mAmount), ResourceManager.getActivity().getVertexBufferObjectManager());
		text.setColor(Color.parseColor("#ffffff"));
		text.setPosition(sprite.getWidth()/2, sprite.getHeight()/2);
		sprite.attachChild(text);
		
		// Hidden at first; the float handler fades it in, or on low memory sets alpha back to 1
		// and scales it in.
		sprite.setAlpha(0f);
		registerFloatHandler(sprite);
		mParent.attachChild(sprite);
	}
	
	private void attachTime(){

		Sprite sprite = new Sprite(mParent.getWidth()/2, mParent.getHeight(), ResourceManager.scMap.get("weedtime.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public void setAlpha(float pAlpha) {
				getChildByIndex(0).setAlpha(pAlpha);
				super.setAlpha(pAlpha);
			};
		};
		
		// The amount is shown as a percent, so 25 reads "25%".
		Text text = new Text(0f, 0f, ResourceManager.BigFont, String.valueOf(mAmount) + "%", ResourceManager.getActivity().getVertexBufferObjectManager());
		text.setColor(Color.parseColor("#ffffff"));
		text.setPosition(sprite.getWidth()/2, sprite.getHeight()/2);
		sprite.attachChild(text);
		
		sprite.setAlpha(0f);
		registerFloatHandler(sprite);
		mParent.attachChild(sprite);
	}
	
	private void attachHarvest(){

		Sprite sprite = new Sprite(mParent.getWidth()/2, mParent.getHeight(), ResourceManager.scMap.get("weedinfo.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public void setAlpha(float pAlpha) {
				getChildByIndex(0).setAlpha(pAlpha);
				super.setAlpha(pAlpha);
			}
		};
		
		Text text = new Text(0f, 0f, ResourceManager.BigFont, String.valueOf(mAmount), ResourceManager.getActivity().getVertexBufferObjectManager());
		text.setColor(Color.parseColor("#ffffff"));
		// The text sits at 40% of the badge height here, off centre unlike the other two badges.
		text.setPosition(sprite.getWidth()/2, sprite.getHeight() * 0.4f);
		sprite.attachChild(text);
		
		sprite.setAlpha(0f);
		registerFloatHandler(sprite);
		mParent.attachChild(sprite);
	}
	
	/**
	 * Rises 150 scaled units over 4 seconds while appearing, holding and vanishing, then detaches
	 * on the update thread when the rise ends.
	 */
	private void registerFloatHandler(final Sprite spr){
		
		IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
				
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						pItem.detachSelf();						
					}
				});
			}
		};
		
		// Low memory swaps the fades for scaling: 1 s in, 1.5 s hold, 1 s out, finished at 3.5 s,
		// half a second before the 4-second rise ends and detaches it.
		if (ResourceManager.RAMlow){
			ScaleModifier scaleIn = new ScaleModifier(1.0f, 0f, 1.0f);
			ScaleModifier scaleOut = new ScaleModifier(1.0f, 1.0f, 0f);
			DelayModifier delay = new DelayModifier(1.5f);
			// With mScale 2 and a parent 200 high, the badge moves from y 200 to y 500.
			MoveYModifier moveUp = new MoveYModifier(4.0f, spr.getY(), spr.getY() + (150 * ResourceManager.mScale), listener);		
			
			SequenceEntityModifier sequenceMod = new SequenceEntityModifier(scaleIn, delay, scaleOut);
			ParallelEntityModifier mainMod = new ParallelEntityModifier(moveUp, sequenceMod);
			spr.registerEntityModifier(mainMod);
			// The attach methods set alpha 0 and this path never animates alpha, so it is set back
			// to 1.
			spr.setAlpha(1.0f);
		} else {
			// Fade timings add to 1 + 1.5 + 1.5 = 4 seconds, matching the rise.
			AlphaModifier alphaIn = new AlphaModifier(1.0f, 0f, 1.0f);
			AlphaModifier alphaOut = new AlphaModifier(1.5f, 1.0f, 0f);
			DelayModifier delay = new DelayModifier(1.5f);
			MoveYModifier moveUp = new MoveYModifier(4.0f, spr.getY(), spr.getY() + (150 * ResourceManager.mScale), listener);		
			
			SequenceEntityModifier sequenceMod = new SequenceEntityModifier(alphaIn, delay, alphaOut);
			ParallelEntityModifier mainMod = new ParallelEntityModifier(moveUp, sequenceMod);
			spr.registerEntityModifier(mainMod);
		}
	}
}
