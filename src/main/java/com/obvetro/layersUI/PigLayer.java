/*
 * Shows the bribe popup for the pig event, where the player pays cash or joints to get confiscated
 * items back. On first load, the single shared instance builds a dimmed backdrop, the popup
 * sprite, two pay buttons, a close button and the description. Each show waits a few frames and
 * slides the popup up from the bottom. Closing slides it down, disposes it on the update thread
 * and asks the scene manager to hide the layer. Prices come from the confiscated value in the
 * database, through updateText.
 */
package com.obvetro.layersUI;

import android.graphics.Color;

import com.obvetro.buttons.GrowSmallButton;
import com.obvetro.buttons.TileButton;
import com.obvetro.events.PigManager;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class PigLayer extends ManagedLayer{
	private static final PigLayer INSTANCE = new PigLayer();
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	private static Sprite mBGR;
	/**
	 * Fallback prices, used until updateText sees a positive confiscated value.
	 */
	int mCash=200;
	int mJoints=10;
	Text cashTxt, jointTxt, descTxt;
	
	DatabaseManager mDB = ResourceManager.getActivity().mDB;
	
	public static PigLayer getInstance() {
		return INSTANCE;
	}
	
	IEntityModifierListener listener = new IEntityModifierListener() {
		
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
		
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			// Disposal is posted to the update thread, while hideLayer runs at once.
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				public void run() {
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
				}				
			});
			SceneManager.getInstance().hideLayer();
		}
	};
	
	/**
	 * slideIn moves the popup from y=0 up to half the camera height plus cameraBottom over 0.5s.
	 * slideOut moves it from half its height to minus half its height over 0.3s and then fires
	 * listener, which must therefore be declared first.
	 */
	MoveYModifier slideIn = new MoveYModifier(0.5f, 0, ResourceManager.getInstance().cameraHeight/2+ResourceManager.getInstance().cameraBottom);	
	MoveYModifier slideOut = new MoveYModifier(0.3f, ResourceManager.evMap.get("bribebgr.png").getHeight()/2,-ResourceManager.evMap.get("bribebgr.png").getHeight() /2,listener );
	    
	public void onHideLayer() {
		// The buttons stop taking touches while the popup slides out, so a bribe is paid once.
		clearTouchAreas();
		mBGR.registerEntityModifier(slideOut);
	}

	public void onLoadLayer() {
		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mPigs, false);
		if(!mHasLoaded){
			mHasLoaded = true;
			//dimmed background
			Rectangle fadableBGRect = new Rectangle(ResourceManager.getInstance().cameraWidth/2, ResourceManager.getInstance().cameraHeight/2,
					ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getActivity().getVertexBufferObjectManager());
			// Half-transparent black over the whole camera dims the scene behind. It is attached
			// before mBGR so the popup draws over it.
			fadableBGRect.setColor(0, 0, 0, 0.5f);
	    	attachChild(fadableBGRect);

			mBGR = new Sprite(0,0, ResourceManager.evMap.get("bribebgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			// Starts a full height below zero, out of view, until slideIn moves it.
			mBGR.setPosition(mCameraWidth /2, -mBGR.getHeight());
			
			TileButton mClose = new TileButton(0,0, ResourceManager.evMap.get("bribeclose.png")){
				@Override
				public void onClick() {	
					// Closes by calling onHideLayer on the scene manager's current layer, not on
					// this object directly.
					SceneManager.getInstance().mCurrentLayer.onHideLayer();
				}
			};
			// Top-right corner of the popup, 45*mScale below its top edge.
			mClose.setPosition(mBGR.getWidth()-mClose.getWidth(),mBGR.getHeight()-(45*ResourceManager.mScale));

			registerTouchArea(mClose);
			mBGR.attachChild(mClose);
			// addButtons and addText must run before updateText, which writes into the texts they
			// create.
			addButtons();
			addText();
			updateText();
			attachChild(mBGR);
		}
	}
	
	public void onShowLayer() {
		// Starts slideIn on the third frame and then removes itself. Unlike the reward popup there
		// is no first-run guard, so each show registers slideIn again.
		mBGR.registerUpdateHandler(new IUpdateHandler(){
			int counter = 0;
			public void reset() {}
			public void onUpdate(float pSecondsElapsed) {
				counter++;
				if(counter>2){
					mBGR.registerEntityModifier(slideIn);
			        mBGR.unregisterUpdateHandler(this);
				}
			}			
		});
	}

	public void onUnloadLayer() {}
	
	private void addButtons(){
		GrowSmallButton cashBtn = new GrowSmallButton(0,0, ResourceManager.evMap.get("bribecash.png")){
			@Override
			public void onClick() {	
				// Nothing happens if the spend is refused. On success, confiscated items are
				// copied to inventory before being cleared, the pigs leave, and the popup closes.
				if(GameManager.spendCash(mCash)){
					mDB.confiscatedToInventory();
					mDB.clearConfiscatedItems();
					PigManager.getInstance().takeOff();
					onHideLayer();
				}
			}
		};
		GrowSmallButton jointBtn = new GrowSmallButton(0,0, ResourceManager.evMap.get("bribejoints.png")){
			@Override
			public void onClick() {	
				// Same flow as the cash button, paid in joints at mJoints.
				if(GameManager.spendJoints(mJoints)){
					mDB.confiscatedToInventory();
					mDB.clearConfiscatedItems();
					PigManager.getInstance().takeOff();
					onHideLayer();
				}
			}
		};
		cashBtn.setPosition(mBGR.getWidth()*0.27f, mBGR.getHeight()*0.22f);
		jointBtn.setPosition(mBGR.getWidth()*0.72f, mBGR.getHeight()*0.22f);
		
		// The five-character placeholder sets how many characters each Text can hold later;
		// updateText replaces it before the popup is shown.
		cashTxt = new Text(0, 0, ResourceManager.BigFont, "10000", ResourceManager.getActivity().getVertexBufferObjectManager());
		jointTxt = new Text(0,0, ResourceManager.BigFont, "10000", ResourceManager.getActivity().getVertexBufferObjectManager());
		registerTouchArea(jointBtn);
		registerTouchArea(cashBtn);
		// A left anchor at 35% of the button width makes numbers of any length start at the same
		// spot and grow rightward. Both labels take their offset from cashBtn's size.
		cashTxt.setAnchorCenterX(0);
		cashTxt.setPosition(cashBtn.getWidth()*0.35f, cashBtn.getHeight()*0.43f);
		cashTxt.setColor(Color.parseColor("#000000"));
		cashTxt.setScale(1.2f);
		cashBtn.attachChild(cashTxt);
		jointTxt.setAnchorCenterX(0);
		jointTxt.setPosition(cashBtn.getWidth()*0.35f, cashBtn.getHeight()*0.43f);
		jointTxt.setColor(Color.parseColor("#000000"));
		jointTxt.setScale(1.2f);
		jointBtn.attachChild(jointTxt);
		
		mBGR.attachChild(cashBtn);
		mBGR.attachChild(jointBtn);
	}
	
	private void addText(){
		// Wraps by words at 80% of the popup's width and allows up to 1000 characters, so the
		// longer message from updateText fits.
		descTxt = new Text(0, 0, ResourceManager.MainFont, "The pigs have been tipped off about your grow operation. Bribe them before they start confiscationg your plants!" , 1000,
				new TextOptions(AutoWrap.WORDS, mBGR.getWidth()*0.8f, HorizontalAlign.CENTER, 0), ResourceManager.getActivity().getVertexBufferObjectManager());
		descTxt.setPosition(mBGR.getWidth()/2, mBGR.getHeight()*0.54f);
		descTxt.setColor(Color.parseColor("#000000"));
		
			mBGR.attachChild(descTxt);
	}
	
	public void updateText(){
		// A positive value sets the cash price to 100 plus 10% of it and the joint price to 10% of
		// that. For example, value 2500 gives 100 + 250 = 350 cash and 35 joints; both casts
		// truncate.
		int value = mDB.getConfiscatedValue();
		if(value>0){ //found pigs to bribe, update text and price
			descTxt.setText("The pigs have confiscated $"+value+" worth of your crops. Bribe them before they leave to get your harvest back!");
			int price = (int) (100 + (value*0.1f));
			mCash = price;
			mJoints = (int) (price*0.1f);
		}
		//else keep the current prices
		cashTxt.setText(String.valueOf(mCash));
		jointTxt.setText(String.valueOf(mJoints));
	}
}
