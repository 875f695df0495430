/*
 * A single shared trophy marker. createStation builds a touchable sprite that opens a TrophyLayer
 * when a touch is released. It mounts the sprite on an invisible rotating entity attached at the
 * centre of the Bank sprite, so the trophy orbits that building. The Bank sprite must already
 * exist before createStation is called. The scene passed in receives the touch area.
 */
package com.obvetro.elements;

import com.obvetro.layersUI.TrophyLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class Trophy 
{
	private static final Trophy INSTANCE = new Trophy();
	private boolean mTouchEnabled = false;
	Scene mScene;
	
	public Sprite mSprite;

	public static Trophy getInstance()
	{
		return INSTANCE;
	}
	public void createStation(Scene scene)
	{
		mScene = scene;
		
		mSprite = new Sprite(0,0,ResourceManager.inMap.get("trophy.png"), ResourceManager.getActivity().getVertexBufferObjectManager())
		{
			@Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
		    {
	            // Touch down is consumed without action so the later touch-up reaches this sprite.
	            // Any other action is left unhandled.
	            boolean eventHandled = true;
	            if (pSceneTouchEvent.isActionDown()) {/*Nothing*/}
	            else if (pSceneTouchEvent.isActionUp())
	            {
	            	SceneManager.getInstance().showLayer(
	    					new TrophyLayer(), 
	    					false, false, true);
	            }
	            else 
	            {
	                eventHandled = false;
	            }
	 
	            return eventHandled;
	        }
		};
		// The pivot entity is sized 1300 by 1300 scaled units and spins through 360 degrees every
		// 90 seconds, looping forever.
		Entity circle = new Entity(Bank.getInstance().mSprite.getWidth()/2, Bank.getInstance().mSprite.getHeight()/2, 1300*ResourceManager.mScale, 1300*ResourceManager.mScale);
		circle.registerEntityModifier(new LoopEntityModifier(new RotationModifier(90, 0, 360)));
		scene.registerTouchArea(mSprite);
		// Placing the sprite at the top-centre of the pivot puts it 650 scaled units from the
		// rotation centre, which sets the radius of its orbit.
		mSprite.setPosition(circle.getWidth()/2, circle.getHeight());
		mSprite.setScale(0.9f);
		circle.attachChild(mSprite);
		Bank.getInstance().mSprite.attachChild(circle);
	}
}
