/*
 * Abstract base for building panels that share one sliding background sprite, a dimming backdrop,
 * a close button and an animated content slot. onLoadLayer builds the scene once, calls the
 * subclass's setupLayer after the background sprite is attached, and then shows a BuildingInfo for
 * the layer's angle. loadDisplay swaps content by shrinking the old entity away and growing the
 * new one in. The background, the content entities and mScene are static, so all instances share
 * them and the layer loaded most recently owns them.
 */
package com.obvetro.layersUI;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.buttons.TileButton;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.layersUI.elements.BuildingInfo;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public abstract class BaseBuildingLayer extends ManagedLayer 
{
	public static Scene mScene;
	
	static Sprite mBGR;
	private Sprite TitleText;
	abstract public void setupLayer();
	
    public int mAngle;
    public int mID;

    /**
     * Entity now shown in the content slot; it is null until the first loadDisplay, which is why
     * hideEntity checks for null.
     */
    static Entity mCurrentEntity;
    
	static Entity mNextEntity;
	
    public BaseBuildingLayer () { }

    /**
     * Looks up the building id for the given angle in the database.
     */
    public BaseBuildingLayer (int angle) { mAngle = angle; mID = ResourceManager.mDB.getHouseIDByAngle(angle); }
    public BaseBuildingLayer (int id, int angle) 
    { 
    	mAngle = angle; mID = id; 
    }
    
    /**
     * Fired when slideOut ends. Teardown of mBGR is deferred to the update thread and skips
     * dispose if the sprite is already disposed; the layer hide and the tutorial check then run
     * directly in the callback.
     */
    IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener()
   	{
   		@Override
   		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) { };

   		@Override
   		public void onModifierFinished (final IModifier<IEntity> pModifier, final IEntity pItem) 
   		{ 
			ResourceManager.getEngine().runOnUpdateThread (new Runnable()
			{
				@Override
				public void run() {
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					if (!mBGR.isDisposed())
						mBGR.dispose();
				}
			});
			SceneManager.getInstance().hideLayer();  
			AchievementManager.getInstance().tutorialCheck(8);
   		} 
   	};
       /**
        * Slides in from above the camera (camera height plus half the bgr.png height) down to the
        * vertical centre in 0.5 s; slideOut follows the reverse path in 0.3 s and ends with the
        * listener.
        */
       MoveYModifier slideIn = new MoveYModifier(0.5f, ResourceManager.getInstance().cameraHeight + ResourceManager.uiMap.get("bgr.png").getHeight()/2, ResourceManager.getInstance().cameraHeight/2 + ResourceManager.getInstance().cameraBottom);
       MoveYModifier slideOut = new MoveYModifier(0.3f, ResourceManager.getInstance().cameraHeight/2 + ResourceManager.getInstance().cameraBottom, ResourceManager.getInstance().cameraHeight + ResourceManager.uiMap.get("bgr.png").getHeight()/2, listener);        

       @Override
       public void onHideLayer()
       {
       	mBGR.registerEntityModifier(slideOut);
       }

       @Override
       public void onLoadLayer()
       {
       	SFXManager.musicInBGR();
       	if (!mHasLoaded)
       	{
       		mHasLoaded = true;
       		mScene = this;
       		
       		Rectangle fadableBGRect = new Rectangle(ResourceManager.getInstance().cameraWidth/2, ResourceManager.getInstance().cameraHeight/2, ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getActivity().getVertexBufferObjectManager());
       		fadableBGRect.setColor(0.0f, 0.0f, 0.0f, 0.5f);
       		attachChild(fadableBGRect);
       		
           	mBGR = 
           	new Sprite(
           			0.0f, 
           			0.0f, 
           			ResourceManager.uiMap.get("bgr.png"), 
           			ResourceManager.getActivity().getVertexBufferObjectManager());
           	mBGR.setPosition(ResourceManager.getInstance().cameraWidth/2, -mBGR.getHeight());
           	attachChild(mBGR);
           	// setupLayer runs after mBGR exists and is attached, so subclasses can attach their
           	// content to it; the close button is attached after their content.
           	setupLayer();
       		
           	final TileButton mClose = new TileButton(0.0f, 0.0f, ResourceManager.uiMap.get("close.png") ) {
           		@Override
           		public void onClick() {	SceneManager.getInstance().mCurrentLayer.onHideLayer(); }
           	};
           	mClose.setPosition(mBGR.getWidth() - mClose.getWidth(),  mBGR.getHeight() - 55.0f*ResourceManager.mScale);
           	mBGR.attachChild(mClose);
           	registerTouchArea(mClose);
           	
           	loadDisplay(new BuildingInfo(mAngle));
       	}
       }
       @Override
       public void onShowLayer()
       {
       	// wait a few frames before starting the slide-in
       	mBGR.registerUpdateHandler(new IUpdateHandler()
       	{
       		int counter = 0;
   			@Override
   			public void reset() { }

   			@Override
   			public void onUpdate(float pSecondsElapsed) 
   			{
   				counter ++;
   				// Registers slideIn on the third update (counter = 3), then unregisters the
   				// handler so the modifier is added only once.
   				if (counter > 2)
   				{
   					mBGR.registerEntityModifier(slideIn);
   		    		mBGR.unregisterUpdateHandler(this);
   				}
   			}
       	});
       }
       @Override
       public void onUnloadLayer()
       {
       	
       }
    
	/**
	 * The order matters: hideEntity must read mCurrentEntity before showEntity overwrites it.
	 */
	public void loadDisplay(Entity newEntity)
	{
		hideEntity(mCurrentEntity);
		showEntity(newEntity);
	}
	public void showEntity(Entity entity) 
	{
		// The 0.2 s delay matches hideEntity's 0.2 s shrink, so the new entity grows from scale 0
		// to 1 over 0.3 s just as the old one finishes. It sits 90*mScale right of the panel
		// centre and 12*mScale below it.
		DelayModifier delay = new DelayModifier(0.2f);
		ScaleModifier scale = new ScaleModifier(0.3f, 0.0f, 1.0f);
		SequenceEntityModifier sequence = new SequenceEntityModifier(delay, scale);			
		entity.registerEntityModifier(sequence);
		entity.setPosition(mBGR.getWidth()/2 + 90.0f* ResourceManager.mScale, mBGR.getHeight()/2 - 12.0f*ResourceManager.mScale);
		mBGR.attachChild(entity);
		
		// Recorded at once, before the animation ends, so a later loadDisplay hides this entity.
		mCurrentEntity = entity;
	}
	
	
	public void hideEntity(Entity e)
	{
		if (e != null)
		{
			// After the 0.2 s shrink to scale 0, the entity is detached and disposed on the update
			// thread, not inside the modifier callback.
			IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener()
		   	{
		   		@Override
		   		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) { };

		   		@Override
		   		public void onModifierFinished (final IModifier<IEntity> pModifier, final IEntity pItem) 
		   		{ 
					ResourceManager.getEngine().runOnUpdateThread (new Runnable()
					{
						@Override
						public void run() {
							e.clearEntityModifiers();
							e.detachSelf();
							e.dispose();
						}
					});
		   		} 
		   	};
			
			ScaleModifier scale = new ScaleModifier(0.2f, 1.0f, 0.0f, listener);
			e.registerEntityModifier(scale);		
		}
	}
}
