/*
 * Shows a panel that slides in from the right while a new building hangs under the UFO beam; the
 * player turns the planet to pick a spot, then confirms or cancels. onLoadLayer builds the panel
 * once, guarded by mHasLoaded, and starts slideIn. onHideLayer starts slideOut, and that
 * modifier's listener disposes the panel and asks SceneManager to hide the layer. The OK button
 * sets UFOBuilder.mBuilt before it triggers onHideLayer, so the beam stays up, then charges the
 * cost read from the database and drops the building. The two rotation buttons share the
 * rotateLeft and rotateRight update handlers, which turn the planet and shift the parallax
 * background while a button is held.
 */
package com.obvetro.layersUI;

import android.database.Cursor;

import com.obvetro.buttons.TileButtonSilent;
import com.obvetro.elements.GalaxyBackground;
import com.obvetro.elements.Planet;
import com.obvetro.interactive.UFOBuilder;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.GameManager;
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

public class UFOLayer extends ManagedLayer {

	
	/**
	 * Declared before INSTANCE so it is already set when the constructor runs during class
	 * initialization; in the other order the constructor would read 0 and both slides would cover
	 * no distance.
	 */
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	private static final UFOLayer INSTANCE = new UFOLayer();

	/**
	 * Static, created in onLoadLayer and disposed by outListener, so every method that touches it
	 * needs onLoadLayer to have run first.
	 */
	private static Entity mHomeScreen;
	
	// OK button confirming placement of the building
	public static TileButtonSilent OKButton;
	// duration of the slide-in animation
	private final float mSlideSpeed = 0.8f;

    /**
     * Fired when slideOut ends; together with slideIn and slideOut it is built once in the
     * constructor and reused on each show and hide.
     */
    IEntityModifier.IEntityModifierListener outListener; 
    MoveXModifier slideIn;
    MoveXModifier slideOut;
 	
	public UFOLayer() {
 		
        outListener = new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier,
                            IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier,
                            IEntity pItem) {
                    // The clear, detach and dispose are posted to the engine's update thread
                    // rather than run inside the modifier callback, while hideLayer is called
                    // straight away.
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
		
	    // slideIn moves the container's x from half the camera width to 0 in 0.8 s, and slideOut
	    // reverses it in 0.5 s; on an 800-wide camera the panel starts 400 units to the right of
	    // its resting place.
	    slideIn = new MoveXModifier(mSlideSpeed, mCameraWidth / 2, 0);
	    slideOut = new MoveXModifier(0.5f, 0, mCameraWidth / 2, outListener);
	    
	}
	
	public static UFOLayer getInstance() {
        return INSTANCE;
    }
    
    @Override
    public void onHideLayer() {
    	
    	// cancel the build if it was not confirmed
    	if(!UFOBuilder.getInstance().mBuilt){
    		UFOBuilder.getInstance().hideBeam();
    	}
    	
    	// The layer is not hidden here: that happens only when slideOut finishes and its listener
    	// calls SceneManager.hideLayer.
    	mHomeScreen.registerEntityModifier(slideOut);
    	
  	}
    
