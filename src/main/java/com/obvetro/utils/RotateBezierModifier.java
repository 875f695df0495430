/*
 * Moves an entity along a cubic Bezier path and also turns it to match its heading on every
 * update. The heading comes from comparing the position before and after the parent modifier moves
 * it.
 */
package com.obvetro.utils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.CubicBezierCurveMoveModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.IEaseFunction;

public class RotateBezierModifier extends CubicBezierCurveMoveModifier {
	public RotateBezierModifier(float pDuration, float pX1, float pY1, float pX2, float pY2, float pX3, float pY3,
			float pX4, float pY4, IEntityModifier.IEntityModifierListener pEntityModifierListener,
			IEaseFunction pEaseFunction) {
		super(pDuration, pX1, pY1, pX2, pY2, pX3, pY3, pX4, pY4, pEntityModifierListener,
				pEaseFunction);
	}

	public RotateBezierModifier(float pDuration, float pX1, float pY1, float pX2, float pY2,
			float pX3, float pY3, float pX4, float pY4) {
		super(pDuration, pX1, pY1, pX2, pY2, pX3, pY3, pX4, pY4);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed, IEntity pEntity) {
		// The position before this step's move is needed to work out the heading.
		final float oldX = pEntity.getX();
		final float oldY = pEntity.getY();

		super.onManagedUpdate(pSecondsElapsed, pEntity);

		// The difference is old minus new, which points opposite to the direction of travel. A
		// move of one unit to the right gives deltaX -1 and deltaY 0, so atan2 gives 180 degrees,
		// negated to -180, and adding 90 gives a rotation of -90. With no movement, both deltas
		// are 0, atan2 gives 0 and the rotation becomes 90.
		final float deltaX = oldX - pEntity.getX();
		final float deltaY = oldY - pEntity.getY();

		// Face the entity along its direction of travel
		pEntity.setRotation(MathUtils.radToDeg(-MathUtils.atan2(deltaY, deltaX)) + 90);
	}
}
