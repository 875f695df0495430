package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * A {@link CubicBezierCurveMoveModifier} that rotates a {@link IEntity} according to the path of that bezier curve.
 * 
 */
public class RotateCubicBezierModifier extends CubicBezierCurveMoveModifier {
	// ===========================================================
	// Constructors
	// ===========================================================
	/**
	 * Creates a modifier that moves on a Cubic Bezier Curve.
	 * 
	 * @param pDuration
	 *            By which duration to move the entity from point to point.
	 * @param pX0
	 *            starting entity x-coordinate
	 * @param pY0
	 *            starting entity y-coordinate
	 * @param pX1
	 *            x-coordinate of Control Point 1
	 * @param pY1
	 *            y-coordinate of Control Point 1
	 * @param pX2
	 *            x-coordinate of Control Point 2
	 * @param pY2
	 *            y-coordinate of Control Point 2
	 * @param pX3
	 *            x-coordinate of Ending Point
	 * @param pY3
	 *            y-coordinate of Ending Point
	 * @param pListener
	 *            is called when the modifier stops or finishes.
	 * @param pEaseFunction
	 *            define the effect.
	 */
	public RotateCubicBezierModifier(final float pDuration, final float pX0, final float pY0, final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pX0, pY0, pX1, pY1, pX2, pY2, pX3, pY3, pListener, pEaseFunction);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		// Read the position before super moves the entity. The heading is the direction of this
		// frame's step, so reading it after the move would give a zero difference. A frame with no
		// movement gives no direction to follow, so it keeps the previous heading.
		final float x0 = pEntity.getX();
		// The differences are old minus new. For example, a step of +10 in x gives atan2(0, -10) =
		// 180 degrees, which is negated to -180, plus 90 = -90.
		final float y0 = pEntity.getY();
		/* Move entity according to bezier curve path. */
		super.onManagedUpdate(pSecondsElapsed, pEntity);
		/* The angle by which to rotate the entity. */
		final float az = MathUtils.radToDeg(-MathUtils.atan2(y0 - pEntity.getY(), x0 - pEntity.getX()));
		/* Rotate entity. */
		if (x0 != pEntity.getX() || y0 != pEntity.getY()) {
			pEntity.setRotation(az + 90);
		}
	}
}