    @Override
    public void onLoadLayer() {
    	
        // Builds the panel only on the first load; later loads reuse the existing entities and do
        // not re-register slideIn.
        if(!mHasLoaded) {
            mHasLoaded = true;
            // container that slides in from the right
            mHomeScreen = new Entity(ResourceManager.getCamera().getWidth(),0);
            
            // sprite holding the rotation buttons
            Sprite moveSprite = new Sprite(0, 0,
            							ResourceManager.uiMap.get("buildtop.png"),
            							ResourceManager.getActivity().getVertexBufferObjectManager());
            // x is the camera width minus half the sprite's width, e.g. 800 − 200/2 = 700 for a
            // 200-wide sprite, and y sits 150 scaled units below the camera height.
            moveSprite.setPosition(ResourceManager.getInstance().cameraWidth - moveSprite.getWidth()/2,
            						ResourceManager.getInstance().cameraHeight - (150*ResourceManager.mScale));
            
            // sprite holding the confirm buttons
            Sprite confSprite = new Sprite(0, 0,
            							ResourceManager.uiMap.get("buildbot.png"),
            							ResourceManager.getActivity().getVertexBufferObjectManager());
            // Starts 10 scaled units left of moveSprite at the same y, so it begins mostly covered
            // by it.
            confSprite.setPosition(moveSprite.getX() - (10 * ResourceManager.mScale),
            						moveSprite.getY());
            
            // Attached before moveSprite so it is drawn underneath it until slideDown moves it
            // out.
            mHomeScreen.attachChild(confSprite);
            
            mHomeScreen.attachChild(moveSprite);
            // slide confSprite down below moveSprite
            MoveYModifier slideDown = new MoveYModifier(0.3f, 
            						confSprite.getY(), 
            						moveSprite.getY() - (moveSprite.getHeight()/2) - (confSprite.getHeight()/2) + (1*ResourceManager.mScale)
            						);
            // slide sequence
            DelayModifier slideDelay = new DelayModifier(mSlideSpeed);
            // The delay equals mSlideSpeed, so the drop starts as slideIn ends; it then takes 0.3
            // s. Target y is moveSprite's y minus both half-heights plus one scaled unit: heights
            // 100 and 80 at scale 1 give moveSprite's y − 89, so the two edges overlap by one
            // unit.
            SequenceEntityModifier slideSequence = new SequenceEntityModifier(slideDelay, slideDown); 
            confSprite.registerEntityModifier(slideSequence); 
            // Buttons are attached to the sprites, so their positions are local to them and they
            // travel with both slides.
            addLRButtons(moveSprite);
            addOCButtons(confSprite);
            mHomeScreen.registerEntityModifier(slideIn);
            attachChild(mHomeScreen);
        }
    }
    
    @Override
	public void onShowLayer(){
    	
    	// Counts update ticks and unregisters itself on the third; it changes no other state.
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
           // Stored in the static OKButton field; its position is in confSprite's local
           // coordinates.
           OKButton = new TileButtonSilent((48 * ResourceManager.mScale),
        		   							(50 * ResourceManager.mScale),
        		   							OKRegion) {
        	   
   	   		@Override
   			public void onClick() {

   				// prevent onHideLayer from cancelling the build
   				UFOBuilder.getInstance().mBuilt = true;
   				
   				// confirms placement of new object
   				SFXManager.playSFX(SFXManager.mClick2, false);
   				// mBuilt is set just above, so this onHideLayer call does not hide the beam.
   				SceneManager.getInstance().mCurrentLayer.onHideLayer();

   				// Reads the first row for UFOBuilder's mID, so the ID is expected to match a row.
   				Cursor c = ResourceManager.mDB.getHouseByID(UFOBuilder.getInstance().mID);
   				c.moveToFirst();
   						
   				// A joints value of 0 means the cost is the price, passed as the first resource.
   				// Otherwise only the joints count is charged, as the fifth resource, and price is
   				// ignored. For example, joints 3 gives spendResources(0,0,0,0,3).
   				if(c.getInt(c.getColumnIndex("joints")) == 0) {
   					
   					boolean purchase = GameManager.spendResources(c.getInt(c.getColumnIndex("price")),0,0,0,0);
   					if(purchase){
   						UFOBuilder.getInstance().dropBuilding();
   					}else{	
   	   					// If the resources cannot be spent, a message is shown and the beam is
   	   					// hidden.
   	   					GameManager.noCashText();
   						UFOBuilder.getInstance().hideBeam();
   					}
   	
   				} else {

   					boolean purchase = GameManager.spendResources(0,0,0,0,c.getInt(c.getColumnIndex("joints")));
   					if(purchase){
   						UFOBuilder.getInstance().dropBuilding();
   					}else{	
   	   					GameManager.noJointText();
   						UFOBuilder.getInstance().hideBeam();
   					}	
   				}
   				// Closed after either branch has read its columns.
   				c.close();   				
   			
   	   		}
        };
		confSprite.attachChild(OKButton);
       	// Attaching alone does not route touches; each button is also registered as a touch area
       	// on this layer.
       	registerTouchArea(OKButton);
       	
		// Event handler for cancel button pressed
		ITiledTextureRegion CancelRegion = ResourceManager.uiMap.get("buildcancel.png");
       	// Takes OKButton's y so both buttons share one row, 61 scaled units apart.
       	TileButtonSilent CancelButton = new TileButtonSilent((109 * ResourceManager.mScale),
       														(OKButton.getY()),
       														CancelRegion) {
       		
       		@Override
       		public void onClick() {
       			
        		SFXManager.playSFX(SFXManager.mClick2, false);
        		SceneManager.getInstance().mCurrentLayer.onHideLayer();
    			// Called after onHideLayer and regardless of mBuilt.
    			UFOBuilder.getInstance().hideBeam();
       		}
       	};
       	
       	confSprite.attachChild(CancelButton);
       	registerTouchArea(CancelButton);
       	
    }
    
