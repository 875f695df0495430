/*
 * One bug that flies in and lands on a crop sprite, then eats from it until it is tapped. The
 * constructor builds the whole animation chain and attaches the bug to the weed's sprite. After a
 * staggered delay, the bug follows one of five Bezier flight paths while shrinking. On landing, it
 * wiggles and, after `time` seconds, takes one point of harvest. Tapping squashes it, which stops
 * all of its modifiers, plays the death animation and hands the bug to BugManager.removeBug.
 */
package com.obvetro.events;

import com.obvetro.elements.Planet;
import com.obvetro.elements.Weed;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.utils.RotateBezierModifier;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

public class Bug extends Entity {

	Random r = new Random();
	AnimatedSprite bugSprite;
	/**
	 * Guards squashTheBug so that repeated taps do nothing after the first.
	 */
	boolean squashed = false;
	public Weed mWeed;

	/**
	 * `number` starts at 1 and sets both the launch stagger and the landing height. `delay` and
	 * `time` come from BugManager's difficulty settings.
	 */
	public Bug(final int number, final float delay, final float time,
			final Weed weed) {
		mWeed = weed;

		
		IEntityModifier.IEntityModifierListener moveEndListener = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {

				// pItem is this Bug, because the flight modifier is registered on it. The bug
				// first turns to a random angle between -50 and 49 over 1 second.
				RotationModifier rMod = new RotationModifier(1, pItem
						.getRotation(), r.nextInt(100) - 50,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, final IEntity pItem) {

								// Passing `this` as the listener chains a new random 0.6-second
								// turn after each one, so the wiggle never ends until the
								// modifiers are cleared.
								pItem.registerEntityModifier(new RotationByModifier(
										0.6f, r.nextInt(100) - 50, this));

							}

						});

