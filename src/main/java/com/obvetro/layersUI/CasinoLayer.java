/*
 * Runs a casino layer: a slot machine panel that slides in from the left, a chip counter, and
 * popups for daily rewards, buying chips, info and wins. Chips, plays, winnings and the next
 * reward time live in the database. getCasinoInfo copies them into fields, and updateInfo
 * refreshes the counter and checks whether a daily reward is due. A spin charges one chip at once
 * and settles the prize three seconds later. Popups are built as children of tBGR, shown by
 * lowering mBGR with slideDown and removed after slideUp. Hiding slides the panel out, disposes
 * mBGR and asks SceneManager to hide the layer.
 */
package com.obvetro.layersUI;

import android.database.Cursor;

import com.obvetro.buttons.TileButton;
import com.obvetro.buttons.TileButtonD;
import com.obvetro.elements.SlotMachine;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class CasinoLayer extends ManagedLayer{
		
	/**
	 * Built when the class loads, so the constructor runs then. It reads ResourceManager textures
	 * and the activity's database, and both must be ready before the class is first touched.
	 */
	private static final CasinoLayer INSTANCE = new CasinoLayer();
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	/**
	 * Static, so it is shared across the class; the constructor, popups and teardown all move or
	 * clear this one sprite.
	 */
	private static Sprite mBGR;
	private AnimatedSprite tBGR;
	
	Random r;
	MoveXModifier slideIn, slideOut;
	Text chipTxt, dailyTxt;
	TileButtonD spinBtn;
	AnimatedSprite dailyImage;
	SlotMachine slotMachine;
	
	long mCurrentTime, mTime;
	int mChips, mWins, mPlays;
	DatabaseManager mDB;
	
	public CasinoLayer() {
		r = new Random();
		
		// slideIn starts half a panel width off the left edge and ends at 45% of the camera width.
		float xPos1 = -ResourceManager.smMap.get("thing.png").getWidth()/2;
		float xPos2 = ResourceManager.getInstance().cameraWidth*0.45f;
		slideIn = new MoveXModifier(0.5f, xPos1, xPos2);
		
		xPos2 = ResourceManager.smMap.get("thing.png").getWidth()/2;
		xPos1 = ResourceManager.getInstance().cameraHeight + ResourceManager.smMap.get("bgr.png").getHeight()/2;
		// The listener field is declared further down, but field initializers run before the
		// constructor body, so it is already set here.
		// When this finishes, the listener tears the panel down and hides the layer.
		slideOut = new MoveXModifier(0.3f, xPos2, xPos1, listener);
		
		mPriority = 21;
		mDB = ResourceManager.getActivity().mDB;
	}
	
	public static CasinoLayer getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void onHideLayer() {
		mBGR.registerEntityModifier(slideOut);
		SFXManager.stopLoop();
	}

	@Override
	public void onLoadLayer() {		
		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mCasino, false);
		
		// The sprite tree is built only on the first load; later loads only restart the sounds.
		if(!mHasLoaded) {
			mHasLoaded = true;
			
			Sprite sprite = new Sprite(ResourceManager.getInstance().cameraWidth/2, ResourceManager.getInstance().cameraHeight/2, ResourceManager.smMap.get("bgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			
			this.attachChild(sprite);
			
			mBGR = new Sprite(0,0,ResourceManager.smMap.get("thing.png"),ResourceManager.getActivity().getVertexBufferObjectManager());
			
			// Starts a full panel width left of the screen, centred vertically and offset by
			// cameraBottom, so slideIn has somewhere to move it from.
			mBGR.setPosition(-ResourceManager.smMap.get("thing.png").getWidth(), ResourceManager.getInstance().cameraHeight/2+ResourceManager.getInstance().cameraBottom);

			TileButton mClose = new TileButton(0,0,ResourceManager.smMap.get("exit.png"))
			{
				@Override
				public void onClick() {
					SceneManager.getInstance().mCurrentLayer.onHideLayer();
				}				
			};
			
			// Top-right corner of the background sprite, inset by 20 scaled units from each edge.
			mClose.setPosition(sprite.getWidth() - mClose.getWidth()/2 - 20*ResourceManager.mScale,
					sprite.getHeight() - mClose.getHeight()/2 - 20*ResourceManager.mScale);
			registerTouchArea(mClose);
			sprite.attachChild(mClose);
			
			// These helpers size and place things from mBGR, so mBGR must exist first.
			// attachDisplay and attachTop must also run before updateInfo, because it writes
			// chipTxt and may open the reward popup on tBGR.
			attachSlotMachine();
			attachButtons();
			attachDisplay();
			attachTop();
			
			updateInfo();
			
			this.attachChild(mBGR);
		}
	}

	@Override
	public void onShowLayer() {	
		// wait a few frames before sliding the machine in
		mBGR.registerUpdateHandler(new IUpdateHandler() {
			int counter = 0;
			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				counter++;
				
				// Fires on the third frame, then unregisters itself so slideIn is registered only
				// once per show.
				if(counter > 2) {
					mBGR.registerEntityModifier(slideIn);
					mBGR.unregisterUpdateHandler(this);
				}
				
			}
		});
	}

	@Override
	public void onUnloadLayer() {}
	
	private void getCasinoInfo() {
		Cursor c = mDB.getCasinoInfo();
		// If the cursor has no row, the fields keep their previous values, which are zero before
		// the first read.
		if(c.moveToFirst()) {
			mTime = c.getLong(c.getColumnIndex("time"));
			mChips = c.getInt(c.getColumnIndex("chips"));
			mPlays = c.getInt(c.getColumnIndex("plays"));
			mWins = c.getInt(c.getColumnIndex("winnings"));
		}
		mCurrentTime = ResourceManager.getActivity().mTime;
		
		if(c != null) c.close();
	}
	
	private void updateInfo() {	
		getCasinoInfo();
		chipTxt.setText(String.valueOf(mChips));
		isAwardChips();
	}
	
	private void isAwardChips(){
		// Equal times count as due, so a reward time equal to mCurrentTime still opens the dialog.
		if(mTime <= mCurrentTime) {
			showDailyChipsDialog();
		}
	}
	
	private void showMoreChipsDialog() {		
		attachBuyChipsDisplay();
	}
	
	private void showInfoDialog() {		
		attachInfoDisplay();
	}
	
	private void showDailyChipsDialog() {
		attachRewardsDisplay();
	}
	
	private void isWinDialog(final int item) {		
		// The chip is charged and the play counted before the outcome is known, so a losing spin
		// still costs one chip.
		mDB.updateCasinoInfo(mChips-1, mPlays+1, -1, -1);
		updateInfo();
		
		// The prize is applied only when this timer fires. The spin button stays disabled until
		// then, so spins cannot overlap.
		this.registerUpdateHandler(new TimerHandler(3.0f, new ITimerCallback() {
			 public void onTimePassed(final TimerHandler pTimerHandler) {
				 spinBtn.setEnabled(true);
				 if(item == 0) {
					 SFXManager.playSFX(SFXManager.mSJackpot, false);
					 // Item 0 pays three chips through the count-up in earnChips and shows no
					 // winner popup.
					 earnChips(3);
				 } else if(item == 1) {
					 SFXManager.playSFX(SFXManager.mCasino, false);
					 GameManager.earnJoints(100);
					 attachWinnerDisplay(item, 0);
				 } else if(item == 2) {
					 SFXManager.playSFX(SFXManager.mCasino, false);
					 GameManager.earnCash(2000);
					 attachWinnerDisplay(item, 0);
				 } else if (item == -1) {
					 SFXManager.playSFX(SFXManager.mSLose, false);
				 } else {
					 SFXManager.playSFX(SFXManager.mSJackpot, false);
					 // map the slot item to its weed id
					 int id = 0;
					 switch(item) {
					 	case 3:
					 		id = 24;
					 		break;
					 	case 4:
					 		id = 23;
					 		break;
					 	case 5:
					 		id = 13;
					 		break;
					 	case 6:
					 		id = 17;
					 		break;
					 	case 7:
					 		id = 10;
					 		break;
					 	case 8:
					 		id = 5;
					 		break;
					 	case 9:
					 		id = 3;
					 		break;
					 }
					 mDB.addToInventory(id, 1);
					 attachWinnerDisplay(item, id);
				 }
			}
		}));
	}
	
	private void earnChips(final int chip) {
		getCasinoInfo();
		// The new total is written at once: with 7 stored chips and chip = 3, the database gets 10
		// before the counter finishes.
		mChips = mChips + chip;
		mDB.updateCasinoInfo(mChips, -1, -1, -1);
		
		this.registerUpdateHandler(new IUpdateHandler() {
			int chipCount = chip;
			float time = 0f;
			
			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				time = time + pSecondsElapsed;
				// Each step needs more than 0.15 s. With 10 chips and chip = 3 the counter shows
				// 8, 9, 10, and one more tick runs updateInfo and removes the handler.
				if(time > 0.15f){
					if(chipCount > 0) {
						time = 0f;
						chipCount--;
						chipTxt.setText(String.valueOf(mChips - chipCount));
						SFXManager.playSFX(SFXManager.mSWin, false);
					} else {
						updateInfo();
						unregisterUpdateHandler(this);
					}
				}
			}
		});
	}
		
	private void attachSlotMachine() {
		slotMachine = new SlotMachine(this);
		// Positions are fractions of the panel size, so they follow the panel's texture
		// dimensions.
		slotMachine.setPosition(mBGR.getWidth()*0.423f, mBGR.getHeight()*0.486f);
		mBGR.attachChild(slotMachine);
	}
	
	private void attachButtons() {	
		spinBtn = new TileButtonD(mBGR.getWidth()*0.857f,mBGR.getHeight()*0.24f, ResourceManager.smMap.get("spin.png")) {
			@Override
			public void onClick() {
				spinSlots();
			}
		};
		registerTouchArea(spinBtn);
		mBGR.attachChild(spinBtn);
		
		TileButton chipsBtn = new TileButton(mBGR.getWidth()*0.857f,mBGR.getHeight()*0.65f,ResourceManager.smMap.get("morechips.png"))
		{
			@Override
			public void onClick() {		
				showMoreChipsDialog();
			}				
		};
		registerTouchArea(chipsBtn);
		mBGR.attachChild(chipsBtn);
		
		TileButton infoBtn = new TileButton(mBGR.getWidth()*0.15f,mBGR.getHeight()*0.12f,ResourceManager.smMap.get("moreinfo.png"))
		{
			@Override
			public void onClick() {		
				showInfoDialog();
			}				
		};
		registerTouchArea(infoBtn);
		mBGR.attachChild(infoBtn);
	}
	
	private void attachDisplay() {
		Sprite sprite = new Sprite(mBGR.getWidth()*0.60f,mBGR.getHeight()*0.12f,ResourceManager.smMap.get("chipsleft.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mBGR.attachChild(sprite);
		
		// The text has room for 100 characters. Anchoring its right edge at 90% of the sprite
		// width makes longer numbers grow to the left.
		chipTxt = new Text(sprite.getWidth()*0.9f, sprite.getHeight()*0.45f, ResourceManager.BigFont2, "0003", 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		chipTxt.setAnchorCenterX(1);
		chipTxt.setColor(Color.RED);
		chipTxt.setScale(0.9f);
		
		sprite.attachChild(chipTxt);
	}
	
	private void attachTop() {
		float xPos = mBGR.getWidth()/2;
		// Sits 250 scaled units above the panel's top edge, so popups on it come into view only
		// after slideDown lowers mBGR.
		float yPos = mBGR.getHeight() + 250 * ResourceManager.mScale;
		ITiledTextureRegion bgr = ResourceManager.smMap.get("bgrpop.png");
		VertexBufferObjectManager vb = ResourceManager.getActivity().getVertexBufferObjectManager();
		
		tBGR = new AnimatedSprite(xPos, yPos, bgr, vb);
		tBGR.animate(200);
		
		mBGR.attachChild(tBGR);
	}
	
	private void attachRewardsDisplay() {
		Entity item = new Entity(tBGR.getWidth()/2, tBGR.getHeight()/2, tBGR.getWidth(), tBGR.getHeight()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean handled = false;
				// Claiming the down event lets this entity handle the touch; the reward is
				// revealed only on the up event.
				if(pSceneTouchEvent.isActionDown()) {
					handled = true;
				} else if(pSceneTouchEvent.isActionUp()) {
					r.nextInt(4);
					// chips is 0 to 3. It picks the animation frame, and chips + 1, so 1 to 4, is
					// the number announced and awarded.
					final int chips = r.nextInt(4);
					String chipsWon = String.valueOf((chips+1));
										
					dailyImage.stopAnimation();
					dailyImage.setCurrentTileIndex(chips); 
					dailyTxt.setText("You got " + chipsWon + " chips today!");
					SFXManager.playSFX(SFXManager.mSJackpot, false);
					
					TileButton cont = new TileButton(0.5f*getWidth(),0.17f*getHeight(), ResourceManager.smMap.get("continue.png"))
					{
						@Override
						public void onClick() {
							// The next reward time is written before earnChips, because earnChips
							// ends with updateInfo, which rereads mTime. Once it is above
							// mCurrentTime, isAwardChips does not reopen this dialog.
							mDB.updateCasinoInfo(-1, -1, mCurrentTime+24*60, -1);
							earnChips(chips+1);
							unregisterTouchArea(this);
							slideUp();
						}				
					};
					// The popup stops taking touches, so only the continue button answers and the
					// reward cannot be drawn twice.
					unregisterTouchArea(this);
					registerTouchArea(cont);

					this.attachChild(cont);					
					handled = true;
				} 
				return handled;
			}
		};
		tBGR.attachChild(item);
		registerTouchArea(item);
		
		dailyImage = new AnimatedSprite(item.getWidth()/2, item.getHeight()*0.7f,ResourceManager.smMap.get("chips.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		dailyImage.animate(300);
		
		Text itemTitle = new Text(item.getWidth()/2, item.getHeight()*0.42f, ResourceManager.BigFont2, "Daily Reward", ResourceManager.getActivity().getVertexBufferObjectManager());
		itemTitle.setColor(android.graphics.Color.parseColor("#4c280a"));
		itemTitle.setScale(0.9f);
		
		dailyTxt = new Text(item.getWidth()/2, item.getHeight()*0.3f, ResourceManager.BigFont2, "Touch to see your reward!", 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		dailyTxt.setScale(0.7f);
		dailyTxt.setColor(android.graphics.Color.parseColor("#106c10"));
		
		item.attachChild(dailyImage);
		item.attachChild(itemTitle);
		item.attachChild(dailyTxt);

		slideDown();
	}
	
	private void attachBuyChipsDisplay() {
		Entity chips = new Entity(tBGR.getWidth()/2, tBGR.getHeight()/2, tBGR.getWidth(), tBGR.getHeight());
		tBGR.attachChild(chips);
		
		Text chipsTxt = new Text(chips.getWidth()/2, chips.getHeight()*0.4f, ResourceManager.BigFont2, "Buy 25 chips for 10 Joints?", 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		
		AnimatedSprite chipsImage = new AnimatedSprite(chips.getWidth()/2, chips.getHeight()*0.7f,ResourceManager.smMap.get("chips.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		// Pulses the scale from 0.8 to 1.2 over 0.6 s and back over 1.0 s, looping forever.
		LoopEntityModifier loop = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(.6f, .8f, 1.2f), new ScaleModifier(1.0f, 1.2f, 0.8f)) );
		chipsImage.registerEntityModifier(loop); 
		chipsImage.setCurrentTileIndex(3);
		
		chips.attachChild(chipsImage);
		chips.attachChild(chipsTxt);
		
		chipsTxt.setScale(0.8f);
		chipsTxt.setColor(android.graphics.Color.parseColor("#000000"));
		
		//buy
		TileButton buy = new TileButton(chips.getWidth()*0.3f,chips.getHeight()*0.22f,ResourceManager.smMap.get("buychip.png")) {
			@Override
			public void onClick() {
				// Chips are added and the popup closed only when spendJoints returns true;
				// otherwise the popup stays open.
				if(GameManager.spendJoints(10)) {
					earnChips(25);
					slideUp();
				}
			}
			@Override
			public void onDetached() {
				unregisterTouchArea(this);
				super.onDetached();
			}
		};									
		registerTouchArea(buy);
		
		//not now
		TileButton cont = new TileButton(chips.getWidth()*0.7f,chips.getHeight()*0.22f,ResourceManager.smMap.get("notnow.png")) {
			@Override
			public void onClick() {
				slideUp();
			}
			@Override
			public void onDetached() {
				unregisterTouchArea(this);
				super.onDetached();
			}
		};									
		registerTouchArea(cont);
		chips.attachChild(buy);
		chips.attachChild(cont);
		
		slideDown();
	}

	private void attachWinnerDisplay(int item, int weedID) {
		Entity win = new Entity(tBGR.getWidth()/2, tBGR.getHeight()/2, tBGR.getWidth(), tBGR.getHeight());
		tBGR.attachChild(win);
		
		// The image texture is chosen by the item number, so item 1 uses "1.png".
		Sprite winImage = new Sprite(win.getWidth()/2, win.getHeight()*0.7f, ResourceManager.smMap.get(item+".png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		LoopEntityModifier loop = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(.6f, .8f, 1.2f), new ScaleModifier(1.0f, 1.2f, 0.8f)) );
		winImage.registerEntityModifier(loop); 
		
		Text winTitle = new Text(win.getWidth()/2, win.getHeight()*0.42f, ResourceManager.BigFont2, "Congratulations!", ResourceManager.getActivity().getVertexBufferObjectManager());
		winTitle.setColor(android.graphics.Color.parseColor("#4c280a"));
		winTitle.setScale(0.9f);

		Text winTxt = new Text(win.getWidth()/2, win.getHeight()*0.3f, ResourceManager.BigFont2, "You got 0 chips today!", 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		if(item == 1) {
			winTxt.setText("You've won 100 Joints!");
		} else if (item == 2) {
			winTxt.setText("You've won 2000 Cash!");
		}else {
			// For inventory prizes, the title shown comes from the database row for weedID.
			Cursor c = mDB.getWeedByID(weedID);
			c.moveToFirst();
			String str = c.getString(c.getColumnIndex("title"));
			winTxt.setText("You've won " + str + "!");
			
			if( c != null) c.close();
		}
		winTxt.setScale(0.7f);
		winTxt.setColor(android.graphics.Color.parseColor("#106c10"));
		
		TileButton cont = new TileButton(0.5f*win.getWidth(),0.17f*win.getHeight(), ResourceManager.smMap.get("continue.png"))
		{
			@Override
			public void onClick() {
				slideUp();
			}
			@Override
			public void onDetached() {
				unregisterTouchArea(this);
				super.onDetached();
			}
		};
		registerTouchArea(cont);
		
		win.attachChild(winImage);
		win.attachChild(cont);
		win.attachChild(winTxt);
		win.attachChild(winTitle);
		
		slideDown();
	}
	
	private void attachInfoDisplay() {
		Entity info = new Entity(tBGR.getWidth()/2, tBGR.getHeight()/2, tBGR.getWidth(), tBGR.getHeight());
		
		AnimatedSprite infoImage = new AnimatedSprite(info.getWidth()/2, info.getHeight()*0.56f,ResourceManager.smMap.get("info.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		
		TileButton cont = new TileButton(0.5f*info.getWidth(),0.16f*info.getHeight(),ResourceManager.smMap.get("continue.png")) {
			@Override
			public void onClick() {
				// This button does not override onDetached, so it unregisters its touch area when
				// clicked instead.
				unregisterTouchArea(this);
				slideUp();
			}
		};
		registerTouchArea(cont);
		
		info.attachChild(cont);
		// The image is attached straight to tBGR beside info, so slideUp's detach of tBGR's
		// children removes it as well.
		tBGR.attachChild(infoImage);
		tBGR.attachChild(info);
		
		slideDown();
	}
	
	private void spinSlots() {
		// Uses the chip count from the last getCasinoInfo, which updateInfo refreshes after each
		// spin and purchase.
		if(mChips > 0) {
			SFXManager.playSFX(SFXManager.mSPush, false);
			int item = slotMachine.spinIt();
			isWinDialog(item);
			// Disabled after the spin starts; the timer in isWinDialog enables it again.
			spinBtn.setEnabled(false);
		} else {
			SFXManager.playSFX(SFXManager.mSLose, false);
			showMoreChipsDialog();
		}
	}
	
	private void slideDown() {
		// Lowers the panel to 470 scaled units below its centred position, bringing the tBGR popup
		// above it down into view.
		mBGR.registerEntityModifier(new MoveYModifier(0.5f, mBGR.getY(), (ResourceManager.getInstance().cameraHeight/2)-470*ResourceManager.mScale + ResourceManager.getInstance().cameraBottom));
	}
	private void slideUp() {
		// Returns the panel to the centred Y that onLoadLayer first gave it.
		mBGR.registerEntityModifier(new MoveYModifier(0.5f, mBGR.getY(), ResourceManager.getInstance().cameraHeight/2 + ResourceManager.getInstance().cameraBottom, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// The detaching is queued on the update thread, so it runs outside this modifier
				// callback.
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						// A popup's buttons sit a level down; detaching them runs their onDetached.
						for(int i = 0; i < tBGR.getChildCount(); i++) ((Entity) tBGR.getChildByIndex(i)).detachChildren();
						// After the children of each popup root are detached, the roots themselves
						// are removed, leaving tBGR empty for the next popup.
						tBGR.detachChildren();
					}
					
				});
			}
		}));
	}
	
/**
 * Used by slideOut. As a field initializer it is set before the constructor body reads it.
 */
IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
		
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}
		
		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					// Removes the layer's update handlers, including any earnChips count-up still
					// running, before the panel is torn down.
					clearUpdateHandlers();
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
					
				}
				
			});
			
			// Called right after the teardown is queued, not after it runs.
			SceneManager.getInstance().hideLayer();
		}
	};
}
