/*
 * Builds the pig UFO as one entity from three animated sprites: the ship, which can be touched,
 * plus a wire and a pig hung beneath it. lowerPig and raisePig animate the wire and pig down and
 * back up over three seconds, and removeThis takes the whole group off the scene.
 */
package com.obvetro.events;

import com.obvetro.elements.Planet;
import com.obvetro.elements.Weed;
import com.obvetro.layersUI.PigLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;

 public class Pig extends Entity{

	 Random r = new Random();
	 public Weed mWeed;
	 boolean mPaidOff = false;
	 
	 AnimatedSprite ufoSprite = new AnimatedSprite(0, 0, ResourceManager.evMap.get("pigufo.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){

			@Override
			public boolean onAreaTouched(
					TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// Returning true on the down press claims the touch, and the later up press opens
				// the pig layer for as long as mPaidOff is false.
				if(pSceneTouchEvent.isActionDown()){
					return true;
				}
				else {
					if(pSceneTouchEvent.isActionUp()  && !mPaidOff){
						SceneManager.getInstance().showLayer(new PigLayer(), false, false, true);
					}
				}
					return false;
				}
			};
			
			
			AnimatedSprite wireSprite;
			AnimatedSprite pigSprite;
	
			public Pig(){
				Planet.getInstance().mScene.registerTouchArea(ufoSprite);
				attachChild(ufoSprite);
				
				wireSprite = new AnimatedSprite(ufoSprite.getWidth()/2, ufoSprite.getHeight()/2, ResourceManager.evMap.get("pigwire.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
				// Children with a negative z-index are drawn behind their parent, so the wire at
				// -2 and the pig at -1 sit behind the ship, with the wire behind the pig;
				// sortChildren applies each new order.
				wireSprite.setZIndex(-2);
				wireSprite.setY(ufoSprite.getHeight()/2);
				ufoSprite.attachChild(wireSprite);
				ufoSprite.sortChildren();
				// Anchoring at the top edge makes a Y scale stretch the wire downward from the
				// ship's centre, and its scale of 0 below keeps it hidden until lowerPig.
				wireSprite.setAnchorCenterY(1f);
				
				pigSprite = new AnimatedSprite(0, 0, ResourceManager.evMap.get("pig.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){

					
				};
				Planet.getInstance().mScene.registerTouchArea(pigSprite);
				pigSprite.setPosition(ufoSprite.getWidth()/2 + 0*ResourceManager.mScale, ufoSprite.getHeight()/2);
				pigSprite.setAnchorCenterX(.58f);
				pigSprite.setScaleCenterX(.58f);
				ufoSprite.attachChild(pigSprite);
				pigSprite.setZIndex(-1);
				ufoSprite.sortChildren();
				
				ufoSprite.animate(500);
				pigSprite.animate(250);
				wireSprite.setScale(0);
				pigSprite.setScale(.5f);
			}

			public void raisePig() {
				// Three-second reversal of lowerPig: the wire shrinks back to zero length while
				// the pig returns to half size at the ship's centre.
				wireSprite.registerEntityModifier(new ScaleModifier(3, 1, 1, wireSprite.getScaleY(), 0));
				pigSprite.registerEntityModifier(new ParallelEntityModifier(
						new ScaleModifier(3, pigSprite.getScaleX(), 0.5f),
						new MoveYModifier(3, pigSprite.getY(), ufoSprite.getHeight()/2)
						));
			}
			
			public void lowerPig(){
				wireSprite.registerEntityModifier(new ScaleModifier(3, 1, 1, wireSprite.getScaleY(), 1));
				pigSprite.registerEntityModifier(new ParallelEntityModifier(
						new ScaleModifier(3, pigSprite.getScaleX(), 1),
						new MoveYModifier(3, pigSprite.getY(), wireSprite.getY() - wireSprite.getHeight())
						));
			}
			
		public void removeThis() {
			this.setVisible(false);
				// The entity is hidden at once, while detaching and disposing wait for the update
				// thread; the isDisposed check keeps a second removal from disposing it twice.
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						detachSelf();
						if(!isDisposed()) dispose();
					}

				});
			}
		
}
