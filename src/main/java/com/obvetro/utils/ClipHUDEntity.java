/*
 * Draws its children through a GL scissor rectangle that matches its own bounds, so anything
 * outside it is clipped. When clipping is off, drawing is passed straight to Entity.
 */
package com.obvetro.utils;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.util.GLState;

public class ClipHUDEntity extends Entity {

	/**
	 * Clipping is on from construction until setClippingEnabled(false).
	 */
	private boolean mClippingEnabled = true;

	public ClipHUDEntity() {
		super();
	}

	public ClipHUDEntity(float pX, float pY) {
		super(pX, pY);
	}

	public ClipHUDEntity(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public boolean isClippingEnabled() {
		return this.mClippingEnabled;
	}

	public void setClippingEnabled(boolean pClippingEnabled) {
		this.mClippingEnabled = pClippingEnabled;
	}

	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
		if (this.mClippingEnabled) {
			// The previous scissor-test state is kept so it can be restored after drawing, leaving
			// any enclosing clip as it was.
			final boolean wasScissorTestEnabled = pGLState.enableScissorTest();

			// Converts scene units to surface pixels from the height ratio alone, then applies it
			// to both axes. For example, a 1080-pixel-high surface with a 540-unit camera gives 2.
			final float zoomFactor = pCamera.getSurfaceHeight() / pCamera.getCameraSceneHeight();

			/* Calculate our position and size in pixels. */
			int x = (int) (this.convertLocalCoordinatesToSceneCoordinates(
					this.convertParentCoordinatesToLocalCoordinates(getX() - mWidth / 2, getY() - mHeight / 2))[0] * zoomFactor);
			// The bottom-left corner (centre minus half size) is mapped from parent to local to
			// scene space, then scaled to pixels. This is computed once for x and again for y.
			int y = (int) (this.convertLocalCoordinatesToSceneCoordinates(
					this.convertParentCoordinatesToLocalCoordinates(getX() - mWidth / 2, getY() - mHeight / 2))[1] * zoomFactor);
			// A 200 by 100 entity at zoom 2 gives a 400 by 200 pixel scissor box; the casts
			// truncate any fraction.
			int width = (int) (mWidth * zoomFactor);
			int height = (int) (mHeight * zoomFactor);

			/* Clip to our bounds. */
			pGLState.glPushScissor(x, y, width, height);

			/* Draw the children. */
			super.onManagedDraw(pGLState, pCamera);

			/* Unclip the scissor test. */
			pGLState.glPopScissor();

			/* Restore the old state of scissor test. */
			pGLState.setScissorTestEnabled(wasScissorTestEnabled);
		} else {
			// With clipping off, children draw with whatever scissor state is already in effect.
			super.onManagedDraw(pGLState, pCamera);
		}
	}
}
