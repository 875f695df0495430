// Stand-in for the AndEngine GLES2 AnchorCenter engine: plain logic, no drawing.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A sprite showing one tile of a tiled region at a time. An animation steps through tiles with
 * per-frame durations (ms of update time), forever or once; played once, it stays on its last tile.
 */
public class AnimatedSprite extends Sprite {
	private static final int LOOP_CONTINUOUS = -1;
	private static final int FRAME_INDEX_INVALID = -1;

	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	/** Changes whenever an animation starts or stops, so a listener that does either ends the update. */
	private int mAnimationId;
	private long[] mFrameDurations;
	private long mAnimationDuration;
	private int mFirstTileIndex;
	private int mLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mAnimationListener;
	private double mAnimationProgress;
	private int mCurrentFrameIndex;
	private boolean mAnimationStartedFired;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	/**
	 * In this stub the tile index is only stored, while AndEngine's TiledSprite also updates the
	 * texture coordinates so the new tile is shown.
	 */
	public void setCurrentTileIndex(int pCurrentTileIndex) {
		mCurrentTileIndex = pCurrentTileIndex;
	}

	public int getTileCount() {
		return ((ITiledTextureRegion) mTextureRegion).getTileCount();
	}

	/** Freezes on the current tile. */
	public void stopAnimation() {
		mAnimationRunning = false;
		mAnimationId++;
	}

	/** Loops over all tiles forever. */
	public void animate(long pFrameDurationEach) {
		animate(pFrameDurationEach, true, null);
	}

	/** Loops over all tiles forever, telling the listener at each loop end. */
	public void animate(long pFrameDurationEach, IAnimationListener pAnimationListener) {
		animate(pFrameDurationEach, true, pAnimationListener);
	}

	public void animate(long pFrameDurationEach, boolean pLoop, IAnimationListener pAnimationListener) {
		final long[] frameDurations = new long[getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		animate(frameDurations, 0, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	/** Plays tiles pFirstTileIndex..pLastTileIndex, one duration each. */
	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
		if (pFrameDurations.length != pLastTileIndex - pFirstTileIndex + 1) {
			throw new IllegalArgumentException("pFrameDurations must have one duration per tile from pFirstTileIndex to pLastTileIndex.");
		}
		animate(pFrameDurations, pFirstTileIndex, pLoop ? LOOP_CONTINUOUS : 0, null);
	}

	private void animate(long[] pFrameDurations, int pFirstTileIndex, int pLoopCount, IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
		mAnimationDuration = 0;
		for (long frameDuration : pFrameDurations) {
			mAnimationDuration += frameDuration;
		}
		mFirstTileIndex = pFirstTileIndex;
		mLoopCount = pLoopCount;
		mRemainingLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		mAnimationProgress = 0;
		mCurrentFrameIndex = 0;
		mAnimationStartedFired = false;
		mAnimationRunning = true;
		mAnimationId++;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mAnimationRunning) {
			updateAnimation(pSecondsElapsed);
		}
	}

	private void updateAnimation(float pSecondsElapsed) {
		final int animationId = mAnimationId;
		final IAnimationListener listener = mAnimationListener;
		if (!mAnimationStartedFired) {
			mAnimationStartedFired = true;
			setCurrentTileIndex(mFirstTileIndex);
			if (listener != null) {
				listener.onAnimationStarted(this, mLoopCount);
				if (animationId != mAnimationId) {
					return;
				}
				listener.onAnimationFrameChanged(this, FRAME_INDEX_INVALID, 0);
				if (animationId != mAnimationId) {
					return;
				}
			}
		}
		mAnimationProgress += pSecondsElapsed * 1000.0;
		while (mAnimationDuration > 0 && mAnimationProgress > mAnimationDuration) {
			mAnimationProgress -= mAnimationDuration;
			if (mLoopCount != LOOP_CONTINUOUS && --mRemainingLoopCount < 0) {
				break;
			}
			if (listener != null) {
				listener.onAnimationLoopFinished(this, mRemainingLoopCount, mLoopCount);
				if (animationId != mAnimationId) {
					return;
				}
			}
		}
		if (mLoopCount == LOOP_CONTINUOUS || mRemainingLoopCount >= 0) {
			int frameIndex = 0;
			long frameEnd = mFrameDurations[0];
			while (frameIndex < mFrameDurations.length - 1 && mAnimationProgress >= frameEnd) {
				frameIndex++;
				frameEnd += mFrameDurations[frameIndex];
			}
			if (frameIndex != mCurrentFrameIndex) {
				final int oldFrameIndex = mCurrentFrameIndex;
				mCurrentFrameIndex = frameIndex;
				setCurrentTileIndex(mFirstTileIndex + frameIndex);
				if (listener != null) {
					listener.onAnimationFrameChanged(this, oldFrameIndex, frameIndex);
				}
			}
		} else {
			mAnimationRunning = false;
			mAnimationId++;
			if (listener != null) {
				listener.onAnimationFinished(this);
			}
		}
	}

	public static interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
