/*
 * Drives a two-tile sprite from touch events. onAreaTouched only sets flags. On later frames
 * onManagedUpdate turns those flags into short scale animations: the button grows while pressed
 * and shrinks when released. A release that counts as a click is acted on only when the shrink
 * finishes. At that point the subclass's onClick runs first, then checkState is read and its tile
 * is shown.
 */
package com.obvetro.buttons;

import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/*
 * GrowToggleButton
 * 
 * A checkbox that presses and clicks like GrowSmallButton. Tile 0 is ticked (state false, the
 * feature on), tile 1 unticked (state true). After onClick it shows the state checkState() returns.
 */
public abstract class GrowToggleButton extends AnimatedSprite {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final float mGROW_DURATION_SECONDS = 0.03f;
	/**
	 * A pressed button scales from 1 to 1.2, and each direction takes 0.03 s.
	 */
	private static final float mNORMAL_SCALE = 1f;
	private static final float mGROWN_SCALE = 1.2f;

	// ===========================================================
	// Fields
	// ===========================================================
	private boolean mIsTouched = false;
	private boolean mIsLarge = false;
	/**
	 * Holds a counted release until the shrink animation finishes and consumes it.
	 */
	private boolean mIsClicked = false;
	private boolean mTouchStartedOnThis = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	public GrowToggleButton(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final boolean pInitialState) {
		// The vertex buffer manager comes from ResourceManager's activity, so that activity must
		// be set before any button is built.
		super(pX, pY, pTiledTextureRegion, ResourceManager.getActivity().getVertexBufferObjectManager());
		showState(pInitialState);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private void showState(boolean pState) {
		this.setCurrentTileIndex(pState ? 1 : 0);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// mIsLarge turns true only when the grow finishes. A release during the grow matches
		// neither branch until then, so the shrink, and with it the click, follows the completed
		// grow.
		if (!mIsLarge && mIsTouched) {
			this.registerEntityModifier(new ScaleModifier(mGROW_DURATION_SECONDS, mNORMAL_SCALE, mGROWN_SCALE) {
				@Override
				protected void onModifierFinished(IEntity pItem) {
					super.onModifierFinished(pItem);
					mIsLarge = true;
				}
			});
		} else if (mIsLarge && !mIsTouched) {
			this.registerEntityModifier(new ScaleModifier(mGROW_DURATION_SECONDS, mGROWN_SCALE, mNORMAL_SCALE) {
				@Override
				protected void onModifierFinished(IEntity pItem) {
					super.onModifierFinished(pItem);
					mIsLarge = false;
					// onClick runs before checkState so the tile shows the state after onClick has
					// changed it. For example, a state that flips from false to true there moves
					// the sprite from tile 0 to tile 1.
					if(mIsClicked){
						onClick();
						mIsClicked = false;
						showState(checkState());
					}
				}
			});
			// Cleared now so the shrink is registered only once.
			mIsLarge = false;
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Local coordinates from 0 to the width and from 0 to the height, edges included, count as
		// inside.
		final boolean inside = !(pTouchAreaLocalX > this.getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > this.getHeight() || pTouchAreaLocalY < 0);
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			// Whether the press began inside decides whether a move back inside re-presses and
			// whether the release can count.
			this.mTouchStartedOnThis = inside;
			mIsTouched = true;
		} else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			// Leaving the bounds cancels the press; coming back re-presses a touch that began here.
			if(!inside){
				mIsTouched = false;
			} else if(this.mTouchStartedOnThis){
				mIsTouched = true;
			}
		} else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			// A release counts only if the touch began inside and has not left the bounds since.
			// Otherwise there is no click and no sound.
			if(mIsTouched && this.mTouchStartedOnThis){
				mIsTouched = false;
				mIsClicked = true;
				this.mTouchStartedOnThis = false;

				SFXManager.playClick(1f, 0.5f);
			}
		}
		// Every event that reaches this area is consumed.
		return true;
	}

	public abstract boolean checkState();

	public abstract void onClick();

}
