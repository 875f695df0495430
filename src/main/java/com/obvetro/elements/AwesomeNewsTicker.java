/*
 * Scrolls one red text line leftwards through a clipped strip and lets the user drag it. The text
 * starts just past the right edge at sX and moves to eX, where it is fully past the left edge. The
 * listener then puts it back at sX and starts again. A touch stops the move and drags the text; on
 * release the text is clamped between eX and sX and resumes from there.
 */
package com.obvetro.elements;

import android.graphics.Color;

import com.obvetro.managers.ResourceManager;
import com.obvetro.utils.ClipHUDEntity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class AwesomeNewsTicker extends ClipHUDEntity{

	Text infoText;
	String mText;
	Scene mScene;
	int textLength;
	float mWidth;
	float mSpeed;
	float sX;
	float eX;
	int offset=1;
	float tX=0;
	
	public AwesomeNewsTicker(Scene scene, String text, float width ,float charsPerSec){
		mText = text;
		mScene=scene;
		mWidth=width;
		mSpeed=charsPerSec;
		setClippingEnabled(true);
        setHeight(22*ResourceManager.mScale);
        setWidth(width);
        sX = getWidth()+20*ResourceManager.mScale;
		addText();
	}
	
	private void addText() {
				
		infoText = new Text(sX, getHeight()/2, ResourceManager.MainFont, mText, ResourceManager.getActivity().getVertexBufferObjectManager()){
			
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				boolean handled = true;
				if(pSceneTouchEvent.isActionDown()){
					clearEntityModifiers();
					tX=pSceneTouchEvent.getX();
				}else if(pSceneTouchEvent.isActionMove()){
					// tX is set only on press, so each move event shifts the text by 8% of the
					// whole finger offset since the press.
					setX(getX()+(pSceneTouchEvent.getX()-tX)*0.08f);
				}else if(pSceneTouchEvent.isActionUp()){
					if(getX()>sX)
						setX(sX);
					if(getX()<eX)
						setX(eX);
					registerMod();
				}else{
					handled=false;
				}
				return handled;
			}
		};
		infoText.setAnchorCenterX(0);
		infoText.setColor(Color.parseColor("#d00b0b"));
        // eX must be set before registerMod, which needs it to work out the duration.
        eX = -getWidth()/2 - infoText.getWidth();
        registerMod();
		attachChild(infoText);
	}
	
	IEntityModifier.IEntityModifierListener listener =  new IEntityModifier.IEntityModifierListener() {
	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
			infoText.setX(sX);
			registerMod();
		}
	};

	private void registerMod() {
		// Gives the duration for the remaining distance, which is negative, so dividing by -10
		// makes the time positive. For example, with eX -300, text at 200, mSpeed 5 and mScale 1:
		// (-500/5)/-10 = 10 seconds. The speed is therefore 10*mSpeed*mScale pixels per second.
		float time = ((eX-infoText.getX())/mSpeed)/-10/ResourceManager.mScale;
		MoveXModifier moveText = new MoveXModifier(time, infoText.getX(), eX,listener);
		infoText.registerEntityModifier(moveText);
	}
	
	@Override
	public void onDetached() {
		// Stops the looping scroll when the ticker leaves the scene.
		infoText.clearEntityModifiers();
		super.onDetached();
	}
}
