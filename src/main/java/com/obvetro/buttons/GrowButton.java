/*
 * A sprite button that scales up while pressed and scales back when released or when the finger
 * slides off. It calls onClick once the shrink finishes after a release that counts as a click.
 * onAreaTouched only sets flags, and onManagedUpdate reads them each frame to start the scale
 * modifiers and set alpha from the enabled state. As a result, onClick runs on the update pass and
 * not inside the touch event.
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

public abstract class GrowButton extends Sprite {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final float mGROW_DURATION_SECONDS = 0.05f;
	/**
	 * At 0.05 seconds the grow or shrink spans about three frames at 60 frames per second.
	 */
	private static final float mNORMAL_SCALE_DEFAULT = 1f;
	private static final float mGROWN_SCALE_DEFAULT = 1.4f;
	private static final float mENABLED_ALPHA = 1.0f;
	private static final float mDISABLED_ALPHA = 0.5f;
	
	
	// ===========================================================
	// Fields
	// ===========================================================
	private Text mText;
	
	/**
	 * Read every frame: a disabled button is drawn at half alpha and does not enter the pressed
	 * state.
	 */
	public boolean mIsEnabled = true;

	private float mNormalScale = mNORMAL_SCALE_DEFAULT;
	private float mGrownScale = mGROWN_SCALE_DEFAULT;

	/**
	 * mIsTouched means a press is currently inside; mIsLarge means grown or growing; mIsClicked
	 * waits for the shrink to end; mTouchStartedOnThis marks a press that began inside the bounds.
	 */
	private boolean mIsTouched = false;
	private boolean mIsLarge = false;
	private boolean mIsClicked = false;
	private boolean mTouchStartedOnThis = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	public GrowButton(final float pX, final float pY, final ITextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion, ResourceManager.getActivity().getVertexBufferObjectManager());
	}

	// ===========================================================
	// Getters and Setters
	// ===========================================================

	public void setScales(float pNormalScale, float pGrownScale){
		mNormalScale = pNormalScale;
		mGrownScale = pGrownScale;
		// Applies the normal scale at once so the button rests at the size it shrinks back to.
		this.setScale(pNormalScale);
	}
	
	public void setText(final String buttonText){
		// Each call attaches a new centred Text, and the field keeps only the latest one for alpha
		// updates.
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
			// Clearing mIsLarge right away lets a new press during the shrink start a fresh grow;
			// the finish callback then fires any pending click.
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

		// Alpha is only written when it differs, so an unchanged state costs nothing each frame.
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

			// Local coordinates outside 0..width or 0..height mean the press began off the button,
			// for example x = -3 on a button 100 wide.
			if(pTouchAreaLocalX > this.getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > this.getHeight() || pTouchAreaLocalY < 0){
				this.mTouchStartedOnThis = false;
			} else {
				this.mTouchStartedOnThis = true;
			}

			if(mIsEnabled){
				mIsTouched = true;
			}
		} else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			// Sliding out cancels the press; sliding back in restores it only for a press that
			// started here, and only while enabled.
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

			// Only the click flag and sound happen now; onClick waits until the shrink modifier
			// finishes, about 0.05 seconds later.
			if(mIsTouched && this.mTouchStartedOnThis){
				mIsTouched = false;
				mIsClicked = true;
				this.mTouchStartedOnThis = false;
				
				SFXManager.playClick(1f, 0.5f);
			}
		}
		// Every event is reported handled, whatever its action or position.
		return true;
	}

	public void setEnabled(boolean enabled){
		mIsEnabled = enabled;
	}

	public abstract void onClick();

}
