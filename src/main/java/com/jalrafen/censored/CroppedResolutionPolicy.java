package com.jalrafen.censored;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

/**
 * The camera, scaled with its aspect ratio kept until it covers the screen, is cropped on two
 * sides. The margins are that cropped part on each side, in camera units, from the screen size at
 * construction; one of them is 0.
 */
public class CroppedResolutionPolicy implements IResolutionPolicy {
	private final float mMarginHorizontal;
	private final float mMarginVertical;

	public CroppedResolutionPolicy(float pCameraWidth, float pCameraHeight) {
		// Landscape: the longer side of the display is its width.
		final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		final float screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		final float screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
		final float scale = Math.max(screenWidth / pCameraWidth, screenHeight / pCameraHeight);
		mMarginHorizontal = (pCameraWidth - screenWidth / scale) / 2f;
		mMarginVertical = (pCameraHeight - screenHeight / scale) / 2f;
	}

	public float getMarginHorizontal() {
		return mMarginHorizontal;
	}

	public float getMarginVertical() {
		return mMarginVertical;
	}
}
