/*
 * Builds the main-menu overlay: a half-transparent dimmer, a sign sprite carrying a pole, an enter
 * button, a flickering neon sign and either a version label or an update button, plus options and
 * quit buttons and, when conditions hold, a rate prompt. onLoadLayer builds everything once, and
 * it must run before onShowLayer or onHideLayer because both use the sign sprite. Showing waits a
 * few frames and then slides the sign up. Hiding slides it back down while the buttons pop and
 * shrink. When the slide-out finishes, its listener disposes the sign and asks SceneManager to
 * hide the layer.
 */
package com.obvetro.layers;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.obvetro.buttons.GrowSmallButton;
import com.obvetro.buttons.TextButton;
import com.obvetro.buttons.TileButton;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.FacebookManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class MenuLayer extends ManagedLayer {
	private final static MenuLayer INSTANCE = new MenuLayer();
	
	/**
	 * Callers normally share INSTANCE, though the constructor stays public. Priority 10 is one
	 * below the options layer's 11.
	 */
	public final static MenuLayer getInstance() { return INSTANCE; } public MenuLayer() { mPriority = 10; }
	
	/**
	 * These values are read once, when the class is initialised, so later changes to the camera
	 * size in ResourceManager are not seen here.
	 */
	private final static float mCameraHeight = ResourceManager.getInstance().cameraHeight;
	private final static float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	private AnimatedSprite mBGR;

	@Override
	public void onShowLayer() {
		// wait a few frames before starting the slide-in
		mBGR.registerUpdateHandler(new IUpdateHandler() {
			// counter counts frames. On the third update (counter reaches 3) the slide-in starts
			// and the handler removes itself, so it runs only once per show.
			int counter = 0;
			@Override public void onUpdate(float pSecondsElapsed) {
				counter++;
				if(counter > 2) {
					mBGR.registerEntityModifier(slideIn);
					mBGR.unregisterUpdateHandler(this);
				}
			}	@Override public void reset() { }
		});
	}
	
	/**
	 * Attached to slideOut. The sign's teardown is posted to the update thread rather than done
	 * inside this callback, while the layer is hidden at once.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
		@Override public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {	}
		@Override	public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				@Override public void run() {
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
				}
			});
			SceneManager.getInstance().hideLayer();
		}
	};
	
	/**
	 * Both moves use the sign's centre Y. For example, with cameraBottom 0, cameraHeight 800, a
	 * 400-high sign and scale 1, slideIn goes from -200 (top edge at the screen bottom, so fully
	 * hidden) to 800-200-70 = 530 in 0.6 s. slideOut runs the reverse in 0.4 s and fires the
	 * listener. These initialisers run when INSTANCE is created, so "welcome.png" must already be
	 * in mnMap by then.
	 */
	MoveYModifier slideIn = new MoveYModifier(0.6f, 
			ResourceManager.getInstance().cameraBottom-ResourceManager.mnMap.get("welcome.png").getHeight()/2, 
			ResourceManager.getInstance().cameraHeight-ResourceManager.mnMap.get("welcome.png").getHeight()/2-ResourceManager.mScale*70);
	
	MoveYModifier slideOut = new MoveYModifier(0.4f, 
			ResourceManager.getInstance().cameraHeight-ResourceManager.mnMap.get("welcome.png").getHeight()/2-ResourceManager.mScale*70, 
			ResourceManager.getInstance().cameraBottom-ResourceManager.mnMap.get("welcome.png").getHeight()/2, 
			listener);

	@Override
	public void onHideLayer() {
		// The quit button lags the options button by 0.1 s. Each button grows to 1.2 and then
		// shrinks to 0. The rate prompt exists only when addRateUs created it, so it is
		// null-checked.
		mBGR.registerEntityModifier(slideOut);
		optionsBtn.registerEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.1f, 1.0f, 1.2f),
				new ScaleModifier(0.3f, 1.2f, 0.0f)));
		quitBtn.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.1f),
				new ScaleModifier(0.1f, 1.0f, 1.2f),
				new ScaleModifier(0.3f, 1.2f, 0.0f)));
		if(rate != null) rate.registerEntityModifier(new MoveByModifier(0.3f, 0, -200*ResourceManager.mScale));
	}
	
	@Override
	public void onLoadLayer() { 
		// The guard makes the build happen once per instance, however often the layer is loaded.
		if(!mHasLoaded) {
			mHasLoaded = true;
			// Camera-sized and centred, with alpha 0.5, so it dims the whole scene behind the
			// menu.
			Rectangle fadableBGRect = new Rectangle(
					ResourceManager.getInstance().cameraWidth/2, 
					ResourceManager.getInstance().cameraHeight/2, 
					ResourceManager.getInstance().cameraWidth, 
					ResourceManager.getInstance().cameraHeight, 
					ResourceManager.getActivity().getVertexBufferObjectManager());
			fadableBGRect.setColor(0,0,0,0.5f);
			attachChild(fadableBGRect);
			
			mBGR = new AnimatedSprite(0, 0, ResourceManager.mnMap.get("welcome.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			// The sign sits 20*scale from the right edge and starts at -300*scale, below the view,
			// until slideIn moves it.
			mBGR.setPosition(mCameraWidth-mBGR.getWidth()/2-20f*ResourceManager.mScale, -300*ResourceManager.mScale);
			
			Sprite poleSprite = new Sprite(0, 0, ResourceManager.mnMap.get("enterpols.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			// Positions are in the sign's local space: the pole is centred horizontally and hangs
			// mostly below the sign. Z-index -1 followed by sortChildren draws it behind the sign.
			poleSprite.setPosition(mBGR.getWidth()/2, -poleSprite.getHeight()/2+30f*ResourceManager.mScale);
			poleSprite.setZIndex(-1);
			mBGR.attachChild(poleSprite);
			mBGR.sortChildren();
			
			mBGR.animate(200);
			// The sign's own children (version, enter, neon) are added before the sign is
			// attached, while the options, quit and rate sprites attach to the layer itself.
			addVersionNumber();
			addEnterSign();
			addNeonSign();
			addOptionsButtons();
			addRateUs();
			attachChild(mBGR);
		}
	}
	
	AnimatedSprite rate;
	private void addRateUs() {
		final DatabaseManager mDB = ResourceManager.getActivity().mDB;
		// The prompt appears only when "rated" is not yet achieved and the database time exceeds
		// 60.
		if(	!mDB.isAchieved("rated") && 
			mDB.getTime() > 60) {
			rate = new AnimatedSprite(0, 0, ResourceManager.mnMap.get("rateus.png"), ResourceManager.getActivity().getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Action-down is consumed with no effect. Action-up opens the store page,
					// shows a thank-you toast and records "rated" only if it is still missing, so
					// repeated taps do not step it twice. Any other action returns false and is
					// not consumed.
					boolean returner = true;
					if(pSceneTouchEvent.isActionDown()) {
						
					}else if(pSceneTouchEvent.isActionUp()) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalrafen.censored"));
						ResourceManager.getActivity().startActivity(i);
						GameManager.showToast("Thanks for rating Weed Planet! Your feedback is very important to us."); 
						if(!mDB.isAchieved("rated")) mDB.stepAchieved("rated");
					} else returner = false;
					return returner;
				} 	};
			// It starts with its top edge on the camera bottom (hidden). The move raises its
			// centre to bottom + height/2, so its bottom edge rests on the screen edge.
			// onHideLayer later drops it by 200*scale.
			rate.setPosition(ResourceManager.getInstance().cameraLeft + rate.getWidth()/2 + 10*ResourceManager.mScale, ResourceManager.getInstance().cameraBottom - rate.getHeight()/2);
			attachChild(rate);
			rate.animate(1000);
			rate.registerEntityModifier(new MoveYModifier(0.3f, rate.getY(), ResourceManager.getInstance().cameraBottom + rate.getHeight()/2));
			registerTouchArea(rate);
		}
	}
	
	GrowSmallButton optionsBtn;
	GrowSmallButton quitBtn;
	private void addEnterSign() {
		Sprite enterBGR = new Sprite(0, 0, ResourceManager.mnMap.get("enterbgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		// Starts the game, then refreshes the Facebook session only when the "useFB" preference is
		// true (the default is false).
		TileButton enterBtn = new TileButton(0, 0, ResourceManager.mnMap.get("enter.png")) {	@Override public void onClick() {
			SceneManager.getInstance().showGame();
			if(ResourceManager.getInstance().prefs.getBoolean("useFB", false)) FacebookManager.getInstance().updateSession();
		}	};
		// Placed at the sign's horizontal centre, 50*scale below its bottom in local coordinates.
		// The button is centred within its background.
		enterBGR.setPosition(mBGR.getWidth()/2, -50*ResourceManager.mScale);
		enterBtn.setPosition(enterBGR.getWidth()/2, enterBGR.getHeight()/2);
		enterBGR.attachChild(enterBtn);
		registerTouchArea(enterBtn);
		mBGR.attachChild(enterBGR);
	}
	
	private void addNeonSign() {
		final AnimatedSprite neon = 
				new AnimatedSprite(0, 0, ResourceManager.mnMap.get("weedneon.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		// Sits near the sign's top-right corner, poking above it. Z-index -1 draws it behind the
		// sign.
		neon.setPosition(mBGR.getWidth()-neon.getWidth()/2-10*ResourceManager.mScale, mBGR.getHeight()-6*ResourceManager.mScale);
		neon.setZIndex(-1);
		mBGR.attachChild(neon);
		mBGR.sortChildren();
		
		// flicker the neon sign between its two tiles at random intervals
		neon.registerUpdateHandler(new IUpdateHandler() {
			float time = 0;
			// The first switch comes after a random 0–5 s. Later gaps are (nextInt(8)+3)*0.1,
			// which is 0.3 s for 0 and 1.0 s for 7. Each switch resets time and swaps between
			// tiles 0 and 1.
			float change = new Random().nextFloat() * 5f;
			int tile = 0;
			@Override public void reset() { }
			@Override public void onUpdate(float pSecondsElapsed) {
				time += pSecondsElapsed;
				if(time>change) {
					time = 0;
					change = (new Random().nextInt(8)+3) * 0.1f;
					if(tile == 0) tile = 1;
					else tile = 0;
					neon.setCurrentTileIndex(tile);
				}
			}
		});
	}
	
	private void addOptionsButtons() {
		optionsBtn = new GrowSmallButton(0,0, ResourceManager.mnMap.get("options.png")) {
			// Each click builds a fresh OptionsLayer rather than reusing one. Quit finishes the
			// activity.
			@Override public void onClick() { SceneManager.getInstance().showLayer(new OptionsLayer(), false, false, true); }
		};
		quitBtn = new GrowSmallButton(0,0, ResourceManager.mnMap.get("quit.png")) {
			@Override public void onClick() { ResourceManager.getActivity().finish(); }
		};
		
		// Both buttons share the row 40*scale below the camera top, at 85*scale and 200*scale from
		// the left edge.
		optionsBtn.setPosition(ResourceManager.getInstance().cameraLeft+85*ResourceManager.mScale, ResourceManager.getInstance().cameraHeight-40*ResourceManager.mScale);
		registerTouchArea(optionsBtn);
		quitBtn.setPosition(ResourceManager.getInstance().cameraLeft+200*ResourceManager.mScale, ResourceManager.getInstance().cameraHeight-40*ResourceManager.mScale);
		registerTouchArea(quitBtn);
		// Both start invisible at scale 0, overshoot to 1.2 in 0.3 s and settle at 1.0. Quit is
		// delayed 0.1 s, mirroring the staggered shrink in onHideLayer.
		optionsBtn.setScale(0);
		quitBtn.setScale(0);
		optionsBtn.registerEntityModifier(
				new SequenceEntityModifier(
						new ScaleModifier(0.3f, 0, 1.2f),
						new ScaleModifier(0.1f, 1.2f, 1.0f)));
		quitBtn.registerEntityModifier(
				new SequenceEntityModifier(
						new DelayModifier(0.1f),
						new ScaleModifier(0.3f, 0, 1.2f),
						new ScaleModifier(0.1f, 1.2f, 1.0f)));
		attachChild(optionsBtn);
		attachChild(quitBtn);
	}
	
	private void addVersionNumber() {
		// With an update pending, a button pulsing between scales 1.1 and 1.3 every 0.5 s, looping
		// forever, opens the store page. Otherwise a static "pop. " plus version label is shown in
		// the same colour.
		if(ResourceManager.getActivity().mUpdateAvailable) {
			TextButton updateBtn = new TextButton(mBGR.getWidth()/2, mBGR.getHeight() * 0.23f, ResourceManager.BigFont, "Update!") {
				@Override public void onClick() {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalrafen.censored"));
					ResourceManager.getActivity().startActivity(i);
				}
			};
			registerTouchArea(updateBtn);
			updateBtn.registerEntityModifier(
					new LoopEntityModifier(
							new SequenceEntityModifier(
									new ScaleModifier(0.5f, 1.1f, 1.3f),
									new ScaleModifier(0.5f, 1.3f, 1.1f))));
			updateBtn.setColor(Color.parseColor("#ab3101"));
			mBGR.attachChild(updateBtn);
		} else {
			Text versionTxt = new Text(mBGR.getWidth()/2, mBGR.getHeight() * 0.24f, ResourceManager.BigFont, "pop. " + ResourceManager.getActivity().mVersion, ResourceManager.getActivity().getVertexBufferObjectManager());
			versionTxt.setColor(Color.parseColor("#ab3101"));
			versionTxt.setScale(1f);
			mBGR.attachChild(versionTxt);
		}
	}
	
	/**
	 * Nothing is released here; the sign is disposed by the slide-out listener instead.
	 */
	@Override
	public void onUnloadLayer() { }
}
