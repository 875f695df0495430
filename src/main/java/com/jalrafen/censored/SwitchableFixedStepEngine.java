package com.jalrafen.censored;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;

/**
 * With the fixed step on, the game is updated in steps of 1/stepsPerSecond, as many as the elapsed
 * time holds. With it off (loading screens), each frame is one update of the real elapsed time, so
 * a slow loading step causes no burst of catch-up updates.
 */
public class SwitchableFixedStepEngine extends Engine {
	private final long mStepLength;
	private long mNanosecondsElapsedAccumulator = 0;
	private boolean mFixedStepEnabled;

	public SwitchableFixedStepEngine(EngineOptions pEngineOptions, int pStepsPerSecond, boolean pFixedStepEnabled) {
		super(pEngineOptions);
		mStepLength = 1000000000L / pStepsPerSecond;
		mFixedStepEnabled = pFixedStepEnabled;
	}

	public void EnableFixedStep() {
		mNanosecondsElapsedAccumulator = 0;
		mFixedStepEnabled = true;
	}

	public void DisableFixedStep() {
		mNanosecondsElapsedAccumulator = 0;
		mFixedStepEnabled = false;
	}

	@Override
	public void onUpdate(long pNanosecondsElapsed) {
		if (!mFixedStepEnabled) {
			super.onUpdate(pNanosecondsElapsed);
			return;
		}
		mNanosecondsElapsedAccumulator += pNanosecondsElapsed;
		while (mNanosecondsElapsedAccumulator >= mStepLength) {
			super.onUpdate(mStepLength);
			mNanosecondsElapsedAccumulator -= mStepLength;
		}
	}
}
