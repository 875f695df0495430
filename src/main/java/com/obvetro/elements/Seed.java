/*
 * Owns a seed sprite on a field sprite and plays one of two animations on it: a looping bob and
 * spin while it waits, or a drop that shrinks it and hides it on landing. Each call clears the
 * other's modifiers first, so they can come in any order, but only seedFloat makes the seed
 * visible.
 */
package com.obvetro.elements;

import com.obvetro.managers.ResourceManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicInOut;

public class Seed {

	AnimatedSprite mField;
	/**
	 * Created once in the constructor and reused by every float and drop.
	 */
	AnimatedSprite mSeed;
	
	public Seed(AnimatedSprite field){
		mField = field;
		
		attachSeed();
	}
	
	private void attachSeed(){
		mSeed = new AnimatedSprite(0, 0, ResourceManager.inMap.get("seed.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		// Hidden until seedFloat; the low z index, applied by the sort, draws it behind the
		// field's other children.
		mSeed.setVisible(false);
		mSeed.setZIndex(-1);
		mField.attachChild(mSeed);
		mField.sortChildren();
	}
	
	public void seedFloat(){
		
		// Stops an earlier float or drop, and resets the position, scale and alpha that an earlier
		// seedPlant left at the bottom, at 0.25 scale and hidden.
		mSeed.clearEntityModifiers();
		mSeed.setPosition(mField.getWidth()/2, mField.getHeight()/2);
		mSeed.setScale(1.0f);
		mSeed.setAlpha(0.5f);
		mSeed.setVisible(true);
		
		// Bobs between the centre and centre + 20 scaled units, 4 seconds per cycle, while turning
		// a full circle every 2 seconds; both loops run until seedPlant or another seedFloat
		// clears them.
		MoveYModifier upMod = new MoveYModifier(2.0f, mSeed.getY(), mSeed.getY() + (ResourceManager.mScale * 20));
		MoveYModifier downMod = new MoveYModifier(2.0f, mSeed.getY() + (ResourceManager.mScale * 20), mSeed.getY());
		SequenceEntityModifier verticalSeq = new SequenceEntityModifier(upMod, downMod);
		LoopEntityModifier loopVertical = new LoopEntityModifier(verticalSeq);
		
		RotationByModifier rotMod = new RotationByModifier(2.0f, 360.0f);
		LoopEntityModifier loopRotation = new LoopEntityModifier(rotMod);
		
		
		ParallelEntityModifier moveMod = new ParallelEntityModifier(loopRotation, loopVertical);
		
		mSeed.registerEntityModifier(moveMod);
	}
	
	public void seedPlant(){
		mSeed.clearEntityModifiers();
		
		IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				mSeed.setVisible(false);
				
			}
		};
		
		// The float left alpha at 0.5; the drop shows the seed opaque.
		mSeed.setAlpha(1.0f);
		
		// Drops from wherever the bob left it to half the seed's height plus 10 scaled units over
		// 5 seconds, easing at both ends, while the shrink to 0.25 ends a second earlier. The
		// listener sits on the move, so the seed hides when it lands.
		MoveYModifier moveDown = new MoveYModifier(5f, mSeed.getY(), 0f + (mSeed.getHeight()/2) + (10 * ResourceManager.mScale), listener, EaseCubicInOut.getInstance());
		ScaleModifier scaleDown = new ScaleModifier(4f, 1f, 0.25f);
		
		ParallelEntityModifier paraDown = new ParallelEntityModifier(moveDown, scaleDown);
		
		mSeed.registerEntityModifier(paraDown);
		
	}
}
