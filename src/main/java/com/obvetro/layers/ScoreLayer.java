/*
 * Builds and runs a heads-up dashboard layer, kept as one shared instance, that shows cash,
 * harvested weed, joints, three resource bars, XP with level, and a tappable notification box. The
 * dashboard is built once in onLoadLayer, and each piece is placed just off screen and then slid
 * into view by the slide-in helpers. onShowLayer starts a one-second timer that re-reads the score
 * and inventory tables into the int fields and then pushes them into the texts and bar scales.
 * onHideLayer slides everything back out, and the end of the XP bar's exit tears the layer down
 * and tells SceneManager to hide it.
 */
package com.obvetro.layers;

import android.database.Cursor;
import android.os.Build;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.achievements.LayerAchievement;
import com.obvetro.achievements.LayerTutorial;
import com.obvetro.asteroids.AsteroidPool;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackInOut;

public class ScoreLayer extends ManagedLayer{
	private static final ScoreLayer INSTANCE = new ScoreLayer();

	/**
	 * Copied from ResourceManager.mDB once, when the shared instance is constructed, so a later
	 * reassignment of ResourceManager.mDB does not reach this field.
	 */
	private DatabaseManager mDB = ResourceManager.mDB;

	private Entity TopEntity;
	private Entity BottomEntity;

	/**
	 * Snapshot filled by getScoreInfo on each refresh; if the score table returns no row, these
	 * keep their previous values.
	 */
	int mCash, mJoint, mWeed, mLevel, mXP, mWater, mLight, mShit;

	Text mCashText, mWeedText, mJointText;

	Text mWaterText, mLightText, mShitText;

	Text mXpText, mLevelText;

	Sprite mResourceSprite;
	Sprite mCashSprite, mWeedSprite, mJointSprite;
	Sprite mWaterSprite, mLightSprite, mShitSprite;
	Sprite mWaterBgr, mLightBgr, mShitBgr;
	Sprite mTV, mTVIcon;
	Sprite mXPBar, mXpBgr;

	/**
	 * xpPrevious is the XP at which the current level began, and it forms the zero point of the XP
	 * bar; it stays 0 until a level other than 1 is seen.
	 */
	int xpCap = 0, xpPrevious = 0;

	/**
	 * Starting caps only; getScoreInfo replaces all three on every refresh with values computed by
	 * GameManager.
	 */
	int waterCap = 100;
	int lightCap = 100;
	int shitCap = 100;

	TimerHandler asteroidTimer;

	public static ScoreLayer getInstance(){ return INSTANCE; }

	@Override
	public void onDetached() {
		disableAsteroids();
		super.onDetached();
	}

	//----------------------------------------------------------------LAYER FUNCTIONS

	public void onLoadLayer() {
		// The flag keeps a second load from building a duplicate set of sprites on top of the
		// first.
		if(!mHasLoaded){
			mHasLoaded = true;

			createScoreElements();	
		}
	}

	public void onShowLayer() {
		// Each show restarts the asteroid spawner and adds a repeating one-second refresh; the
		// teardown at the end of topSlideOut clears every update handler, including this one.
		enableAsteroids();
		registerUpdateHandler(new TimerHandler(1f, true, new ITimerCallback(){
			@Override public void onTimePassed(TimerHandler pTimerHandler) {
				refreshAllDash();
			}
		}));
	}

	public void onHideLayer() {

		// Exit order mirrors the entrances with delays of 0, 0.2 and 0.4 s, so the last side
		// elements, the XP bar and the box all finish about 0.7 s after hiding starts.
		leftSlideOut(mJointSprite, 0f);
		leftSlideOut(mWeedSprite, 0.2f);
		leftSlideOut(mCashSprite, 0.4f);
		rightSlideOut(mWaterBgr, 0f);
		rightSlideOut(mLightBgr, 0.2f);
		rightSlideOut(mShitBgr, 0.4f);
		topSlideOut(mXpBgr, 0.4f);
		bottomSlideOut(mTV, 0.4f);

		SceneManager.getInstance().mScoreShown = false;
	}

