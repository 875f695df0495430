// Stand-in for the AndEngine GLES2 AnchorCenter engine: plain logic, no drawing.
package org.andengine.util.modifier;

/**
 * Runs its modifiers one after another; time left over when one finishes goes to the next.
 */
public class SequenceModifier<T> extends BaseModifier<T> {
	private final IModifier<T>[] mSubModifiers;
	private int mCurrentSubModifierIndex;

	@SafeVarargs
	public SequenceModifier(IModifier<T>... pSubModifiers) {
		// An empty array is accepted here, unlike AndEngine, whose constructor throws
		// IllegalArgumentException when given no modifiers.
		super(getTotalDuration(pSubModifiers), null, null);
		mSubModifiers = pSubModifiers;
	}

	private static <T> float getTotalDuration(IModifier<T>[] pSubModifiers) {
		float duration = 0;
		for (IModifier<T> modifier : pSubModifiers) {
			if (modifier.getDuration() < 0) {
				return -1;
			}
			duration += modifier.getDuration();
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
		float secondsElapsedRemaining = pSecondsElapsed;
		while (!mFinished) {
			final IModifier<T> current = mSubModifiers[mCurrentSubModifierIndex];
			secondsElapsedRemaining -= current.onUpdate(secondsElapsedRemaining, pItem);
			if (!current.isFinished()) {
				break;
			}
			mCurrentSubModifierIndex++;
			if (mCurrentSubModifierIndex >= mSubModifiers.length) {
				mFinished = true;
				onModifierFinished(pItem);
			} else if (secondsElapsedRemaining <= 0 && mSubModifiers[mCurrentSubModifierIndex].getDuration() != 0) {
				break;
			}
		}
		return pSecondsElapsed - secondsElapsedRemaining;
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentSubModifierIndex = 0;
		for (IModifier<T> modifier : mSubModifiers) {
			modifier.reset();
		}
	}
}
