/*
 * Builds the task list panel: a heading, a fixed scrolling hint, a close button and one tappable
 * bar for each active task. Each bar is a WPNItem whose onClick asks LayerAchievement to show the
 * matching detail panel. That panel's back button builds a new list, so the two panels replace
 * each other. Which bars appear depends on each task singleton and the player's level when the
 * list is constructed.
 */
package com.obvetro.achievements;

import android.graphics.Color;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.AwesomeNewsTicker;
import com.obvetro.elements.IconBloq;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class AchievementList extends Entity {
	public Sprite mFrame;
	public Text mTitleText;
	public Text mDescText;
	public Text mPriceText;
	public TileButton mOKButton;
	public TileButton mCancelButton;

	final float mPADDING = 30 * ResourceManager.mScale;

	Scene mScene;
	public ArrayList<IconBloq> bloqList = new ArrayList<IconBloq>();

	public AchievementList(Scene pScene) {
		mScene = pScene;
		// The size is set before the add methods because bar and button positions are fractions of
		// it.
		this.setSize(440 * ResourceManager.mScale, 280 * ResourceManager.mScale);

		addItems();
		addInfoText();
		addButton();
	}
	
	/**
	 * The heading uses the same left-anchored position and 64% width cap as the detail panel
	 * title, so the two panels line up.
	 */
	private void addInfoText() {
		Text mTitleText = new Text(0, 0, ResourceManager.TitleFont,
				"BREAKING NEWS", ResourceManager.getActivity()
						.getVertexBufferObjectManager());
		mTitleText.setPosition(55 * ResourceManager.mScale, 42
				* ResourceManager.mScale);
		mTitleText.setColor(Color.parseColor("#000000"));
		mTitleText.setAnchorCenterX(0);

		if (mTitleText.getWidth() > (this.getWidth() * .64f)) {
			mTitleText.setScale((this.getWidth() * .64f) / mTitleText.getWidth());
		}

		AwesomeNewsTicker tt = new AwesomeNewsTicker (mScene,"Want to earn some extra XP, Cash or even Joints? Check out the Breaking News for latest tasks to complete!", 410 * ResourceManager.mScale, 7);
		tt.setPosition(this.getWidth() / 2.0f, 8.5f * ResourceManager.mScale);
		
		this.attachChild(mTitleText);
		this.attachChild(tt);
	}

	private void addButton() {

		TileButton cButton = new TileButton(0, 0, ResourceManager.uiMap
				.get("closebtn.png")) {
			@Override
			public void onClick() {
				// Closing hides whatever layer SceneManager currently holds as mCurrentLayer.
				SceneManager.getInstance().mCurrentLayer.onHideLayer();
			}
		};

		mScene.registerTouchArea(cButton);
		cButton.setPosition(this.getWidth() / 2.0f, (-39)
				* ResourceManager.mScale);

		this.attachChild(cButton);
	}

	/**
	 * A task shows only when its mTask is not -1 and the player's level is strictly above its
	 * mEnabled. For example, level 5 with mEnabled 5 keeps the task hidden.
	 */
	private void addItems() {
		if (CashTask.getInstance().mTask != -1 && XPLevelManager.getInstance().mLevel > CashTask.getInstance().mEnabled){
			addCashText();
		}
		if (InviteTask.getInstance().mTask != -1 && XPLevelManager.getInstance().mLevel > InviteTask.getInstance().mEnabled){
			addInviteText();
		}
		if (WeedTask.getInstance().mTask != -1 && XPLevelManager.getInstance().mLevel > WeedTask.getInstance().mEnabled){
			addWeedText();
		}
		if (BuildingTask.getInstance().mTask != -1 && XPLevelManager.getInstance().mLevel > BuildingTask.getInstance().mEnabled){
			addBuildText();
		}
		if (AlienTask.getInstance().mTask != -1 && XPLevelManager.getInstance().mLevel > AlienTask.getInstance().mEnabled){
			addAlienText();
		}
	}
	
	/**
	 * Each task has a fixed slot: cash at 92% of the height, then invite, weed and building, down
	 * to the alien task at 32%, with 15% between slots. A hidden task leaves its slot empty; the
	 * others do not move up. At scale 1 the cash bar sits at y 257.6.
	 */
	private void addCashText() {
		
		WPNItem task = new WPNItem(CashTask.getInstance().mTitle){
			@Override
			public void onClick() {
				LayerAchievement.getInstance().loadDisplay(new AchievementInfoCash(mScene));
			}
		};
		task.setPosition(this.getWidth() / 2.0f,this.getHeight()*.92f);
		this.attachChild(task);
	}
	
	private void addInviteText() {
		
		WPNItem task = new WPNItem(InviteTask.getInstance().mTitle){
			@Override
			public void onClick() {
				LayerAchievement.getInstance().loadDisplay(new AchievementInfoInvite(mScene));
			}
		};
		task.setPosition(this.getWidth() / 2.0f,this.getHeight()*.77f);
		this.attachChild(task);
	}
	
	private void addWeedText() {
		
		WPNItem task = new WPNItem(WeedTask.getInstance().mTitle){
			@Override
			public void onClick() {
				LayerAchievement.getInstance().loadDisplay(new AchievementInfoWeed(mScene));
			}
		};
		task.setPosition(this.getWidth() / 2.0f,this.getHeight()*.62f);
		this.attachChild(task);
	}
	
	private void addBuildText() {
		
		WPNItem task = new WPNItem(BuildingTask.getInstance().mTitle){
			@Override
			public void onClick() {
				LayerAchievement.getInstance().loadDisplay(new AchievementInfoBuild(mScene));
			}
		};
		task.setPosition(this.getWidth() / 2.0f,this.getHeight()*.47f);
		this.attachChild(task);
	}
	
	private void addAlienText() {
		
		WPNItem task = new WPNItem(AlienTask.getInstance().mTitle){
			@Override
			public void onClick() {
				LayerAchievement.getInstance().loadDisplay(new AchievementInfoAlien(mScene));
			}
		};
		task.setPosition(this.getWidth() / 2.0f,this.getHeight()*.32f);
		this.attachChild(task);
	}
	
	/**
	 * An inner class, so it can reach the enclosing list's scene to register its bar as a touch
	 * area. Subclasses supply onClick.
	 */
	public abstract class WPNItem extends Entity{
		public WPNItem(String pTitle){
			Sprite holder = new Sprite(0, 0, ResourceManager.uiMap.get("todobar.png"),
					ResourceManager.getActivity().getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// A press is consumed without action. The release plays a click and fires
					// onClick, and every other action returns false.
					if (pSceneTouchEvent.isActionDown()){
						return true;
					}else if (pSceneTouchEvent.isActionUp()){
						SFXManager.playClick(1f, 0.5f);
						WPNItem.this.onClick();
					}
					return false;
				}
			};
		
			Text mTitleText = new Text(0, 0, ResourceManager.TitleFont,
					pTitle.toUpperCase(), ResourceManager.getActivity()
							.getVertexBufferObjectManager());
			mTitleText.setPosition(45 * ResourceManager.mScale, 19
					* ResourceManager.mScale);
			mTitleText.setColor(Color.parseColor("#000000"));
			mTitleText.setAnchorCenterX(0);

			// A title wider than 80% of the bar is shrunk to that width; for example, a bar 400
			// wide caps the title at 320.
			if (mTitleText.getWidth() > (holder.getWidth() * .8f)) {
				mTitleText.setScale((holder.getWidth() * .8f) / mTitleText.getWidth());
			}
		
			holder.attachChild(mTitleText);
			AchievementList.this.mScene.registerTouchArea(holder);
			this.attachChild(holder);
		}
		
		public abstract void onClick();
	}
}
