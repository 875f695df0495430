/*
 * Implements an abstract tiled-sprite button, leaving onClick to subclasses. onAreaTouched turns
 * the touch stream into mIsTouched and mTouchStartedOnThis. On each update, onManagedUpdate reads
 * these flags to show tile 1 while pressed and tile 0 otherwise, and sets the sprite and any label
 * to alpha 0.5 while disabled. A click sound and onClick follow only a release that ends a press
 * which began inside the bounds while enabled.
 */
package com.obvetro.buttons;

import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

// ====================================================================================================
public abstract class TileButton extends AnimatedSprite
{
	// ====================================================================================================
	// CONST
	// ====================================================================================================
	private static final float mDISABLED_ALPHA				= 0.5f;
	private static final float mENABLED_ALPHA				= 1.0f;
	
	private static final float mGROWN_SCALE_DEFAULT 		= 1.4f;
	private static final float mNORMAL_SCALE_DEFAULT 		= 1.0f;
	
	// ====================================================================================================
	// MEMBERS
	// ====================================================================================================
	public boolean mIsEnabled = true;
	private Text mText;

	private boolean mIsTouched = false;
	private boolean mIsClicked = false;
	private boolean mTouchStartedOnThis = false;
	// ====================================================================================================
	// CONSTRUCTOR
	// ====================================================================================================
	public TileButton(float pX, float pY, ITiledTextureRegion pTextureRegion) 
	{
    	super(	pX,
    			pY,
    			pTextureRegion,
    			ResourceManager.getActivity().getVertexBufferObjectManager()
    			);  
	}

	/**
	 * Each call builds a new Text at the midpoint of the sprite's current size and attaches it as
	 * a child. mText holds the one from the latest call, and only that one has its alpha follow
	 * the enabled state.
	 */
	public void setText(String pText){
		mText = new Text(
    			this.getWidth()/2,
    			this.getHeight()/2,
    			ResourceManager.MainFont,
    			pText,
    			this.getVertexBufferObjectManager());
    	this.attachChild(mText);		
	}
	
	// ====================================================================================================
	@Override 
	protected void onManagedUpdate(float pSecondsElapsed) 
	{ 
		super.onManagedUpdate(pSecondsElapsed);
		
		if (mIsTouched){
			// Index 1 is shown while pressed, so the tiled region needs at least two tiles.
			this.setCurrentTileIndex(1);
		} else if (!mIsTouched){
			this.setCurrentTileIndex(0);
		}
		
		if (mIsEnabled){
			// Alpha is written only when it differs from the target, and the label, if any, is set
			// together with the sprite.
			if(this.getAlpha() != mENABLED_ALPHA) {
				this.setAlpha(mENABLED_ALPHA);
				if(mText != null) mText.setAlpha(mENABLED_ALPHA);
			}
			
		} else {
			if(this.getAlpha() != mDISABLED_ALPHA) {
				this.setAlpha(mDISABLED_ALPHA);
				if(mText != null) mText.setAlpha(mDISABLED_ALPHA);
			}
		}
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
		    // and edge points count as inside. While disabled, this is recorded but mIsTouched
		    // stays false.
		    if (pTouchAreaLocalX > this.getWidth() 		||	// RIGHT
		    	pTouchAreaLocalX < 0.0			|| 	// LEFT 
		    	pTouchAreaLocalY > this.getHeight() ||  // TOP
		    	pTouchAreaLocalY < 0.0f)
				mTouchStartedOnThis = false;
			else mTouchStartedOnThis = true;
		    
		    if (this.mIsEnabled) this.mIsTouched = true;
	    }
	    else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			// Example on a 100 by 40 sprite: down at (10,5), a move to (120,5) clears the pressed
			// tile, and a move back to (50,5) restores it because the press began inside.
			if (pTouchAreaLocalX > this.getWidth() 		||	// RIGHT
			    pTouchAreaLocalX < 0.0			|| 	// LEFT 
			    pTouchAreaLocalY > this.getHeight() ||  // TOP
			    pTouchAreaLocalY < 0.0f){
						if (this.mIsTouched) this.mIsTouched = false;	    		
					}
			else if (this.mTouchStartedOnThis && !this.mIsTouched && this.mIsEnabled) this.mIsTouched = true;
	    }
	    else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
		    // A release counts only if the press began inside and the pointer is still on the
		    // button. Both flags are cleared before the sound and onClick run.
		    if (this.mIsTouched && mTouchStartedOnThis){
		    	this.mIsTouched = false;
		    	this.mIsClicked = true;
				mTouchStartedOnThis = false;
		    	SFXManager.playClick(1.0f,0.5f);
		    	onClick();
		    } 		
	    }
		return true; 
	}
	
	// ====================================================================================================
	public void setEnabled(boolean pData){ mIsEnabled = pData;}
	public abstract void onClick();
	
	// ====================================================================================================
}
// ====================================================================================================