				// Runs alongside the first turn. The harvest is reduced once, `time` seconds after
				// landing, unless squashing clears the modifier first.
				DelayModifier delMod = new DelayModifier(time,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								weed.changeHarvest(-1);
							}

						});

				ParallelEntityModifier pMod = new ParallelEntityModifier(rMod,
						delMod);

				pItem.registerEntityModifier(pMod);
			}

		};
		
		bugSprite = new AnimatedSprite(0, 0, ResourceManager.evMap
				.get("bugalive.png"), ResourceManager.getActivity().getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					squashTheBug();
				} else
					return false;

				return true;
			}
		};

		bugSprite.animate(150);
		// The bug's touch area lives on the planet's scene and is unregistered in squashTheBug.
		Planet.getInstance().mScene.registerTouchArea(bugSprite);
		attachChild(bugSprite);

		// Starts centred on the weed and 2000 scaled units above it, in the weed's local
		// coordinates.
		this.setPosition(weed.mWeed.getWidth() / 2,
				2000 * ResourceManager.mScale);

		RotateBezierModifier rbMod;

		// nextInt(5) yields 0 to 4. Each path lasts `time` plus 0–2 seconds and ends centred on
		// the weed at a height of number × 40 scaled units.
		switch (r.nextInt(5)) {
		case 0:

			rbMod = new RotateBezierModifier(r.nextInt(3) + time,
					100 * ResourceManager.mScale, 2000
							* ResourceManager.mScale, -2000
							* ResourceManager.mScale, 1000
							* ResourceManager.mScale, -1000
							* ResourceManager.mScale, 500
							* ResourceManager.mScale,
					weed.mWeed.getWidth() / 2, number * 40
							* ResourceManager.mScale, moveEndListener,
					EaseSineOut.getInstance());

			break;

		case 1:

			rbMod = new RotateBezierModifier(r.nextInt(3) + time,
					100 * ResourceManager.mScale, 1800
							* ResourceManager.mScale, 2000
							* ResourceManager.mScale, 1000
							* ResourceManager.mScale, 1500
							* ResourceManager.mScale, 400
							* ResourceManager.mScale,
					weed.mWeed.getWidth() / 2, number * 40
							* ResourceManager.mScale, moveEndListener,
					EaseSineOut.getInstance());

			break;

		case 2:

			rbMod = new RotateBezierModifier(r.nextInt(3) + time,
					100 * ResourceManager.mScale, 2000
							* ResourceManager.mScale, -1500
							* ResourceManager.mScale, 1500
							* ResourceManager.mScale, -500
							* ResourceManager.mScale, 200
							* ResourceManager.mScale,
					weed.mWeed.getWidth() / 2, number * 40
							* ResourceManager.mScale, moveEndListener,
					EaseSineOut.getInstance());

			break;

		case 3:

			rbMod = new RotateBezierModifier(r.nextInt(3) + time,
					100 * ResourceManager.mScale, 2000
							* ResourceManager.mScale, 2000
							* ResourceManager.mScale, 1000
							* ResourceManager.mScale, -1000
							* ResourceManager.mScale, 500
							* ResourceManager.mScale,
					weed.mWeed.getWidth() / 2, number * 40
							* ResourceManager.mScale, moveEndListener,
					EaseSineOut.getInstance());

			break;

		case 4:

			rbMod = new RotateBezierModifier(r.nextInt(3) + time,
					100 * ResourceManager.mScale, 2000
							* ResourceManager.mScale, -2000
							* ResourceManager.mScale, 1000
							* ResourceManager.mScale, 0
							* ResourceManager.mScale, 500
							* ResourceManager.mScale,
					weed.mWeed.getWidth() / 2, number * 40
							* ResourceManager.mScale, moveEndListener,
					EaseSineOut.getInstance());

			break;

		default:

			rbMod = new RotateBezierModifier(
					r.nextInt(3) + time,
					100 * ResourceManager.mScale,
					2000 * ResourceManager.mScale,
					-1000 * ResourceManager.mScale,
					1000 * ResourceManager.mScale,
					-2000 * ResourceManager.mScale,
					300 * ResourceManager.mScale,
					weed.mWeed.getWidth() / 2,
					number * 40
					* ResourceManager.mScale,
					moveEndListener,
					EaseSineOut.getInstance());

			break;

		}

		// Example: bug 3 with a delay of 5 waits 10 seconds plus 0–2 more, so bugs on the same
		// weed arrive one after another.
		DelayModifier dMod = new DelayModifier(
				((number - 1) * delay) + r.nextInt(3));

		// Shrinks from 3× to a random scale between 0.7 and 1.1 over `time`. The flight path can
		// run up to 2 seconds longer.
		ScaleModifier scMod = new ScaleModifier(time, 3.0f,
				(float) (0.7f + 0.4f * Math.random()));
		
		ParallelEntityModifier pMod = new ParallelEntityModifier(rbMod, scMod);
		SequenceEntityModifier ssMod = new SequenceEntityModifier(dMod, pMod);
		// Every modifier of the bug, including those added later by the landing listener, sits on
		// this entity, so clearEntityModifiers in squashTheBug stops them all.
		registerEntityModifier(ssMod);

		weed.mWeed.attachChild(this);
	}

	protected void squashTheBug() {
		if (squashed == false) {

			// Vibration is on unless the "vibrate" preference is set to false.
			if (ResourceManager.getInstance().prefs.getBoolean("vibrate", true))
				ResourceManager.getEngine().vibrate(50);
			
			switch (r.nextInt(3)) {
			case (0):
				SFXManager.playSFX(SFXManager.mSquish1, false);
				break;
			case (1):
				SFXManager.playSFX(SFXManager.mSquish2, false);
				break;
			case (2):
				SFXManager.playSFX(SFXManager.mSquish3, false);
				break;
			}

			squashed = true;
			// Stops the flight, the wiggle and any pending harvest loss.
			this.clearEntityModifiers();
			Planet.getInstance().mScene.unregisterTouchArea(bugSprite);

			// The dead sprite takes the live sprite's position, and the live sprite is hidden
			// rather than detached.
			final AnimatedSprite bugDead = new AnimatedSprite(bugSprite.getX(),
					bugSprite.getY(), ResourceManager.evMap.get("bugdead.png"),
					ResourceManager.getActivity().getVertexBufferObjectManager());

			bugSprite.setVisible(false);
			// Plays once at 200 ms per frame; BugManager.removeBug is called only when the
			// animation ends.
			bugDead.animate(200, false,
					new AnimatedSprite.IAnimationListener() {

						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
						}

						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {

							BugManager.getInstance().removeBug(Bug.this);

						}
					});

			attachChild(bugDead);
			
		}

	}

	/**
	 * Hides the bug at once, then detaches and disposes it on the update thread.
	 */
	public void removeThis() {
		
		this.setVisible(false);
		
		ResourceManager.getActivity().runOnUpdateThread(
				new Runnable()
				{

					@Override
					public void run() {
						detachSelf();
						
						// The isDisposed check keeps dispose from running twice.
						if(!isDisposed())
							dispose();
					}
				});
		
	}

}