    private void addLRButtons(final Sprite moveSprite) {
    	
        // Event handler for left rotation button
		ITiledTextureRegion LeftRegion = ResourceManager.uiMap.get("buildl.png");
       	// Pressed shows tile 1, released shows tile 0.
       	AnimatedSprite LeftButton = new AnimatedSprite(80 * ResourceManager.mScale,
       												   65 * ResourceManager.mScale,
       												   LeftRegion, 
       												   ResourceManager.getActivity().getVertexBufferObjectManager()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.isActionDown()) {
					
					SFXManager.playSFX(SFXManager.mClick2, false);
					// This registers the handler on the button sprite itself, so it runs on every
					// update of the button until the finger is lifted.
					registerUpdateHandler(rotateLeft);

					setCurrentTileIndex(1); 
					// Tilts the carried building 5 degrees while the planet turns, and the release
					// branch sets it back to 0.
					UFOBuilder.getInstance().ufoSprite.setRotation(-5); 
					return true; 
				}

				if (pSceneTouchEvent.isActionUp()) {
					setCurrentTileIndex(0);
					UFOBuilder.getInstance().ufoSprite.setRotation(0); 
					unregisterUpdateHandler(rotateLeft);
					// Resetting time to 1.0 makes the next press start the parallax from the same
					// value.
					rotateLeft.reset();
					return true; 
				}
				// Moves and other actions are not consumed.
				return false;
			}
       	};
       	
       	moveSprite.attachChild(LeftButton);
       	registerTouchArea(LeftButton);
       	
		// Event handler for right rotation button
		ITiledTextureRegion RightRegion = ResourceManager.uiMap.get("buildr.png");
       	// Mirrors LeftButton at x 160, with the tilt and handler reversed.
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
					UFOBuilder.getInstance().ufoSprite.setRotation(5); 
					return true; 
       			}      

       			if (pSceneTouchEvent.isActionUp()) {
       				setCurrentTileIndex(0);
					UFOBuilder.getInstance().ufoSprite.setRotation(0); 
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
     * time starts at 1.0 and grows by the frame time, e.g. three 0.016 s updates give 1.048, and
     * it is passed as the parallax offset.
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
			
			// Adds one degree per update, so the turning speed follows the frame rate.
			Planet.getInstance().worldSprite.setRotation(Planet.getInstance().worldSprite.getRotation() + 1);
			
			GalaxyBackground.getInstance().parallaxBackground.offsetParallaxValue(time, 0f);
			
		}
	};
	
    /**
     * Mirror of rotateLeft: time starts at −1 and falls, and the planet loses one degree per
     * update.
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
