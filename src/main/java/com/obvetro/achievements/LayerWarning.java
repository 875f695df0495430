/*
 * Shows a full-screen warning layer with a title, a wrapped message and two touchable text
 * buttons. The first time the layer loads, it builds its content once and attaches it. Touching
 * "Enter" opens the tutorial layer and touching "Quit" ends the process. Both buttons act only
 * when the finger lifts, and hiding the layer is handed to the scene manager.
 */
package com.obvetro.achievements;

import android.graphics.Color;

import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;

public class LayerWarning extends ManagedLayer {

	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	private static Sprite mBGR;
	DatabaseManager mDB;
	
	@Override
	public void onHideLayer() 
	{
		SceneManager.getInstance().hideLayer();
	}

	@Override
	public void onLoadLayer() 
	{
		SFXManager.musicInBGR();
		
		// The content is built only once per instance, so reloading this layer does not stack
		// duplicate children or register the buttons twice.
		if(!mHasLoaded)
		{
			mHasLoaded = true;

			// Background
			Rectangle fadableBGRect = new Rectangle(
					ResourceManager.getInstance().cameraWidth / 2.0f,
					ResourceManager.getInstance().cameraHeight / 2.0f,
					ResourceManager.getInstance().cameraWidth * 2,
					ResourceManager.getInstance().cameraHeight * 2,
					ResourceManager.getActivity().getVertexBufferObjectManager());
			// An alpha of 1.0f makes the background fully opaque, hiding whatever is drawn behind
			// the layer.
			fadableBGRect.setColor(0, 0, 0, 1.0f);
			this.attachChild(fadableBGRect);
			
			
			addItems();
		}
	}

	@Override
	public void onShowLayer() 
	{
	}

	@Override
	public void onUnloadLayer() 
	{	
	}

	private void addItems()
	{
					// add the items to layer
					addInfoText();
	}
	


	private void addInfoText() {


		//title
		final Text mTitleText = new Text(ResourceManager.getInstance().cameraWidth/2.0f,ResourceManager.getInstance().cameraHeight-50f*ResourceManager.mScale, ResourceManager.BigFont, "Unsupported Device!", ResourceManager.getActivity().getVertexBufferObjectManager());
		mTitleText.setScale(2f);
		mTitleText.setColor(Color.RED);

		// The text sits halfway between cameraBottom and cameraHeight. It can hold up to 1000
		// characters and wraps by whole words at 600 × mScale, so it is 600 units wide when the
		// scale is 1.
		final Text mDescText = new Text(ResourceManager.getInstance().cameraWidth/2.0f,(ResourceManager.getInstance().cameraHeight+ResourceManager.getInstance().cameraBottom)/2.0f, ResourceManager.BigFont, "It seems your device is not powerful enough to run Weed Planet smoothly. " +
				"For optimal game experience we recommend using a Dual Core device with at least 1GB of RAM. " +
				"While you can still try to play the game, some visual effects will be disabled and you might experience some lag or even crashes. " +
				"You've been warned ;)",
				1000, new TextOptions(AutoWrap.WORDS, ResourceManager.mScale*600f, HorizontalAlign.CENTER, 0.0f) ,ResourceManager.getActivity().getVertexBufferObjectManager());
		mDescText.setScale(1.1f);
		
		// enter button
		final Text mContinueText = new Text(ResourceManager.getInstance().cameraWidth/2.0f + 150f * ResourceManager.mScale,ResourceManager.getInstance().cameraBottom + 40f * ResourceManager.mScale, ResourceManager.BigFont, "Enter", ResourceManager.getActivity().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				// Acting only on action-up means one tap fires once; returning true uses up the
				// event, and returning false lets down and move events pass through.
				if (pSceneTouchEvent.isActionUp())
				{
					SFXManager.playClick(1f, 0.5f);
					SceneManager.getInstance().showLayer(new LayerTutorial(), false, false, true);
					return true;
				}
				return false; 
			}

		};
		mContinueText.setScale(2f);
		mContinueText.setColor(Color.RED);
		registerTouchArea(mContinueText);
		
		//exit
		final Text mExitText = new Text(ResourceManager.getInstance().cameraWidth/2.0f - 150f * ResourceManager.mScale,ResourceManager.getInstance().cameraBottom + 40f * ResourceManager.mScale, ResourceManager.BigFont, "Quit", ResourceManager.getActivity().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionUp())
				{
					SFXManager.playClick(1f, 0.5f);
					// The process ends at once, so the return after it is never reached.
					System.exit(0);
					return true;
				}
				return false; 
			}

		};
		mExitText.setScale(2f);
		mExitText.setColor(Color.RED);
		registerTouchArea(mExitText);
		
		    // Children are drawn in the order they are attached, so the title added last is drawn
		    // on top.
		    attachChild(mExitText);
		    attachChild(mContinueText);
		    attachChild(mDescText);
		    attachChild(mTitleText);
	}
	
}
