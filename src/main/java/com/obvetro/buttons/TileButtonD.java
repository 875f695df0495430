/*
 * Implements an abstract tiled-sprite button that shows its state through tiles alone: 0 normal, 1
 * pressed, 2 disabled. onAreaTouched tracks mIsTouched and mTouchStartedOnThis. A release that
 * ends a press which began inside the bounds while enabled plays the click sound and calls
 * onClick. onManagedUpdate rewrites the tile on every update from mIsTouched and mIsEnabled, so
 * setEnabled shows on the next update.
 */
package com.obvetro.buttons;

import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

// ====================================================================================================
public abstract class TileButtonD extends AnimatedSprite
{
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
	public TileButtonD(float pX, float pY, ITiledTextureRegion pTextureRegion) 
	{
    	super(	pX,
    			pY,
    			pTextureRegion,
    			ResourceManager.getActivity().getVertexBufferObjectManager()
    			);  
	}

	/**
	 * Builds and attaches a new Text at the midpoint of the sprite's current size. mText holds
	 * only the latest one.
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
		
		// Runs before the enabled check below, so when disabled and untouched, tile 0 set here is
		// replaced by tile 2 in the same update. The region therefore needs at least three tiles.
		if (mIsTouched){
			this.setCurrentTileIndex(1);
		} else if (!mIsTouched){
			this.setCurrentTileIndex(0);
		}
		
		// Tile 2 shows the disabled state
		if (mIsEnabled){
			if(this.getCurrentTileIndex() != 0 && mIsTouched == false) {
				this.setCurrentTileIndex(0);
			}			
		} else {
			// Waits for mIsTouched to be false, so a button disabled mid-press keeps tile 1 until
			// the press is released or slides off.
			if(this.getCurrentTileIndex() != 2 && mIsTouched == false) {
				this.setCurrentTileIndex(2);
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
		    // Coordinates outside 0..width by 0..height mark a press that began off the button.
		    // While disabled, only this is recorded and mIsTouched stays false.
		    if (pTouchAreaLocalX > this.getWidth() 		||	// RIGHT
		    	pTouchAreaLocalX < 0.0			|| 	// LEFT 
		    	pTouchAreaLocalY > this.getHeight() ||  // TOP
		    	pTouchAreaLocalY < 0.0f)
				mTouchStartedOnThis = false;
			else mTouchStartedOnThis = true;
		    
		    if (this.mIsEnabled) this.mIsTouched = true;
	    }
	    else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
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
		    // button. Both flags are cleared before the sound and onClick.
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
