/*
 * Runs a shared space backdrop: three parallax layers whose zoom follows the camera, under a
 * background colour that keeps drifting. addParallaxBackground must be called first. It sets the
 * background on the scene, starts the colour loop and registers this entity as the scene's update
 * handler, so onManagedUpdate copies the camera zoom each frame. The r, g and b fields carry the
 * last target colour, and every colour effect starts from them, so switching between the random
 * loop, the bug effect and the pig effect continues from that colour.
 */
package com.obvetro.elements;

import com.obvetro.managers.ResourceManager;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.entity.scene.background.modifier.ColorBackgroundModifier;
import org.andengine.entity.scene.background.modifier.IBackgroundModifier;
import org.andengine.entity.scene.background.modifier.LoopBackgroundModifier;
import org.andengine.entity.scene.background.modifier.SequenceBackgroundModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GalaxyBackground extends Entity{

	public ParallaxBackground2d parallaxBackground;
	private static final GalaxyBackground INSTANCE = new GalaxyBackground();

	/**
	 * Hold the target colour of the latest tween, starting at black, and are read as the start of
	 * the next one.
	 */
	float r=0;
	float g=0;
	float b=0;
	
	public static GalaxyBackground getInstance()
	  {
	    return INSTANCE;
	  }
	
	public void addParallaxBackground(Scene pScene)
	{
		parallaxBackground = new ParallaxBackground2d(0, 0, 0);
		VertexBufferObjectManager vertexBufferObjectManager = ResourceManager.getActivity().getVertexBufferObjectManager();
		
		Sprite bgrSprite0 = new Sprite(0, 0, ResourceManager.ptMap.get("bgr.png"), vertexBufferObjectManager);
		Sprite bgrSprite1 = new Sprite(0, 0, ResourceManager.ptMap.get("stars1.png"), vertexBufferObjectManager);
		Sprite bgrSprite2 = new Sprite(0, 0, ResourceManager.ptMap.get("stars2.png"), vertexBufferObjectManager);
		
		parallaxBackground.setParallaxValue(2f, 2f);
		
		parallaxBackground.setZoomFactor(1f);
		parallaxBackground.setParallaxPerSecond(4f);
		
		// One base image and two star layers, with factors 1, 1.3 and 1.5.
		parallaxBackground.attachParallaxEntity(new ParallaxBackground2d.ParallaxBackgroundEntity(1f, 1f, bgrSprite0, true, true, false));
		parallaxBackground.attachParallaxEntity(new ParallaxBackground2d.ParallaxBackgroundEntity(1.3f, 1.3f, bgrSprite1, true, true, true));
		parallaxBackground.attachParallaxEntity(new ParallaxBackground2d.ParallaxBackgroundEntity(1.5f, 1.5f, bgrSprite2, true, true, true));
		
		pScene.setBackground(parallaxBackground);

		colorLoop();
		// An Entity is also an update handler, so the scene's updates reach onManagedUpdate
		// without this entity being attached.
		pScene.registerUpdateHandler(this);
	}

	public void backToNormal() {
		// Removes a running bug or pig effect before the random loop restarts from the current r,
		// g, b.
		parallaxBackground.clearBackgroundModifiers();
		colorLoop();
	}

	private void colorLoop() 
	{
		// Keeps the old target as the tween start, then draws a new one: red and green in [0,
		// 0.4), blue in [0, 0.5).
		float rO = r;
		float gO = g;
		float bO = b;
		
		r = (float) (Math.random()*0.4f);
		g = (float) (Math.random()*0.4f);
		b = (float) (Math.random()*0.5f);
		
		IBackgroundModifier.IBackgroundModifierListener listener = new IBackgroundModifier.IBackgroundModifierListener() {
			
			public void onModifierStarted(IModifier<IBackground> pModifier,
					IBackground pItem) {
			}
			
			public void onModifierFinished(IModifier<IBackground> pModifier,
					IBackground pItem) 
			{
				// Each finished 10-second tween starts the next, so the loop continues until the
				// modifiers are cleared.
				colorLoop();
			}
		};
		
		ColorBackgroundModifier colorMod =  new ColorBackgroundModifier(10f, new Color(rO, gO, bO), new Color(r, g, b), listener);
		
		parallaxBackground.registerBackgroundModifier(colorMod);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// parallaxBackground is null until addParallaxBackground runs. Layer zoom is three times
		// the camera zoom, so a camera zoom of 0.5 gives 1.5.
		if(parallaxBackground!=null)
			parallaxBackground.setZoomFactor(ResourceManager.getCamera().getZoomFactor()*3);
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	public void setBugColors(){
		parallaxBackground.clearBackgroundModifiers();
		// Fades for 2 seconds from the current target to red, then loops red to black and back, 2
		// seconds each. The listeners record each colour reached in r, g, b so that backToNormal
		// fades from it.
		ColorBackgroundModifier colMod = new ColorBackgroundModifier(2, new Color(r, g, b), Color.RED);
		ColorBackgroundModifier colMod1 = new ColorBackgroundModifier(2, Color.RED, Color.BLACK , new IBackgroundModifier.IBackgroundModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IBackground> pModifier,
					IBackground pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IBackground> pModifier,
					IBackground pItem) {
				r=0;
				g=0;
				b=0;
			}
		});
		ColorBackgroundModifier colMod2 = new ColorBackgroundModifier(2, Color.BLACK, Color.RED , new IBackgroundModifier.IBackgroundModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IBackground> pModifier,
					IBackground pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IBackground> pModifier,
					IBackground pItem) {
				r=1;
				g=0;
				b=0;
			}
		});
		
		SequenceBackgroundModifier seq = new SequenceBackgroundModifier(colMod1, colMod2);
		LoopBackgroundModifier lMod = new LoopBackgroundModifier(seq);
		SequenceBackgroundModifier seqMod = new SequenceBackgroundModifier(colMod, lMod);
		parallaxBackground.registerBackgroundModifier(seqMod);
		
	}

	public void setPigColors(){
		parallaxBackground.clearBackgroundModifiers();
		// Works like setBugColors, but the loop alternates red and blue, recording each colour
		// reached in r, g, b.
		ColorBackgroundModifier colMod = new ColorBackgroundModifier(2, new Color(r, g, b), Color.RED);
		ColorBackgroundModifier colMod1 = new ColorBackgroundModifier(2, Color.RED, Color.BLUE , new IBackgroundModifier.IBackgroundModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IBackground> pModifier,
					IBackground pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IBackground> pModifier,
					IBackground pItem) {
				r=0;
				g=0;
				b=1;
			}
		});
		ColorBackgroundModifier colMod2 = new ColorBackgroundModifier(2, Color.BLUE, Color.RED , new IBackgroundModifier.IBackgroundModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IBackground> pModifier,
					IBackground pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IBackground> pModifier,
					IBackground pItem) {
				r=1;
				g=0;
				b=0;
			}
		});
		
		SequenceBackgroundModifier seq = new SequenceBackgroundModifier(colMod1, colMod2);
		LoopBackgroundModifier lMod = new LoopBackgroundModifier(seq);
		SequenceBackgroundModifier seqMod = new SequenceBackgroundModifier(colMod, lMod);
		parallaxBackground.registerBackgroundModifier(seqMod);
		
	}
}
