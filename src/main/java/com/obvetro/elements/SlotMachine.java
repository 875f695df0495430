/*
 * Draws three reels of one symbol strip behind a glass frame and, on each spin, picks a stop for
 * every reel and reports whether the line won. Each reel is a tall stack of icon sprites moved by
 * a single y modifier; clipping to the glass size hides the rest of the stack. spinIt returns the
 * winning symbol, which also names its icon texture, or -1.
 */
package com.obvetro.elements;

import com.obvetro.layersUI.CasinoLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.utils.ClipHUDEntity;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class SlotMachine extends ClipHUDEntity {
	
	/**
	 * Symbol strip shared by all three reels; a value n is drawn with the texture "n.png".
	 */
	int[] reel = {2, 1, 3, 0, 4, 5, 0, 6, 7, 8, 9, 0, 3, 6, 0, 2, 5, 6, 0, 7, 8, 9, 0, 4, 5, 6, 7, 8, 0, 9, 4, 5, 6, 7,
			8, 9, 0, 9, 8, 7, 6, 0, 7, 8, 9, 0, 8, 9, 0, 1, 3, 9};
	
	CasinoLayer mCasino;
	
	Reel r1, r2, r3;
		
	
	public SlotMachine(CasinoLayer c){
		
		mCasino = c;
		
		r1 = new Reel(1, reel);
		r2 = new Reel(2, reel);
		r3 = new Reel(3, reel);
					
		this.setClippingEnabled(true);
		// Sized before the reels are placed, since their positions are fractions of this size.
		setSize(ResourceManager.smMap.get("glass.png").getWidth(), ResourceManager.smMap.get("glass.png").getHeight());

		r1.setPosition(getWidth() * 0.16f, getHeight()/2);
		r2.setPosition(getWidth() * 0.50f, getHeight()/2);
		r3.setPosition(getWidth() * 0.84f, getHeight()/2);
		
		this.attachChild(r1);
		this.attachChild(r2);
		this.attachChild(r3);
		
		Sprite glass = new Sprite(getWidth()/2, getHeight()/2, ResourceManager.smMap.get("glass.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		
		// Attached last so it draws over the reels.
		this.attachChild(glass);
	}
	
	/**
	 * A win comes only when the first two reels match, and then always, since reel 3 is forced to
	 * reel 2's stop. Stops 3 and 6 both hold 0, so reel 3 also stops at 6 and 0 is returned; if
	 * the first two differ, -1 comes back whatever reel 3 shows.
	 */
	public int spinIt(){
		
		Random r = new Random();
		
		int no1 = r.nextInt(reel.length);
		r1.spinReel(no1);
		int no2 = r.nextInt(reel.length);
		r2.spinReel(no2);
		
		int no3 = r.nextInt(reel.length);
		
		if (reel[no1] == reel[no2])
			no3 = no2;
		r3.spinReel(no3);
					
		if (reel[no1] == reel[no2] && reel[no2] == reel[no3]){
			return reel[no1];
		} else {
			return -1;
		}
		
	}
	
	public class Reel extends Entity {
	
		float iconHeight = ResourceManager.smMap.get("1.png").getHeight();
		float spacing = 35 * ResourceManager.mScale;
		/**
		 * Running top of the stack; starting at -spacing puts icon 0's centre at iconHeight/2, and
		 * icon k's at k(iconHeight + spacing) + iconHeight/2.
		 */
		float height = -spacing;
		int mNo;
		int[] mSeq;
		Entity reelEntity = new Entity();
	
		public Reel(int number, int[] sequence){
			mNo = number;
			mSeq = sequence;
			
			createReel();
			attachChild(reelEntity);
		}
		
		public void createReel(){				
			
			int size = mSeq.length;
			
			// Reel n stacks n + 1 copies of the strip, so the longer-running reels have more to
			// scroll.
			for (int o = 0; o < mNo + 1; o++){
				for (int i = 0; i < size; i++){
					
					Sprite icon = new Sprite(0, 0, ResourceManager.smMap.get(mSeq[i]+".png"), ResourceManager.getActivity().getVertexBufferObjectManager());
					icon.setY(height + (iconHeight/2) + spacing);
					height += iconHeight + spacing;
					reelEntity.attachChild(icon);
					
				}
			}
			
			
			// Before any spin this puts icon 1 at the reel's origin, the middle of the window:
			// icon k sits at (k - 1)(iconHeight + spacing).
			reelEntity.setY(-(iconHeight/2) - (iconHeight + spacing));
			
		}
		
		IEntityModifier.IEntityModifierListener listener1 = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				SFXManager.playSFX(SFXManager.mSStop, false);
			}
		};
		
		IEntityModifier.IEntityModifierListener listener2 = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

				SFXManager.playLoopDirect(SFXManager.mSSpin, true);
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				SFXManager.playSFX(SFXManager.mSStop, false);
				SFXManager.stopLoopDirect();
				
			}
		};

		public void spinReel(int position){
			// Brings icon mNo * length + position, in the last copy, to the origin, so the reel
			// shows mSeq[position]. The move starts from y 0, not the current y, so the result
			// never depends on an earlier spin. Reel 1 with position 5 lands on the strip's 5
			// after 1.5 s; durations of 1.5, 2 and 2.5 s stop the reels in order.
			float spinDistance = (mNo * (mSeq.length  * (iconHeight + spacing))) + (position * (iconHeight + spacing)) + (iconHeight/2);
			// Only reel 3, which runs longest, starts and stops the looping spin sound; reels 1
			// and 2 just play the stop sound.
			if (mNo == 3)				
				reelEntity.registerEntityModifier(new MoveYModifier((mNo * 0.5f) + 1.0f, 0, -spinDistance, listener2));				
			else
				reelEntity.registerEntityModifier(new MoveYModifier((mNo * 0.5f) + 1.0f, 0, -spinDistance, listener1));
		}
		
	}
}
