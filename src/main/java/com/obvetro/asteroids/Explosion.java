/*
 * A one-shot blast effect made of two copies of one texture. The constructor vibrates if enabled,
 * plays the blast sound and attaches itself, hidden, to the scene. init then places, scales and
 * animates both sprites over about 0.4 seconds. When the second sprite's scale modifier ends, it
 * detaches and disposes the whole entity.
 */
package com.obvetro.asteroids;

import com.obvetro.elements.Planet;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

public class Explosion extends Entity {
	Sprite sprite1;
	Sprite sprite2;
	ITextureRegion mTexture;
	public Explosion(ITextureRegion texture) {  
		mTexture = texture;
		sprite1 = new Sprite(0f, 0f, mTexture.deepCopy(), ResourceManager.getActivity().getVertexBufferObjectManager());
		sprite2 = new Sprite(0f, 0f, mTexture.deepCopy(), ResourceManager.getActivity().getVertexBufferObjectManager());

		attachChild(sprite1);
		attachChild(sprite2);
		
		// Stays hidden and is not updated until init runs.
		setVisible(false);
		setIgnoreUpdate(true);
		
		// Vibration is on unless the "vibrate" preference is false; each blast buzzes for 30 ms.
		if(ResourceManager.getInstance().prefs.getBoolean("vibrate", true))
			ResourceManager.getEngine().vibrate(30);
		
		SFXManager.playSFX(SFXManager.mBlast, false);
		Planet.getInstance().mScene.attachChild(this);
	}
	
	public void init(float scale, float x, float y){
		Random rand = new Random();
		reset();
		setPosition(x, y);
		setScale(scale);
		setVisible(true);
		setIgnoreUpdate(false);
		setZIndex(-49);
		Planet.getInstance().mScene.sortChildren();
		
		int rot = rand.nextInt(360);
		
		// The first sprite grows from half to full of the entity's scale: with an init scale of
		// 1.6 it goes from 0.8 to 1.6 in 0.4 seconds.
		ScaleModifier scaleMod = new ScaleModifier(0.4f, getScaleX()*0.5f, getScaleX()*1.0f);
		AlphaModifier alphaMod = new AlphaModifier(0.2f, 1.0f, 0.0f);
		DelayModifier delayMod = new DelayModifier(0.2f);
		// Alpha stays at 1 for 0.2 seconds, then fades to 0 over the next 0.2, ending together
		// with the scale change.
		SequenceEntityModifier sequenceMod = new SequenceEntityModifier(delayMod, alphaMod);
		// Lasting only 0.001 seconds, this snaps the sprite to a random angle 150 to 189 degrees
		// past rot.
		RotationModifier rotMod = new RotationModifier(0.001f, rot, rot+150+rand.nextInt(40));
		ParallelEntityModifier paraMod = new ParallelEntityModifier(sequenceMod, scaleMod, rotMod);
		sprite1.registerEntityModifier(paraMod);
		
		int rot2 = rand.nextInt(360);
		
		// The second sprite shrinks from double scale to zero, and its listener ends the explosion
		// when it finishes.
		ScaleModifier scaleMod2 = new ScaleModifier(0.4f, getScaleX()*2.0f, getScaleX()*0.0f, listener);
		AlphaModifier alphaMod2 = new AlphaModifier(0.2f, 1.0f, 0.0f);
		DelayModifier delayMod2 = new DelayModifier(0.2f);
		SequenceEntityModifier sequenceMod2 = new SequenceEntityModifier(delayMod2, alphaMod2);
		// Turns back by 50 to 129 degrees across the same 0.4 seconds.
		RotationModifier rotMod2 = new RotationModifier(0.4f, rot2, rot2-50-rand.nextInt(80));
		ParallelEntityModifier paraMod2 = new ParallelEntityModifier(sequenceMod2, scaleMod2, rotMod2);
		sprite2.registerEntityModifier(paraMod2);

	}

	public void recycle(){
		setIgnoreUpdate(true);
		setVisible(false);
	}
	
	private void sendToPool(){
		ExplosionPool.getInstance().recyclePoolItem(this);
	}
	
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener(){

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {	
		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier,
				IEntity pItem) {
			// Detach and dispose are posted to the update thread instead of being done inside the
			// modifier callback.
			ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					Explosion.this.detachSelf();
					Explosion.this.dispose();
				}
			});
			
		}
	};
}
