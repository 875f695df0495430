/*
 * Pressing scales the sprite up, releasing or sliding off scales it back, and alpha is set every
 * frame from the enabled flag. The touch handler only records flags, and onManagedUpdate turns
 * them into ScaleModifiers. A recorded click therefore reaches onClick from the shrink modifier's
 * finish on the update pass, not from the touch event.
 */
package com.obvetro.buttons;

import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

/*
 * GrowSmallButton
 * 
 * Same as GrowButton, made for smaller buttons:
 * smaller grown scale and shorter grow duration.
 * As in GrowButton, onClick fires after a press that began on the button is released on it.
 */
public abstract class GrowSmallButton extends Sprite {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final float mGROW_DURATION_SECONDS = 0.03f;
	/**
	 * 0.03 seconds is about two frames at 60 frames per second, and the default grown size is 1.2
	 * times normal.
	 */
	private static final float mNORMAL_SCALE_DEFAULT = 1f;
	private static final float mGROWN_SCALE_DEFAULT = 1.2f;
	private static final float mENABLED_ALPHA = 1.0f;
	private static final float mDISABLED_ALPHA = 0.5f;


	// ===========================================================
	// Fields
	// ===========================================================
	private Text mText;

	/**
	 * Checked each frame for alpha, and on every down or move before a press is accepted.
	 */
	public boolean mIsEnabled = true;

	private float mNormalScale = mNORMAL_SCALE_DEFAULT;
	private float mGrownScale = mGROWN_SCALE_DEFAULT;

	/**
	 * Set by the touch handler and read by the update: pressed inside now, grown or growing, click
	 * awaiting the shrink, and press began inside.
	 */
	private boolean mIsTouched = false;
	private boolean mIsLarge = false;
	private boolean mIsClicked = false;
	private boolean mTouchStartedOnThis = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	public GrowSmallButton(final float pX, final float pY, final ITextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion, ResourceManager.getActivity().getVertexBufferObjectManager());
	}

	// ===========================================================
	// Getters and Setters
	// ===========================================================

	public void setScales(float pNormalScale, float pGrownScale){
		mNormalScale = pNormalScale;
		mGrownScale = pGrownScale;
		// Setting the normal scale straight away keeps the resting size in step with what the
		// shrink returns to.
		this.setScale(pNormalScale);
	}

	public void setText(final String buttonText){
		// A fresh Text is attached at the centre on every call; the field keeps only the newest
		// one for alpha changes.
		mText = new Text(this.getWidth()/2, this.getHeight()/2, ResourceManager.MainFont, buttonText, this.getVertexBufferObjectManager());
		this.attachChild(mText);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (!mIsLarge && mIsTouched) {
			this.registerEntityModifier(new ScaleModifier(mGROW_DURATION_SECONDS, mNormalScale, mGrownScale));
			// Set at once, like the shrink below, so the grow is registered once and not on every
			// frame until it finishes.
			mIsLarge = true;
		} else if (mIsLarge && !mIsTouched) {
			// mIsLarge is cleared before the shrink ends, so a press arriving mid-shrink starts a
			// new grow; the pending click fires from the finish callback.
			this.registerEntityModifier(new ScaleModifier(mGROW_DURATION_SECONDS, mGrownScale, mNormalScale) {
				@Override
				protected void onModifierFinished(IEntity pItem) {
					super.onModifierFinished(pItem);
					mIsLarge = false;
					if(mIsClicked){
						onClick();
						mIsClicked = false;
					}
				}
			});
			mIsLarge = false;

		}

		// Skipping the write when alpha already matches avoids repeating the same set every frame.
		if(mIsEnabled){
			if(this.getAlpha() != mENABLED_ALPHA) {
				this.setAlpha(mENABLED_ALPHA);
				if (mText != null) mText.setAlpha(mENABLED_ALPHA);	
			}
		} else if(this.getAlpha() != mDISABLED_ALPHA) {
			this.setAlpha(mDISABLED_ALPHA);
			if (mText != null) mText.setAlpha(mDISABLED_ALPHA);	
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){

			// Outside the local bounds, such as y = 120 on a button 80 high, the press did not
			// begin here and cannot later become a click.
			if(pTouchAreaLocalX > this.getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > this.getHeight() || pTouchAreaLocalY < 0){
				this.mTouchStartedOnThis = false;
			} else {
				this.mTouchStartedOnThis = true;
			}

			// A disabled button still records where the press began but does not enter the pressed
			// state.
			if(mIsEnabled){
				mIsTouched = true;
			}
		} else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			// Leaving the bounds drops the pressed state; re-entering restores it only if the
			// press began here and the button is enabled.
			if(pTouchAreaLocalX > this.getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > this.getHeight() || pTouchAreaLocalY < 0){
				if(mIsTouched){
					mIsTouched = false;
				}
			} else {
				if(this.mTouchStartedOnThis && !mIsTouched){
					if(mIsEnabled){
						mIsTouched = true;
					}
				}
			}
		} else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){

			// Only the flag and the sound happen now; onClick waits for the shrink, roughly 0.03
			// seconds.
			if(mIsTouched && this.mTouchStartedOnThis){
				mIsTouched = false;
				mIsClicked = true;
				this.mTouchStartedOnThis = false;
				
				SFXManager.playClick(1f, 0.5f);
			}
		}
		// Returns true for every action, so the event is always reported handled.
		return true;
	}

	public void setEnabled(boolean enabled){
		mIsEnabled = enabled;
	}

	public abstract void onClick();

}
