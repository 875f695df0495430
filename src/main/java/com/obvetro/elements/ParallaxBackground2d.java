/*
 * Keeps a list of sprite layers and a two-component parallax value that the owner sets, offsets or
 * lets drift. Each update advances only the x component.
 */
package com.obvetro.elements;

import java.util.ArrayList;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;

/**
 * Background of sprite layers that move with a 2-D parallax value, each by its own factor. The
 * value drifts along x by the parallax per second on every update.
 */
public class ParallaxBackground2d extends Background {
	private final ArrayList<ParallaxBackgroundEntity> mParallaxEntities = new ArrayList<ParallaxBackgroundEntity>();
	private float mParallaxValueX = 0;
	private float mParallaxValueY = 0;
	private float mParallaxPerSecond = 0;
	private float mZoomFactor = 1f;

	public ParallaxBackground2d(float pRed, float pGreen, float pBlue) {
		super(pRed, pGreen, pBlue);
	}

	public void setParallaxValue(float pParallaxValueX, float pParallaxValueY) {
		mParallaxValueX = pParallaxValueX;
		mParallaxValueY = pParallaxValueY;
	}

	/**
	 * Adds to the current value, whereas setParallaxValue replaces both components. The drift
	 * continues from either.
	 */
	public void offsetParallaxValue(float pOffsetX, float pOffsetY) {
		mParallaxValueX += pOffsetX;
		mParallaxValueY += pOffsetY;
	}

	public void setZoomFactor(float pZoomFactor) {
		mZoomFactor = pZoomFactor;
	}

	public void setParallaxPerSecond(float pParallaxPerSecond) {
		mParallaxPerSecond = pParallaxPerSecond;
	}

	public void attachParallaxEntity(ParallaxBackgroundEntity pParallaxEntity) {
		mParallaxEntities.add(pParallaxEntity);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// super runs the colour modifiers.
		super.onUpdate(pSecondsElapsed);
		// The drift is the rate times the elapsed seconds: at 10 per second, a 0.5 s frame adds 5
		// to x. y never drifts.
		mParallaxValueX += mParallaxPerSecond * pSecondsElapsed;
	}

	/**
	 * Per-layer settings, all fixed at construction: the x and y factors, the sprite, and three
	 * flags.
	 */
	public static class ParallaxBackgroundEntity {
		final float mParallaxFactorX;
		final float mParallaxFactorY;
		final Sprite mSprite;
		final boolean mRepeatX;
		final boolean mRepeatY;
		final boolean mZoomed;

		public ParallaxBackgroundEntity(float pParallaxFactorX, float pParallaxFactorY, Sprite pSprite, boolean pRepeatX, boolean pRepeatY, boolean pZoomed) {
			mParallaxFactorX = pParallaxFactorX;
			mParallaxFactorY = pParallaxFactorY;
			mSprite = pSprite;
			mRepeatX = pRepeatX;
			mRepeatY = pRepeatY;
			mZoomed = pZoomed;
		}
	}
}
