/*
 * Implements an abstract text label that acts as a button, leaving onClick to subclasses.
 * onAreaTouched turns the touch stream into two flags, mIsTouched and mTouchStartedOnThis, and
 * onManagedUpdate reads mIsTouched on each update to register a short grow or shrink
 * ScaleModifier. A click sound and onClick follow only a release that ends a press which began
 * inside the bounds while enabled. setInitialScale sets the base that both scale animations
 * multiply.
 */
package com.obvetro.buttons;

import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;

// ====================================================================================================
public abstract class TextButton extends Text
{
	// ====================================================================================================
	// CONST
	// ====================================================================================================
	private static final float mDISABLED_ALPHA				= 0.0f;
	/**
	 * Applied only by setEnabledDirect. setEnabled changes whether presses register but leaves the
	 * drawn alpha alone, while disabling through setEnabledDirect hides the text at alpha 0.
	 */
	private static final float mENABLED_ALPHA				= 1.0f;
	
	private static final float mGROWN_SCALE_DEFAULT 		= 1.2f;
	private static final float mNORMAL_SCALE_DEFAULT 		= 1.0f;
	private static final float mGROW_DURATION_SECONDS		= 0.05f;
	private static final float mALPHA_DURATION_SECONDS		= 0.5f;
	
	// ====================================================================================================
	// MEMBERS
	// ====================================================================================================
	public boolean mIsEnabled = true;
	private Text mText;
	
	// Scaling variables
	private float mNormalScale = mNORMAL_SCALE_DEFAULT;
	private float mGrownScale = mGROWN_SCALE_DEFAULT;
	private float mInitialScale = mNORMAL_SCALE_DEFAULT;
	private boolean mIsTouched = false;
	/**
	 * True from the update that registers a grow until one registers a shrink, so each press or
	 * release registers a single modifier.
	 */
	private boolean mIsLarge = false;
	private boolean mTouchStartedOnThis = false;

	
	// ====================================================================================================
	// CONSTRUCTOR
	// ====================================================================================================
	public TextButton(float pX, float pY, Font pFont, String pText) 
	{
		// Text
    	super(	pX,
    			pY,
    			pFont,
    			pText,
    			ResourceManager.getActivity().getVertexBufferObjectManager()
    			);  
	}

	// ====================================================================================================
	@Override 
	protected void onManagedUpdate(float pSecondsElapsed) 
	{ 
		super.onManagedUpdate(pSecondsElapsed);
		
		// Grow only while pressed and not already large; mIsLarge is set as the grow is registered,
		// so one press registers one grow modifier instead of one per frame.
		if(!mIsLarge && mIsTouched){
			//grow this button
			registerEntityModifier(new ScaleModifier(mGROW_DURATION_SECONDS, mInitialScale*mNormalScale, mInitialScale*mGrownScale));
			// Example: after setInitialScale(2), the grow takes the scale from 2.0 to 2.4 over
			// 0.05 s, and the shrink below takes it from 2.4 back to 2.0.
			mIsLarge = true;
		}else if(mIsLarge && !mIsTouched){
			//shrink this button
			registerEntityModifier(new ScaleModifier(mGROW_DURATION_SECONDS, mInitialScale*mGrownScale, mInitialScale*mNormalScale) {
				@Override
				protected void onModifierFinished(IEntity pItem) {
					super.onModifierFinished(pItem);
					mIsLarge = false;
				}
			});		
			// Cleared as soon as the shrink is registered, not when it ends, so a press on the
			// next update can register a grow while the shrink is still running.
			mIsLarge = false;
		}
	}
	
	/**
	 * Sets the current scale and the base that later grow and shrink animations multiply.
	 */
	public void setInitialScale(float pScaleFactor){
		setScale(pScaleFactor);
		mInitialScale = pScaleFactor;
	}
	
	// ====================================================================================================
	// TOUCH
	// ====================================================================================================
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
	{  
		//========================================================================//
		//						UPDATE VARIABLES							  //
		//////////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////////
		
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
		    // Coordinates outside 0..width by 0..height mark a press that began off the button,
		    // and points on the edges count as inside. A disabled button still records this but
		    // never becomes touched.
		    if (pTouchAreaLocalX > this.getWidth() 		||	// RIGHT
		    	pTouchAreaLocalX < 0.0			|| 	// LEFT 
		    	pTouchAreaLocalY > this.getHeight() ||  // TOP
		    	pTouchAreaLocalY < 0.0f)
				mTouchStartedOnThis = false;
			else mTouchStartedOnThis = true;
		    
		    if (this.mIsEnabled) this.mIsTouched = true;
	    }
	    else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			// Sliding off clears the pressed state, which shrinks the button. Sliding back on
			// restores it only for a press that began inside while the button is enabled.
			if (pTouchAreaLocalX > this.getWidth() 		||	// RIGHT
			    pTouchAreaLocalX < 0.0			|| 	// LEFT 
			    pTouchAreaLocalY > this.getHeight() ||  // TOP
			    pTouchAreaLocalY < 0.0f){
						if (this.mIsTouched) this.mIsTouched = false;	    		
					}
			else if (this.mTouchStartedOnThis && !this.mIsTouched && this.mIsEnabled) this.mIsTouched = true;
	    }
	    else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
		    // Example on a 100 by 40 button: down at (10,5), a move to (120,5), then up there.
		    // mIsTouched is already false, so no click fires, and mTouchStartedOnThis stays set
		    // until the next ACTION_DOWN.
		    if (this.mIsTouched && mTouchStartedOnThis){
		    	this.mIsTouched = false;
				mTouchStartedOnThis = false;
		    	SFXManager.playClick(1.0f,0.5f);
		    	onClick();
		    } 		
	    }
		return true; 
	}
	
	// ====================================================================================================
	public void setEnabled(boolean pData){ mIsEnabled = pData;}
	public void setEnabledDirect(boolean pData){
		if(pData == true){
			this.setAlpha(mENABLED_ALPHA);
		}else{
			this.setAlpha(mDISABLED_ALPHA);
		}
		mIsEnabled = pData;
	}
	public abstract void onClick();
	
	// ====================================================================================================
}
// ====================================================================================================
