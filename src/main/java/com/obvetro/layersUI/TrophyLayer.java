/*
 * Builds and animates a singleton overlay panel with social score buttons, a cash readout, an info
 * panel and a top-five scoreboard. onLoadLayer builds the scene graph once on the shared sprite
 * mBGR, onShowLayer slides it up from below the screen after a short frame delay, and onHideLayer
 * slides it back out. When the slide-out finishes, the listener disposes mBGR and tells
 * SceneManager to hide the layer. refreshScores reads FacebookManager's entry list and switches
 * between the scoreboard and the info panel, so the info, scores and postCash nodes must already
 * exist when it runs.
 */
package com.obvetro.layersUI;

import android.graphics.Color;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.buttons.TileButton;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.FacebookManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.utils.ScoreboardEntry;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class TrophyLayer extends ManagedLayer {

	/**
	 * Built when the class initializes, so the field initializers below (slideIn, slideOut, mDB)
	 * read ResourceManager then; tpMap must already hold "bgr.png", and uiMap must hold it too,
	 * before getInstance is first called.
	 */
	private static final TrophyLayer INSTANCE = new TrophyLayer();
	/**
	 * Static panel sprite that every child is attached to; it is created in onLoadLayer and
	 * disposed by the slide-out listener.
	 */
	private static Sprite mBGR;
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	
	TileButton post;
	TileButton brag;
	TileButton invite;
	TileButton send;

	Text	curCash;
	Text	postCash;
	
	int			cCash	= 0;
	int			pCash	= 0;

	Entity	info;
	Entity	scores;

	// ===========================================================
	// Instances and Variables
	// ===========================================================
	
	public static TrophyLayer getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Shared by slideOut: once the panel has moved off screen it is torn down on the update
	 * thread, the layer is hidden and the achievement tutorial step is checked.
	 */
	IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			// Clearing, detaching and disposing are posted to the engine update thread rather than
			// run inside the modifier callback, which is itself running while the engine updates
			// mBGR.
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					mBGR.clearEntityModifiers();
					mBGR.detachChildren();
					mBGR.dispose();
				}
			});
			SceneManager.getInstance().hideLayer();
			AchievementManager.getInstance().tutorialCheck(8);
		}};

	/**
	 * Slides the panel's Y from 0 to half the panel texture height plus the camera bottom in 0.5
	 * s, which puts the panel's centre at its resting height.
	 */
	MoveYModifier slideIn = new MoveYModifier(0.5f, 0, (ResourceManager.tpMap.get("bgr.png").getHeight() / 2)+ ResourceManager.getInstance().cameraBottom);
	/**
	 * Moves the panel in 0.3 s from its resting Y to minus half its height, so it ends fully below
	 * the screen, then fires listener.
	 */
	MoveYModifier slideOut = new MoveYModifier(0.3f,ResourceManager.tpMap.get("bgr.png").getHeight() / 2, -ResourceManager.uiMap.get("bgr.png").getHeight() / 2, listener);
	
	/**
	 * Database handle captured when the singleton is built; used to read the current cash for the
	 * display and the post-score comparison.
	 */
	DatabaseManager mDB = ResourceManager.getActivity().mDB;
	
	@Override
	public void onHideLayer() {
		mBGR.registerEntityModifier(slideOut);
	}

	@Override
	public void onLoadLayer() {

		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mTrophyUI, false);
		
		// mHasLoaded makes the panel be built only on the first load; music and the sound effect
		// above still play on every load.
		if (!mHasLoaded) {
			mHasLoaded = true;
			
			// Full-screen rectangle centred on the camera, tinted 50% black, dims whatever sits
			// behind the panel.
			Rectangle fadableBGRect = new Rectangle(ResourceManager.getInstance().cameraWidth / 2, ResourceManager.getInstance().cameraHeight / 2, ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getActivity().getVertexBufferObjectManager());
			fadableBGRect.setColor(0, 0, 0, 0.5f);
			
			attachChild(fadableBGRect);
			
			mBGR = new Sprite(0, 0,	ResourceManager.tpMap.get("bgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			// Starts a full panel height below y = 0, so it is off screen until slideIn runs.
			mBGR.setPosition(mCameraWidth / 2, - mBGR.getHeight());
			
			TileButton mClose = new TileButton(0, 0, ResourceManager.tpMap.get("closes.png")) {
				@Override
				public void onClick() {
					// Closes through whichever layer SceneManager currently holds, which for this
					// panel leads to onHideLayer and the slide-out.
					SceneManager.getInstance().mCurrentLayer.onHideLayer();
				}
			};
			// Places the close button near the panel's top-right corner: 0.8 of its own width in
			// from the right edge and 70 scaled units down from the top.
			mClose.setPosition(mBGR.getWidth() - (mClose.getWidth()*0.8f), mBGR.getHeight()-(70*ResourceManager.mScale));
			registerTouchArea(mClose);
			mBGR.attachChild(mClose);
			
			// Must run after mBGR is created, because every child is placed as a fraction of the
			// panel's width and height.
			addButtons();
		
			attachChild(mBGR);
		}

	}

	@Override
	public void onShowLayer() {
		
		FacebookManager.getInstance().updateSession();

		// wait a few frames before sliding the panel in
		mBGR.registerUpdateHandler(new IUpdateHandler() {
			int counter = 0;
			
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				counter++;
				if (counter>2)
				{
					mBGR.registerEntityModifier(slideIn);
					mBGR.unregisterUpdateHandler(this);
				}
			}
		});
	}

	@Override
	public void onUnloadLayer() {
	}
	
	/**
	 * Order matters: addCashDisplay creates postCash, and addInfoEntity and addScoreEntity create
	 * info and scores, all before refreshScores reads them.
	 */
	private void addButtons(){
		addPostButton();
		addBragButton();
		addInviteButton();
		addInfoButton();
				
		addCashDisplay();
		
		addInfoEntity();
		addScoreEntity();
		refreshScores();
	}
	
	private void addLights(){
		Sprite lights = new Sprite(mBGR.getWidth()/2, mBGR.getHeight()/2, ResourceManager.tpMap.get("lights.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mBGR.attachChild(lights);
	}
	
	private void addPostButton(){
		
		post = new TileButton(0, 0, ResourceManager.tpMap.get("postscore.png")) {
			@Override
			public void onClick() {
				// Both values are compared as text, case-insensitively; when the posted score
				// string equals the current cash, a toast is shown and nothing is posted.
				if (FacebookManager.getInstance().usrScore.equalsIgnoreCase(String.valueOf(mDB.getCash())))
					GameManager.showToast("Your score is exactly the same, stupid.");
				else
					FacebookManager.getInstance().postNewScore();
			}
		};
		// Buttons share x at 13% of the panel width and step down in height: 0.80, 0.61, 0.42 and
		// 0.23 of the panel height.
		post.setPosition(mBGR.getWidth() * 0.13f, mBGR.getHeight() * 0.80f);
		mBGR.attachChild(post);
		registerTouchArea(post);

	}
	
	private void addBragButton(){
		
		brag = new TileButton(0, 0, ResourceManager.tpMap.get("brag.png")) {
			@Override
			public void onClick() {
				FacebookManager.getInstance().sendBrag();
			}
		};
		brag.setPosition(mBGR.getWidth() * 0.13f, mBGR.getHeight() * 0.61f);
		mBGR.attachChild(brag);
		registerTouchArea(brag);

	}
	
	private void addInviteButton(){

		invite = new TileButton(0, 0, ResourceManager.tpMap.get("invitef.png")) {
			@Override
			public void onClick() {
				FacebookManager.getInstance().sendFilteredInvite();
			}
		};
		invite.setPosition(mBGR.getWidth() * 0.13f, mBGR.getHeight() * 0.42f);
		mBGR.attachChild(invite);
		registerTouchArea(invite);

	}
	
	private void addSendButton(){
		
		send = new TileButton(0, 0, ResourceManager.tpMap.get("sendjoints.png")) {
			@Override
			public void onClick() {
				FacebookManager.getInstance().getScores();
			}
		};
		send.setPosition(mBGR.getWidth() * 0.13f, mBGR.getHeight() * 0.23f);
		mBGR.attachChild(send);
		registerTouchArea(send);

		
	}
	
	private void addInfoButton(){
		
		TileButton infoBtn;
		
		infoBtn = new TileButton(0, 0, ResourceManager.tpMap.get("inform.png")) {
			@Override
			public void onClick() {
				// Toggles the two overlapping panels: if info is showing, the scoreboard replaces
				// it, otherwise info is shown.
				if (TrophyLayer.this.info.isVisible())
					showScore(true);
				else
					showScore(false);

			}
		};
		// Uses the same slot, 0.23 of the panel height, as addSendButton.
		infoBtn.setPosition(mBGR.getWidth() * 0.13f, mBGR.getHeight() * 0.23f);
		mBGR.attachChild(infoBtn);
		registerTouchArea(infoBtn);

	}

	private void addCashDisplay(){
		
		Sprite display = new Sprite(0, 0, ResourceManager.tpMap.get("balance.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		display.setPosition(mBGR.getWidth()*0.87f, mBGR.getHeight()*0.285f);
		
		// Shows the database cash on the upper line of the balance sprite; anchor X 0 left-aligns
		// the text at 28% of the sprite width, with room for up to 100 characters.
		curCash = new Text(display.getWidth()*0.28f, display.getHeight() * 0.54f, ResourceManager.BigFont , String.valueOf(mDB.getCash()), 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		curCash.setAnchorCenterX(0);
		curCash.setScale(0.9f);
		curCash.setColor(Color.parseColor("#355513"));
		
		display.attachChild(curCash);
		
		// Lower line shows the last score held by FacebookManager; refreshScores updates it later
		// through postCash.setText, which must fit the 100-character limit.
		postCash = new Text(display.getWidth()*0.28f, display.getHeight() * 0.18f, ResourceManager.BigFont , String.valueOf(FacebookManager.getInstance().usrScore), 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		postCash.setAnchorCenterX(0);
		postCash.setScale(0.9f);
		postCash.setColor(Color.parseColor("#355513"));
		
		display.attachChild(postCash);
		
		mBGR.attachChild(display);
		
		registerTouchArea(display);
		
	}
	
	private void addInfoEntity(){

		// Square 350-unit container, scaled by mScale and centred on the panel; it starts hidden
		// and occupies the same area as scores.
		info = new Entity(mBGR.getWidth()/2, mBGR.getHeight()/2, 350*ResourceManager.mScale, 350*ResourceManager.mScale);
		info.setVisible(false);
		
		Sprite arrow1 = new Sprite(0, 0, ResourceManager.tpMap.get("arrow.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite arrow2 = new Sprite(0, 0, ResourceManager.tpMap.get("arrow.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite arrow3 = new Sprite(0, 0, ResourceManager.tpMap.get("arrow.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite arrow4 = new Sprite(0, 0, ResourceManager.tpMap.get("arrow.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		
		info.attachChild(arrow1);
		info.attachChild(arrow2);
		info.attachChild(arrow3);
		info.attachChild(arrow4);
		
		// Each of the four text blocks is wrapped by words at 85% of the container width, and each
		// arrow sits at 7% of the width, slightly above its text's vertical position.
		Text text1 = new Text(info.getWidth()*0.58f, info.getHeight() * 0.84f, ResourceManager.NormalFont , "Made a lot of cash? Enter the Top Growers list!", 1000, 
				new TextOptions(AutoWrap.WORDS, info.getWidth()*0.85f, HorizontalAlign.LEFT, 0), ResourceManager.getActivity().getVertexBufferObjectManager());
		info.attachChild(text1);
		text1.setColor(Color.parseColor("#2e6013"));
		arrow1.setPosition(info.getWidth()*0.07f, info.getHeight() * 0.87f);
		
		Text text2 = new Text(info.getWidth()*0.58f, info.getHeight() * 0.63f, ResourceManager.NormalFont , "Let everyone know who the real boss on weed planet is... as if they didn't know it already.", 1000, 
				new TextOptions(AutoWrap.WORDS, info.getWidth()*0.85f, HorizontalAlign.LEFT, 0), ResourceManager.getActivity().getVertexBufferObjectManager());
		info.attachChild(text2);
		text2.setColor(Color.parseColor("#2e6013"));
		arrow2.setPosition(info.getWidth()*0.07f, info.getHeight() * 0.64f);
		
		Text text3 = new Text(info.getWidth()*0.58f, info.getHeight() * 0.38f, ResourceManager.NormalFont , "Invite friends to weed planet & earn xp, cash and joints whenever a friend accepts your invitation.", 1000, 
				new TextOptions(AutoWrap.WORDS, info.getWidth()*0.85f, HorizontalAlign.LEFT, 0), ResourceManager.getActivity().getVertexBufferObjectManager());
		info.attachChild(text3);
		text3.setColor(Color.parseColor("#2e6013"));
		arrow3.setPosition(info.getWidth()*0.07f, info.getHeight() * 0.39f);
		
		Text text4 = new Text(info.getWidth()*0.58f, info.getHeight() * 0.14f, ResourceManager.NormalFont , "Do you really need more info on the information button? How high are you?", 1000, 
				new TextOptions(AutoWrap.WORDS, info.getWidth()*0.85f, HorizontalAlign.LEFT, 0), ResourceManager.getActivity().getVertexBufferObjectManager());
		info.attachChild(text4);
		text4.setColor(Color.parseColor("#2e6013"));
		arrow4.setPosition(info.getWidth()*0.07f, info.getHeight() * 0.15f);
		
		mBGR.attachChild(info);
		
	}

	private void addScoreEntity(){
		scores = new Entity(mBGR.getWidth()/2, mBGR.getHeight()/2, 350 * ResourceManager.mScale, 350 * ResourceManager.mScale);
		scores.setVisible(false);
		mBGR.attachChild(scores);
	}
	
	/**
	 * Keeps scores and info mutually exclusive, so exactly one of them is visible after any call.
	 */
	private void showScore(boolean show){
		if (show)
		{
			scores.setVisible(true);
			info.setVisible(false);
		}
		else
		{
			scores.setVisible(false);
			info.setVisible(true);
		}
	}

	/*
	 * rebuild the scoreboard rows, or show the info panel when there are no scores
	 */
	public void refreshScores() {

		// With no entries, the info panel is shown and postCash keeps its old text.
		if (FacebookManager.getInstance().scoreboardEntriesList.isEmpty()){
			showScore(false);
		}else{
			// The row rebuild is posted to the update thread, so showScore(true) and the postCash
			// update below run first and the old rows can still be visible for a frame.
			ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					scores.detachChildren();
					makeScoreList();
				}
			});
			showScore(true);
			
			postCash.setText(FacebookManager.getInstance().usrScore);
		}
	}
	
	private void makeScoreList() {

		ArrayList<ScoreboardEntry> scoreList = FacebookManager.getInstance().scoreboardEntriesList;

		// height is the distance from the top of the scores container to the next row; it starts
		// at 65 scaled units and grows by each row's height plus 11 scaled units.
		float height = 65 * ResourceManager.mScale;
		float padding = 11 * ResourceManager.mScale;

		int size = scoreList.size();
		
		// Only the first five entries are shown, in list order; ScoreRow relies on this because
		// each place number selects a texture named from 1 to 5.
		if(size > 5)
			size = 5;

		for (int i= 0; i < size; i++)
		{
			ScoreRow row = new ScoreRow(i + 1, scoreList.get(i).getName(), String.valueOf(scoreList.get(i).getScore()));
			// With mScale 1 and rows 60 units tall, the rows are centred at containerHeight − 65,
			// − 136, − 207 and so on, going down from the top.
			row.setPosition(scores.getWidth() / 2,scores.getHeight() - (height));
			height += row.getHeight() + padding;

			scores.attachChild(row);
		}
	}
	
	/**
	 * Shrinks a Text so it fits within half the width of the bjoints.png region; for example, with
	 * maxW 100 and text width 150, the scale becomes 0.667. Narrower text is left unchanged.
	 */
	private void scaleText(Text txt) {

		float maxW = ResourceManager.uiMap.get("bjoints.png").getWidth()* 0.5f;

		if (txt.getWidth() > maxW) {
			txt.setScale(maxW / txt.getWidth());
		}
	}

	// ===========================================================
	// Make Class Rows
	// ===========================================================
	public class ScoreRow extends Entity {


		/**
		 * Builds one scoreboard line whose size is taken from the grower.png background, so every
		 * position below is a fraction of that sprite.
		 */
		public ScoreRow(int place, String name, String score) {

			Sprite mSprite = new Sprite(0, 0, ResourceManager.tpMap.get("grower.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			setSize(mSprite.getWidth(), mSprite.getHeight());
			mSprite.setPosition(getWidth()/2, getHeight()/2);
			attachChild(mSprite);

			// place is drawn as text and also used for the texture key place + ".png", so the map
			// must hold an entry for every rank shown.
			Text spotTxt = new Text(getWidth() * 0.07f, getHeight() * 0.72f, ResourceManager.MainFont, String.valueOf(place), ResourceManager.getActivity().getVertexBufferObjectManager());
			spotTxt.setColor(Color.parseColor("#45621e"));
			spotTxt.setScale(0.8f);
			mSprite.attachChild(spotTxt);
			
			Sprite idPic = new Sprite( ( 0.2f * getWidth() ), ( 0.50f * getHeight() ), ResourceManager.tpMap.get(place+".png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			mSprite.attachChild(idPic);
			
			Text nameTxt = new Text(getWidth() * 0.28f, getHeight() * 0.72f, ResourceManager.MainFont, name, ResourceManager.getActivity().getVertexBufferObjectManager());
			nameTxt.setColor(Color.parseColor("#45621e"));
			// Anchor X 0 left-aligns the name at 28% of the row width, so longer names extend to
			// the right.
			nameTxt.setAnchorCenterX(0);
			nameTxt.setScale(0.9f);
			mSprite.attachChild(nameTxt);

			Text scoreTxt = new Text(getWidth() * 0.70f, getHeight() * 0.25f, ResourceManager.BigFont, String.valueOf(score), ResourceManager.getActivity().getVertexBufferObjectManager());
			scoreTxt.setColor(Color.parseColor("#45621e"));
			scoreTxt.setAnchorCenterX(0);
			mSprite.attachChild(scoreTxt);

			// The cash icon is a child of the score text and is placed to its left, at 0.6 of its
			// own width before the text's origin and 0.6 of the text's height up.
			Sprite cashIcon = new Sprite(-0.6f * ResourceManager.tpMap.get("cashsm.png").getWidth(), 0.6f * scoreTxt.getHeight(),
					ResourceManager.tpMap.get("cashsm.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			scoreTxt.attachChild(cashIcon);

		}

	}
}
