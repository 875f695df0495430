// Stand-in for the AndEngine GLES2 AnchorCenter engine: plain logic, no drawing.
package org.andengine.util.modifier;

/**
 * Runs its modifiers together; finished when the last of them finishes (never, if one loops).
 */
public class ParallelModifier<T> extends BaseModifier<T> {
	private final IModifier<T>[] mSubModifiers;

	@SafeVarargs
	public ParallelModifier(IModifier<T>... pSubModifiers) {
		// An empty array is accepted here, unlike AndEngine, whose constructor throws
		// IllegalArgumentException when given no modifiers.
		super(getMaximumDuration(pSubModifiers), null, null);
		mSubModifiers = pSubModifiers;
	}

	private static <T> float getMaximumDuration(IModifier<T>[] pSubModifiers) {
		float duration = 0;
		for (IModifier<T> modifier : pSubModifiers) {
			if (modifier.getDuration() < 0) {
				return -1;
			}
			duration = Math.max(duration, modifier.getDuration());
		}
		return duration;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, T pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onModifierStarted(pItem);
		}
		float secondsElapsedUsed = 0;
		boolean allFinished = true;
		for (IModifier<T> modifier : mSubModifiers) {
			if (!modifier.isFinished()) {
				secondsElapsedUsed = Math.max(secondsElapsedUsed, modifier.onUpdate(pSecondsElapsed, pItem));
			}
			allFinished &= modifier.isFinished();
		}
		if (!allFinished) {
			return pSecondsElapsed;
		}
		mFinished = true;
		onModifierFinished(pItem);
		return secondsElapsedUsed;
	}

	@Override
	public void reset() {
		super.reset();
		for (IModifier<T> modifier : mSubModifiers) {
			modifier.reset();
		}
	}
}
