/*
 * Shows the same slide-in rotate and confirm panel used when an existing object is being relocated
 * by UFOMover. onLoadLayer builds it once and starts slideIn. onHideLayer cancels the move unless
 * mBuilt is set, then plays slideOut, whose listener disposes the panel and hides the layer. The
 * OK button sets mBuilt first and then calls dropBuilding, with no resource charge. The cancel
 * button only hides, relying on onHideLayer to call cancelMove.
 */
package com.obvetro.layersUI;

import com.obvetro.buttons.TileButtonSilent;
import com.obvetro.elements.GalaxyBackground;
import com.obvetro.elements.Planet;
import com.obvetro.interactive.UFOMover;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public class UFOMoverLayer extends ManagedLayer {

	
	/**
	 * Must stay above INSTANCE: static fields are set in order, and the constructor reads this
	 * value to size both slides.
	 */
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	private static final UFOMoverLayer INSTANCE = new UFOMoverLayer();

	/**
	 * Shared static container, built in onLoadLayer and disposed when slideOut completes.
	 */
	private static Entity mHomeScreen;
	
	// OK button confirming placement of the building
	public static TileButtonSilent OKButton;
	// duration of the slide-in animation
	private final float mSlideSpeed = 0.8f;

    /**
     * Created once in the constructor with both slide modifiers, so every hide reuses the same
     * slideOut and listener.
     */
    IEntityModifier.IEntityModifierListener outListener; 
    MoveXModifier slideIn;
    MoveXModifier slideOut;
 	
	public UFOMoverLayer() {
 		
        outListener = new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier,
                            IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier,
                            IEntity pItem) {
                    // Teardown is queued on the engine's update thread, but hideLayer below runs
                    // immediately in the callback.
                    ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                    mHomeScreen.clearEntityModifiers();
                                    mHomeScreen.detachChildren();
                                    mHomeScreen.dispose();
                            }
                    });
                    SceneManager.getInstance().hideLayer();
            }
		};
		
	    // On a 1280-wide camera the panel enters from x 640 and returns there over 0.5 s when
	    // hidden.
	    slideIn = new MoveXModifier(mSlideSpeed, mCameraWidth / 2, 0);
	    slideOut = new MoveXModifier(0.5f, 0, mCameraWidth / 2, outListener);
	    
	}
	
	public static UFOMoverLayer getInstance() {
        return INSTANCE;
    }
    
    @Override
    public void onHideLayer() {
    	
    	// cancel the move if it was not confirmed
    	if(!UFOMover.getInstance().mBuilt){
    		UFOMover.getInstance().cancelMove();
    	}
    	
    	// The layer disappears only once this 0.5 s slide ends and its listener runs.
    	mHomeScreen.registerEntityModifier(slideOut);
    	
  	}
    
    @Override
    public void onLoadLayer() {
    	
        // The build happens once; a second load leaves the panel and its modifiers as they are.
        if(!mHasLoaded) {
            mHasLoaded = true;
            // container that slides in from the right
            mHomeScreen = new Entity(ResourceManager.getCamera().getWidth(),0);
            
            // sprite holding the rotation buttons
            Sprite moveSprite = new Sprite(0, 0,
            							ResourceManager.uiMap.get("buildtop.png"),
            							ResourceManager.getActivity().getVertexBufferObjectManager());
            // Puts the sprite's centre half its width inside the right edge and 150 scaled units
            // below the camera height.
            moveSprite.setPosition(ResourceManager.getInstance().cameraWidth - moveSprite.getWidth()/2,
            						ResourceManager.getInstance().cameraHeight - (150*ResourceManager.mScale));
            
            // sprite holding the confirm buttons
            Sprite confSprite = new Sprite(0, 0,
            							ResourceManager.uiMap.get("buildbot.png"),
            							ResourceManager.getActivity().getVertexBufferObjectManager());
            // Begins tucked behind moveSprite, 10 scaled units to the left.
            confSprite.setPosition(moveSprite.getX() - (10 * ResourceManager.mScale),
            						moveSprite.getY());
            
            // Attach order decides drawing order here, so confSprite is hidden under moveSprite
            // until it drops.
            mHomeScreen.attachChild(confSprite);
            
            mHomeScreen.attachChild(moveSprite);
            // slide confSprite down below moveSprite
            MoveYModifier slideDown = new MoveYModifier(0.3f, 
            						confSprite.getY(), 
            						moveSprite.getY() - (moveSprite.getHeight()/2) - (confSprite.getHeight()/2) + (1*ResourceManager.mScale)
            						);
            // slide sequence
            DelayModifier slideDelay = new DelayModifier(mSlideSpeed);
            // Waits the 0.8 s slide-in, then in 0.3 s drops confSprite so its edge meets
            // moveSprite's with one scaled unit of overlap.
            SequenceEntityModifier slideSequence = new SequenceEntityModifier(slideDelay, slideDown); 
            confSprite.registerEntityModifier(slideSequence); 
            addLRButtons(moveSprite);
            addOCButtons(confSprite);
            mHomeScreen.registerEntityModifier(slideIn);
            attachChild(mHomeScreen);
        }
    }
    
    @Override
	public void onShowLayer(){
    	
    	// Unregisters itself after three updates and has no other effect.
    	mHomeScreen.registerUpdateHandler(new IUpdateHandler() {
			
    		int counter = 0;
    		
			@Override
			public void reset() {
		
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				counter++;
				
				if(counter > 2){
			    	mHomeScreen.unregisterUpdateHandler(this);
				}

			}
		});
	}

    @Override
    public void onUnloadLayer() {
    }
    
    private void addOCButtons(final Sprite confSprite) {
           	
        // Event handler for OK button pressed
           ITiledTextureRegion OKRegion = ResourceManager.uiMap.get("buildok.png");
           // Local to confSprite; also published through the static OKButton field.
           OKButton = new TileButtonSilent((48 * ResourceManager.mScale),
        		   							(50 * ResourceManager.mScale),
        		   							OKRegion) {
        	   
   	   		@Override
   			public void onClick() {

   				// prevent onHideLayer from cancelling the move
   				UFOMover.getInstance().mBuilt = true;
   				
   				// confirms placement of the object
   				SFXManager.playSFX(SFXManager.mClick2, false);
   				// mBuilt is already true here, so the hide does not call cancelMove.
   				SceneManager.getInstance().mCurrentLayer.onHideLayer();

   				// Runs after the hide has started, and places the object without any cost check.
   				UFOMover.getInstance().dropBuilding();
   				
   	   		}
        };
		confSprite.attachChild(OKButton);
       	registerTouchArea(OKButton);
       	
		// Event handler for cancel button pressed
		ITiledTextureRegion CancelRegion = ResourceManager.uiMap.get("buildcancel.png");
       	TileButtonSilent CancelButton = new TileButtonSilent((109 * ResourceManager.mScale),
       														(OKButton.getY()),
       														CancelRegion) {
       		
       		@Override
       		public void onClick() {
       			
        		SFXManager.playSFX(SFXManager.mClick2, false);
        		// With mBuilt false, onHideLayer itself calls cancelMove.
        		SceneManager.getInstance().mCurrentLayer.onHideLayer();
       		}
       	};
       	
       	confSprite.attachChild(CancelButton);
       	registerTouchArea(CancelButton);
       	
    }
    
    private void addLRButtons(final Sprite moveSprite) {
    	
        // Event handler for left rotation button
		ITiledTextureRegion LeftRegion = ResourceManager.uiMap.get("buildl.png");
       	// At (80, 65) scaled inside moveSprite, using tile 0 at rest and tile 1 while held.
       	AnimatedSprite LeftButton = new AnimatedSprite(80 * ResourceManager.mScale,
       												   65 * ResourceManager.mScale,
       												   LeftRegion, 
       												   ResourceManager.getActivity().getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.isActionDown()) {
					
					SFXManager.playSFX(SFXManager.mClick2, false);
					// Registered on the button, not the layer, and removed on release.
					registerUpdateHandler(rotateLeft);

					setCurrentTileIndex(1); 
					// A −5 degree tilt on the carried sprite, undone on release.
					UFOMover.getInstance().ufoSprite.setRotation(-5); 
					return true; 
				}

				if (pSceneTouchEvent.isActionUp()) {
					setCurrentTileIndex(0);
					UFOMover.getInstance().ufoSprite.setRotation(0); 
					unregisterUpdateHandler(rotateLeft);
					// Restores time to 1.0 for the next press.
					rotateLeft.reset();
					return true; 
				}
				// Only down and up are consumed.
				return false;
			}
       	};
       	
       	moveSprite.attachChild(LeftButton);
       	registerTouchArea(LeftButton);
       	
		// Event handler for right rotation button
		ITiledTextureRegion RightRegion = ResourceManager.uiMap.get("buildr.png");
       	// Mirrors LeftButton at x 160 with rotateRight and a +5 degree tilt.
       	AnimatedSprite RightButton = new AnimatedSprite( (160 * ResourceManager.mScale),
       													LeftButton.getY(),
       													RightRegion,
       													ResourceManager.getActivity().getVertexBufferObjectManager()) {
       		
       		@Override
       		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
       				float pTouchAreaLocalX, float pTouchAreaLocalY) {
       			
       			if (pSceneTouchEvent.isActionDown()) {
       				
       				SFXManager.playSFX(SFXManager.mClick2, false);
       				registerUpdateHandler(rotateRight);
					
					setCurrentTileIndex(1);
					UFOMover.getInstance().ufoSprite.setRotation(5); 
					
					return true; 
       			}      

       			if (pSceneTouchEvent.isActionUp()) {
       				
       				setCurrentTileIndex(0);
					UFOMover.getInstance().ufoSprite.setRotation(0); 
       				unregisterUpdateHandler(rotateRight);
       				rotateRight.reset();
       				
       				return true; 
       			}
       			return false; 
       		}
       	};
       	
       	moveSprite.attachChild(RightButton);
       	registerTouchArea(RightButton);
       	    	
    }
    
    /**
     * Each update adds the frame time to time, starting from 1.0, and turns the planet one degree,
     * so its speed depends on the frame rate.
     */
    IUpdateHandler rotateLeft = new IUpdateHandler() {
		
		float time = 1.0f;
		
		@Override
		public void reset() {
			time = 1.0f;			
		}
		
		@Override
		public void onUpdate(float pSecondsElapsed) {
			
			time += pSecondsElapsed;
			
			Planet.getInstance().worldSprite.setRotation(Planet.getInstance().worldSprite.getRotation() + 1);
			GalaxyBackground.getInstance().parallaxBackground.offsetParallaxValue(time, 0f);

		}
	};
	
    /**
     * Counts down from −1 and turns the planet back one degree per update.
     */
    IUpdateHandler rotateRight = new IUpdateHandler() {
		
		float time = -1;
		
		@Override
		public void reset() {
			time = -1;		
		}
		
		@Override
		public void onUpdate(float pSecondsElapsed) {
			
			time -= pSecondsElapsed;
			
			Planet.getInstance().worldSprite.setRotation(Planet.getInstance().worldSprite.getRotation() - 1);
			GalaxyBackground.getInstance().parallaxBackground.offsetParallaxValue(time, 0f);

		}
	};
}