	public void onUnloadLayer() {//Do nothing
	}

	//-----------------------------------------------------------------CREATORS

	private void createScoreElements() {

		// Both entities are centred horizontally and placed 100 scaled units below the camera
		// origin; the other dashboard pieces are attached to the layer itself, not to them.
		TopEntity = new Entity(ResourceManager.getInstance().cameraWidth/2, -100*ResourceManager.mScale, ResourceManager.getInstance().cameraWidth, 100f*ResourceManager.mScale);
		BottomEntity = new Entity(ResourceManager.getInstance().cameraWidth/2, -100*ResourceManager.mScale, ResourceManager.getInstance().cameraWidth, 150f*ResourceManager.mScale);
		attachChild(TopEntity);
		attachChild(BottomEntity);
		
		addLeftDash();
		addRightDash();
		addTopDash();
		addBottomDash();
		// The first refresh runs right after building, so real values appear without waiting for
		// the one-second timer started in onShowLayer.
		refreshAllDash();
	}

	private void addLeftDash() {
		mCashSprite = new Sprite(0, 0, ResourceManager.scMap.get("dolars.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mWeedSprite= new Sprite(0, 0, ResourceManager.scMap.get("plants.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mJointSprite= new Sprite(0, 0, ResourceManager.scMap.get("joints.png"), ResourceManager.getActivity().getVertexBufferObjectManager());

		// In AndEngine the initial string sets the Text's character capacity, so each counter has
		// room for ten characters; the real value is set just below.
		mCashText = new Text(mCashSprite.getWidth()*0.62f, mCashSprite.getHeight()/2, ResourceManager.MainFont, "1234567890", 
				ResourceManager.getActivity().getVertexBufferObjectManager());
		mWeedText = new Text(mWeedSprite.getWidth()*0.62f, mWeedSprite.getHeight()/2, ResourceManager.MainFont, "1234567890", 
				ResourceManager.getActivity().getVertexBufferObjectManager());
		mJointText = new Text(mJointSprite.getWidth()*0.62f, mJointSprite.getHeight()/2, ResourceManager.MainFont, "1234567890", 
				ResourceManager.getActivity().getVertexBufferObjectManager());

		mCashText.setText(String.valueOf(mCash));
		mWeedText.setText(String.valueOf(mWeed));
		mJointText.setText(String.valueOf(mJoint));

		mCashText.setColor(android.graphics.Color.parseColor("#ffcc33"));
		mWeedText.setColor(android.graphics.Color.parseColor("#ffcc33"));
		mJointText.setColor(android.graphics.Color.parseColor("#ffcc33"));

		mCashSprite.attachChild(mCashText);
		mWeedSprite.attachChild(mWeedText);
		mJointSprite.attachChild(mJointText);

		// Centres are placed at cameraLeft minus half a width, which puts each sprite just past
		// the left edge. Rows go down from 35 scaled units under the top in steps of 45, with cash
		// highest and joints lowest.
		mCashSprite.setPosition(ResourceManager.getInstance().cameraLeft-mCashSprite.getWidth()/2, ResourceManager.getInstance().cameraHeight - 35f*ResourceManager.mScale);
		mWeedSprite.setPosition(ResourceManager.getInstance().cameraLeft-mWeedSprite.getWidth()/2, mCashSprite.getY()-45f*ResourceManager.mScale);
		mJointSprite.setPosition(ResourceManager.getInstance().cameraLeft-mJointSprite.getWidth()/2, mWeedSprite.getY()-45f*ResourceManager.mScale);

		attachChild(mCashSprite);
		attachChild(mWeedSprite);
		attachChild(mJointSprite);
		leftSlideIn(mCashSprite, 0f);
		leftSlideIn(mWeedSprite, 0.2f);
		leftSlideIn(mJointSprite, 0.4f);
	}
	private void addRightDash() {

		// Order matters: the light bar is positioned from mShitBgr's Y and the water bar from
		// mLightBgr's Y, so shit must be built first and water last.
		addShitBar();
		addLightBar();
		addWaterBar();

		// The bottom bar enters first, and each bar above it follows 0.2 s later.
		rightSlideIn(mShitBgr, 0f);
		rightSlideIn(mLightBgr, 0.2f);
		rightSlideIn(mWaterBgr, 0.4f);
	}
	private void addWaterBar() {
		Sprite mWaterBB = new Sprite(0, 0, ResourceManager.scMap.get("sourcebarof.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mWaterSprite = new Sprite(0, 0, ResourceManager.scMap.get("waterbaron.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mWaterText = new Text(0, 0, ResourceManager.MainFont, "1234567890", ResourceManager.getActivity().getVertexBufferObjectManager());
		mWaterBgr = new Sprite(0, 0, ResourceManager.scMap.get("waterbar.png"), ResourceManager.getActivity().getVertexBufferObjectManager());

		// The empty bar image and the fill share a right-anchored position at 129 scaled units, so
		// the fill lies over the empty track; refreshResources then sets the fill's X scale to the
		// fraction full.
		mWaterBB.setAnchorCenterX(1f);
		mWaterBB.setPosition(129f*ResourceManager.mScale, mWaterBgr.getHeight()/2);

		mWaterSprite.setAnchorCenterX(1f);
		mWaterSprite.setPosition(129f*ResourceManager.mScale, mWaterBgr.getHeight()/2);

		// The 0.7 scale shrinks the label so a "value / cap" string fits on the bar.
		mWaterText.setPosition(mWaterBgr.getWidth()*0.39f, mWaterBgr.getHeight()/2 -1*0.5f*ResourceManager.mScale);
		mWaterText.setScale(0.7f);

		mWaterBgr.attachChild(mWaterBB);
		mWaterBgr.attachChild(mWaterSprite);
		mWaterBgr.attachChild(mWaterText);

		// Starts just past the right edge, 45 scaled units above the light bar, which puts it at
		// the top of the right-hand stack.
		mWaterBgr.setPosition(ResourceManager.getInstance().cameraWidth + mWaterBgr.getWidth()/2, mLightBgr.getY() + 45f*ResourceManager.mScale);

		attachChild(mWaterBgr);
	}

	private void addLightBar() {
		Sprite mLightBB= new Sprite(0, 0, ResourceManager.scMap.get("sourcebarof.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mLightSprite = new Sprite(0, 0, ResourceManager.scMap.get("lightbaron.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mLightText = new Text(0, 0, ResourceManager.MainFont, "1234567890", ResourceManager.getActivity().getVertexBufferObjectManager());
		mLightBgr = new Sprite(0, 0, ResourceManager.scMap.get("lightbar.png"), ResourceManager.getActivity().getVertexBufferObjectManager());

		mLightBB.setAnchorCenterX(1f);
		mLightBB.setPosition(129f*ResourceManager.mScale, mLightBgr.getHeight()/2);
		
		mLightSprite.setAnchorCenterX(1f);
		mLightSprite.setPosition(129f*ResourceManager.mScale, mLightBgr.getHeight()/2);

		mLightText.setPosition(mLightBgr.getWidth()*0.39f, mLightBgr.getHeight()/2 -1*0.5f*ResourceManager.mScale);
		mLightText.setScale(0.7f);

		mLightBgr.attachChild(mLightBB);
		mLightBgr.attachChild(mLightSprite);
		mLightBgr.attachChild(mLightText);

		// 45 scaled units above the shit bar, which must already exist and have its position set.
		mLightBgr.setPosition(ResourceManager.getInstance().cameraWidth + mLightBgr.getWidth()/2, mShitBgr.getY() + 45f*ResourceManager.mScale);

		attachChild(mLightBgr);
	}

	private void addShitBar() {
		Sprite mShitBB= new Sprite(0, 0, ResourceManager.scMap.get("sourcebarof.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mShitSprite = new Sprite(0, 0, ResourceManager.scMap.get("shitbaron.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mShitText = new Text(0, 0, ResourceManager.MainFont, "1234567890", ResourceManager.getActivity().getVertexBufferObjectManager());
		mShitBgr = new Sprite(0, 0, ResourceManager.scMap.get("shitbar.png"), ResourceManager.getActivity().getVertexBufferObjectManager());

		mShitBB.setAnchorCenterX(1f);
		mShitBB.setPosition(129f*ResourceManager.mScale, mShitBgr.getHeight()/2);

		mShitSprite.setAnchorCenterX(1f);
		mShitSprite.setPosition(129f*ResourceManager.mScale, mShitBgr.getHeight()/2);

		mShitText.setPosition(mShitBgr.getWidth()*0.39f, mShitBgr.getHeight()/2 -1*0.5f*ResourceManager.mScale);
		mShitText.setScale(0.7f);

		mShitBgr.attachChild(mShitBB);
		mShitBgr.attachChild(mShitSprite);
		mShitBgr.attachChild(mShitText);

		// Base of the right-hand stack: 35 scaled units above the camera bottom, horizontally just
		// off the right edge.
		mShitBgr.setPosition(ResourceManager.getInstance().cameraWidth + mShitBgr.getWidth()/2, ResourceManager.getInstance().cameraBottom + 35f*ResourceManager.mScale);

		attachChild(mShitBgr);
	}
	private void addTopDash() {

		mXpBgr = new Sprite(0, 0, ResourceManager.scMap.get("xpbar.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite xpBarBgr = new Sprite(0, 0, ResourceManager.scMap.get("xpbarof.png"), ResourceManager.getActivity().getVertexBufferObjectManager());

		xpBarBgr.setAnchorCenterX(1f);
		// The empty XP track and the fill share a right-anchored position at 218 by 20 scaled
		// units; refreshXP scales the fill by progress through the current level.
		xpBarBgr.setPosition(218f*ResourceManager.mScale, 20f*ResourceManager.mScale);

		mXPBar = new Sprite(0, 0, ResourceManager.scMap.get("xpbaron.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mXPBar.setAnchorCenterX(1f);
		mXPBar.setScaleX(1f);
		mXPBar.setPosition(218f*ResourceManager.mScale, 20f*ResourceManager.mScale);

		// The twenty-character initial string sets the capacity for an "xp / cap" label.
		mXpText = new Text(0, 0, ResourceManager.MainFont, "123456789/1234567890", ResourceManager.getActivity().getVertexBufferObjectManager());
		mLevelText = new Text(0, 0, ResourceManager.MainFont, "1234567890", ResourceManager.getActivity().getVertexBufferObjectManager());
		mLevelText.setPosition(242f*ResourceManager.mScale, 19.5f*ResourceManager.mScale);
		mXpText.setPosition(115f*ResourceManager.mScale, 19.5f*ResourceManager.mScale);
		mXpText.setColor(android.graphics.Color.parseColor("#ffffff"));
		mLevelText.setColor(android.graphics.Color.parseColor("#ffcc33"));

		mXpBgr.attachChild(xpBarBgr);
		mXpBgr.attachChild(mXPBar);
		mXpBgr.attachChild(mXpText);
		mXpBgr.attachChild(mLevelText);

		// Starts a full bar height above the camera top, 20 scaled units in from the right edge,
		// and topSlideIn drops it until its top edge meets the camera top.
		mXpBgr.setPosition(ResourceManager.getInstance().cameraWidth - mXpBgr.getWidth()/2 - 20f*ResourceManager.mScale, ResourceManager.getInstance().cameraHeight + mXpBgr.getHeight());

		attachChild(mXpBgr);

		topSlideIn(mXpBgr, 0.3f);
	}

	private void addBottomDash() {
		mTV = new Sprite(0, 0, ResourceManager.scMap.get("notificbgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(
					TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// A touch-down returns true so that later events of the same gesture come back to
				// this sprite. On touch-up the box opens the tutorial while AchievementManager's
				// mTask is below 10 and the achievement layer after that. Any other action returns
				// false.
				if(!pSceneTouchEvent.isActionDown()){
					if(pSceneTouchEvent.isActionUp()){

						if(AchievementManager.getInstance().mTask < 10)
							SceneManager.getInstance().showLayer(new LayerTutorial(), false, false, true);
						else
							SceneManager.getInstance().showLayer(new LayerAchievement(), false, false, true);
					}
					else return false;
					return true;
				}
				return true;
			}
		};
		mTVIcon = new Sprite(0, 0, ResourceManager.scMap.get("notifici.png"), ResourceManager.getActivity().getVertexBufferObjectManager());


		// Starts below the camera bottom, 40 scaled units in from the left, and bottomSlideIn
		// raises it until its bottom edge meets the camera bottom.
		mTV.setPosition(ResourceManager.getInstance().cameraLeft+40f*ResourceManager.mScale, ResourceManager.getInstance().cameraBottom-mTV.getHeight()/2);


		mTVIcon.setPosition(mTV.getWidth()/2-1*ResourceManager.mScale, 34f*ResourceManager.mScale);

		mTV.attachChild(mTVIcon);
		// Endless pulse: one second fading to transparent, then one second back to opaque.
		mTVIcon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1,1,0),new AlphaModifier(1,0,1))));

		attachChild(mTV);

		bottomSlideIn(mTV, 0.3f);
		
		// Without registering the touch area, onAreaTouched above is never called.
		registerTouchArea(mTV);
	}

	//--------------------------------------ANIM VOIDS

	private void leftSlideIn(Sprite object, float delay){
		// Every slide helper runs a DelayModifier and then a move inside one sequence, so the
		// delay staggers the pieces. This one moves the sprite from wherever it is now until its
		// left edge meets cameraLeft, with a back-ease overshoot.
		MoveXModifier moveIn = new MoveXModifier(0.3f, object.getX(), ResourceManager.getInstance().cameraLeft+(object.getWidth()/2), EaseBackInOut.getInstance());
		DelayModifier delayMod = new DelayModifier(delay);
		SequenceEntityModifier slideMod = new SequenceEntityModifier(delayMod, moveIn);
		object.registerEntityModifier(slideMod);
	}
	private void rightSlideIn(Sprite object, float delay){
		// Ends with the right edge on cameraWidth; the bars start at cameraWidth plus half a
		// width, so they travel exactly one width.
		MoveXModifier moveIn = new MoveXModifier(0.3f, object.getX(), ResourceManager.getInstance().cameraWidth-(object.getWidth()/2), EaseBackInOut.getInstance());
		DelayModifier delayMod = new DelayModifier(delay);
		SequenceEntityModifier slideMod = new SequenceEntityModifier(delayMod, moveIn);
		object.registerEntityModifier(slideMod);
	}
	private void topSlideIn(Sprite object, float delay){
		// Vertical entrances take 0.4 s, longer than the 0.3 s side entrances.
		MoveYModifier moveIn = new MoveYModifier(0.4f, object.getY(), ResourceManager.getInstance().cameraHeight-(object.getHeight()/2), EaseBackInOut.getInstance());
		DelayModifier delayMod = new DelayModifier(delay);
		SequenceEntityModifier slideMod = new SequenceEntityModifier(delayMod, moveIn);
		object.registerEntityModifier(slideMod);
	}
	private void bottomSlideIn(Sprite object, float delay){
		MoveYModifier moveIn = new MoveYModifier(0.4f, object.getY(), ResourceManager.getInstance().cameraBottom+(object.getHeight()/2), EaseBackInOut.getInstance());
		DelayModifier delayMod = new DelayModifier(delay);
		SequenceEntityModifier slideMod = new SequenceEntityModifier(delayMod, moveIn);
		object.registerEntityModifier(slideMod);
	}

	private void leftSlideOut(Sprite object, float delay){
		// The side exits are linear, unlike the eased entrances; this one ends just past the left edge.
		MoveXModifier moveOut = new MoveXModifier(0.3f, object.getX(), ResourceManager.getInstance().cameraLeft-(object.getWidth()/2));
		DelayModifier delayMod = new DelayModifier(delay);
		SequenceEntityModifier slideMod = new SequenceEntityModifier(delayMod, moveOut);
		object.registerEntityModifier(slideMod);
	}
	private void rightSlideOut(Sprite object, float delay){
		// Ends with the sprite centred half a width past cameraWidth, which is just out of view.
		MoveXModifier moveOut = new MoveXModifier(0.3f, object.getX(), ResourceManager.getInstance().cameraWidth+(object.getWidth()/2));
		DelayModifier delayMod = new DelayModifier(delay);
		SequenceEntityModifier slideMod = new SequenceEntityModifier(delayMod, moveOut);
		object.registerEntityModifier(slideMod);
	}
	private void bottomSlideOut(Sprite object, float delay){
		// Unlike the side exits, this one uses the same back-ease as the entrances.
		MoveYModifier moveOut = new MoveYModifier(0.3f, object.getY(), ResourceManager.getInstance().cameraBottom-(object.getHeight()/2), EaseBackInOut.getInstance());
		DelayModifier delayMod = new DelayModifier(delay);
		SequenceEntityModifier slideMod = new SequenceEntityModifier(delayMod, moveOut);
		object.registerEntityModifier(slideMod);
	}
	private void topSlideOut(Sprite object, float delay){
		// The listener sits on the move and not on the sequence, so it fires when the slide ends,
		// after the delay and the 0.3 s motion. This exit is the one that ends the layer.
		IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Clearing handlers, detaching and disposing are posted to the update thread so
				// the scene graph changes outside the modifier pass that is running the listener.
				// That removes the refresh and asteroid timers as well as the sprites.
				ResourceManager.getEngine().runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						clearUpdateHandlers();
						detachChildren();
						dispose();
					}				
				});
				SceneManager.getInstance().hideLayer();
			}
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
		};
		MoveYModifier moveOut = new MoveYModifier(0.3f, object.getY(), ResourceManager.getInstance().cameraHeight+(object.getHeight()/2), listener, EaseBackInOut.getInstance());
		DelayModifier delayMod = new DelayModifier(delay);
		SequenceEntityModifier slideMod = new SequenceEntityModifier(delayMod, moveOut);
		object.registerEntityModifier(slideMod);
	}

	//--------------------------------------DASHBOARD VOIDS

	private void refreshResources() {

		// Fill fraction is value divided by cap, for example 40 water against a cap of 100 gives
		// 0.4. Nothing clamps it, so a value above its cap gives a scale above 1, and a zero cap
		// gives Infinity, or NaN for 0/0, instead of an exception.
		float waterP = ((float)mWater/(float)waterCap);
		float lightP = ((float)mLight/(float)lightCap);
		float shitP = ((float)mShit/(float)shitCap);

		mWaterSprite.setScaleX(waterP);
		mLightSprite.setScaleX(lightP);
		mShitSprite.setScaleX(shitP);

		// The label shows the raw numbers, for example "40 / 100", and not the fraction.
		mWaterText.setText(String.valueOf(mWater) + " / " + waterCap);
		mLightText.setText(String.valueOf(mLight) + " / " + lightCap);
		mShitText.setText(String.valueOf(mShit) + " / " + shitCap);
	}

	private void refreshXP() {

		// The cap comes from XPLevelManager on each refresh, while xpPrevious comes from
		// getScoreInfo, which refreshAllDash runs first.
		xpCap = XPLevelManager.getInstance().mXPCap;

		// Progress is measured within the current level. With xpPrevious 100, cap 250 and 160 XP,
		// the result is 60 / 150 = 0.4. The text below still shows the total, "160 / 250".
		float xpPercent = ((float)(mXP-xpPrevious)/(float)(xpCap-xpPrevious));

		mXpText.setText(mXP + " / " + xpCap);
		mLevelText.setText(String.valueOf(mLevel));

		mXPBar.setScaleX(xpPercent);
	}

	private void refreshScore() {

		mCashText.setText(String.valueOf(mCash));
		mWeedText.setText(String.valueOf(mWeed));
		mJointText.setText(String.valueOf(mJoint));
	}

	private void refreshAllDash() {
		// The data is read first so that all three refresh methods below draw from the same fresh
		// snapshot.
		getScoreInfo();

		refreshResources();
		refreshXP();
		refreshScore();
	}

	private void getScoreInfo() {
		Cursor c = mDB.getScore();

		// Only the first row is read. Weed is not one of the columns here, since calculateWeed
		// computes it from the inventory.
		if(c.moveToFirst()){

			mCash = c.getInt(c.getColumnIndex("cash"));
			mJoint = c.getInt(c.getColumnIndex("joint"));

			mLight = c.getInt(c.getColumnIndex("light"));
			mWater = c.getInt(c.getColumnIndex("water"));
			mShit = c.getInt(c.getColumnIndex("shit"));

			mLevel = c.getInt(c.getColumnIndex("level"));
			mXP = c.getInt(c.getColumnIndex("xp"));
		}
		if(c!=null)
			c.close();

		// Caps are recomputed from the database on every refresh instead of being cached, so their
		// changes appear within one tick.
		lightCap = GameManager.calculateLightCap(mDB);
		shitCap = GameManager.calculateShitCap(mDB);
		waterCap = GameManager.calculateWaterCap(mDB);
		calculatePrevXPCap();

		calculateWeed();
	}

	private void calculatePrevXPCap() {
		// At level 1 the previous value is left as it is, which is 0 from construction unless a
		// higher level was seen earlier.
		if(mLevel != 1)
			xpPrevious = XPLevelManager.getInstance().calculatePreviousXP();
	}

	private void calculateWeed() {
		Cursor c = mDB.getInventory();
		// Reset before summing so that an empty inventory shows 0 and earlier totals are not added
		// twice.
		mWeed = 0;

		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				// Sums the "harvest" column over all inventory rows, for example rows of 3, 0 and
				// 5 give 8.
				mWeed += c.getInt(c.getColumnIndex("harvest"));
				c.moveToNext();
			}
		}
		c.close();
	}

	private void enableAsteroids() {
		// Asteroids run only above SDK level 10 and when ResourceManager does not flag low RAM.
		// Any earlier spawner is unregistered first, so repeated shows do not stack timers.
		if(Build.VERSION.SDK_INT > 10 && !ResourceManager.RAMlow){
			if(asteroidTimer!= null) unregisterUpdateHandler(asteroidTimer);
			// nextInt(10) gives 0 to 9, so the interval is a whole number from 5 to 14 seconds. It
			// is chosen once per enable and then repeats at that fixed pace.
			asteroidTimer = new TimerHandler(new Random().nextInt(10)+5, true, new ITimerCallback(){
				@Override public void onTimePassed(TimerHandler pTimerHandler) {
					AsteroidPool.getInstance().obtainPoolItem().init(3, 0,0);
				}
			});
			registerUpdateHandler(asteroidTimer);
		}	
	}

	private void disableAsteroids() {
		// Uses the same guard as enableAsteroids, so it only removes a timer that enableAsteroids
		// could have registered; onDetached calls it before the superclass detaches.
		if(Build.VERSION.SDK_INT > 10 && !ResourceManager.RAMlow && asteroidTimer!=null)
			unregisterUpdateHandler(asteroidTimer);
	}
}
