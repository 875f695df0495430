// Stand-in for the AndEngine GLES2 AnchorCenter engine: plain logic, no drawing.
package org.andengine.util.modifier;

/**
 * Runs its modifier again and again, forever; the modifier reports started and finished on
 * every round.
 */
public class LoopModifier<T> extends BaseModifier<T> {
	private final IModifier<T> mModifier;

	public LoopModifier(IModifier<T> pModifier) {
		super(-1, null, null);
		mModifier = pModifier;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, T pItem) {
		if (!mStarted) {
			mStarted = true;
			onModifierStarted(pItem);
		}
		float secondsElapsedRemaining = pSecondsElapsed;
		while (secondsElapsedRemaining > 0) {
			final float secondsElapsedUsed = mModifier.onUpdate(secondsElapsedRemaining, pItem);
			secondsElapsedRemaining -= secondsElapsedUsed;
			if (mModifier.isFinished()) {
				mModifier.reset();
				if (secondsElapsedUsed <= 0) {
					break;
				}
			}
		}
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		super.reset();
		mModifier.reset();
	}
}
