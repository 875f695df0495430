package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.buttons.TileButton;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;

/*
 * Handle everything related to the weed selection in the storage dialog.
 * 
 */
public class WeedStationItem extends Entity {
	int mID;
	Scene mScene;
	String mTitle;
	int mRemaining;
	int mPrice;
	int mSold;
	Sprite mBGR = new Sprite(0,0, ResourceManager.uiMap.get("iweedpack.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
	Text mRemainingText;
	Text mSoldText;
	TileButton plusButton;
	TileButton minusButton;

	public WeedStationItem(Scene scene, int id, float tempX, float tempY){
		attachChild(mBGR);
		
		mScene = scene;
		mID = id;
		this.setWidth(mBGR.getWidth());
		this.setHeight(mBGR.getHeight());
		setPosition(tempX, tempY);


		// getItemInfo must run first because the later steps read mTitle, mPrice and mRemaining
		// from it; mID must already be set.
		getItemInfo();
		addPreview();
		addTitlePrice();
		addButtons();
		addAmount();
	}

	/**
	 * Get the requested details about our inventory item. Calculated price per unit, including effects from Snoop Aliens
	 */
	private void getItemInfo(){
		Cursor c = ResourceManager.mDB.getInventoryItem(mID);
		// Assumes a row exists for mID, since the move result is not checked before reading
		// columns.
		c.moveToFirst();
		mRemaining = c.getInt(c.getColumnIndex("harvest"));
		mSold = 0; // initially always 0
		mTitle = c.getString(c.getColumnIndex("title"));
		mPrice = c.getInt(c.getColumnIndex("price"));
		c.close();
		c = ResourceManager.mDB.getSnoopAliens();
		// Adjust price for every worker with a skill that adds a percentage of the base price
		if (c.moveToFirst()){
			// Keeps the base price so every row adds a percentage of the original price and the
			// percentages never compound.
			float price = mPrice;
			while (c.isAfterLast() != true) {
				// The int += float assignment truncates after each row. For example, base 100 with
				// rows of 10 and 5 units gives 110, then 115. Base 15 with 10 units gives 16.5,
				// stored as 16.
				mPrice += c.getInt(c.getColumnIndex("units")) * price * 0.01f;
				c.moveToNext();
			}
		}
		if (c != null) c.close();
	}
	
	/**
	 * Visual weed preview
	 */
	private void addPreview(){
		Sprite bgrSprite = new Sprite(0,0,ResourceManager.uiMap.get("ibgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		bgrSprite.setPosition(mBGR.getWidth()/2, 130f*ResourceManager.mScale);
		// The negative Z index is meant to draw the preview background behind the pack sprite's
		// other children.
		bgrSprite.setZIndex(-1);
		mBGR.sortChildren();
		mBGR.attachChild(bgrSprite);
		AnimatedSprite s = new AnimatedSprite(0,0,ResourceManager.wdMap.get(mID+".png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		// Fits the animated preview to 95% of the background's width.
		s.setScale((bgrSprite.getWidth()/s.getWidth())*0.95f);
		s.setCurrentTileIndex(4);
		s.setPosition(bgrSprite.getWidth()/2, (bgrSprite.getHeight()/2)-15f*ResourceManager.mScale);
		bgrSprite.attachChild(s);
	}

	/**
	 * Title of our item and price tag. Word wrapped and shrunk if really long.
	 */
	private void addTitlePrice() {

		Text mTitleText = new Text(0,0, ResourceManager.TitleStrokeFont, mTitle, new TextOptions(AutoWrap.WORDS, mBGR.getWidth() * 0.85f, HorizontalAlign.LEFT, 0f), ResourceManager.getActivity().getVertexBufferObjectManager());
		float maxWidth = mBGR.getWidth() * 0.85f;
		// Only scales down, never up, so short titles keep their font size.
		if (mTitleText.getWidth() > maxWidth){
			mTitleText.setScale((maxWidth/mTitleText.getWidth()));
		}
		mTitleText.setAnchorCenter(0f, 1f);
		mTitleText.setPosition(12f*ResourceManager.mScale, mBGR.getHeight() - 15f*ResourceManager.mScale);
		mBGR.attachChild(mTitleText);


		final Text mPriceText = new Text(0,0, ResourceManager.PriceFont, "$"+String.valueOf(mPrice), ResourceManager.getActivity().getVertexBufferObjectManager());
		Sprite mPriceTag = new Sprite(0,0,ResourceManager.uiMap.get("ipricetag.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		mPriceText.setPosition(mPriceTag.getWidth()/2, mPriceTag.getHeight()/2);
		mPriceTag.attachChild(mPriceText);
		mPriceTag.setPosition(mBGR.getWidth() - mPriceTag.getWidth()/2 - 15f*ResourceManager.mScale, 100f*ResourceManager.mScale);
		mPriceTag.setRotation(-15);
		mBGR.attachChild(mPriceTag);
	}
	
	/**
	 * Add plus and minus buttons for adjusting shipment.
	 */
	private void addButtons(){
		TileButton plusBtn = new TileButton(0, 0, ResourceManager.uiMap.get("iplus.png")){
			@Override
			public void onClick(){
				WeedStationItem.this.add(); // adds product to the shipment
			}
		};
		plusBtn.setPosition(mBGR.getWidth() - plusBtn.getWidth()/2 - 21f*ResourceManager.mScale, 20f*ResourceManager.mScale);
		mBGR.attachChild(plusBtn);
		mScene.registerTouchArea(plusBtn);
		
		plusButton = plusBtn;
		
		TileButton minusBtn = new TileButton(0, 0, ResourceManager.uiMap.get("iminus.png")){
			@Override
			public void onClick(){
				WeedStationItem.this.subtract(); // takes product out of the shipment
			}
		};
		minusBtn.setPosition(minusBtn.getWidth()/2 + 18f*ResourceManager.mScale, 20f*ResourceManager.mScale);
		mBGR.attachChild(minusBtn);
		mScene.registerTouchArea(minusBtn);
		
		minusButton = minusBtn;
	}
	
	private void addAmount(){
		// 100 is the character capacity of each Text, so later setText calls with longer numbers
		// still fit.
		mRemainingText = new Text(0, 0, ResourceManager.MainFont, twoDigitString(mRemaining), 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		mSoldText = new Text(0, 0, ResourceManager.QuantityFont, twoDigitString(mSold), 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		mRemainingText.setAnchorCenterX(1);
		mRemainingText.setPosition(mBGR.getWidth() - 42f*ResourceManager.mScale, 54f*ResourceManager.mScale);
		mSoldText.setPosition((mBGR.getWidth()/2) - 2f*ResourceManager.mScale, 20f*ResourceManager.mScale);
		mBGR.attachChild(mRemainingText);
		mBGR.attachChild(mSoldText);
	}

	/**
	 * "Remove" item from the shipment inventory
	 */
	private void subtract() {
		// Together with add, this keeps mRemaining + mSold equal to the harvest read at
		// construction, and neither value goes below 0.
		if (mSold > 0){
			mRemaining++;
			mSold--;
			mRemainingText.setText(twoDigitString(mRemaining));
			mSoldText.setText(twoDigitString(mSold)); // for two digit leading zero
		}
	}

	/**
	 * "Add" item to the shipment inventory
	 */
	private void add(){
		if (mRemaining > 0){
			mRemaining--;
			mSold++;
			mRemainingText.setText(twoDigitString(mRemaining));
			mSoldText.setText(twoDigitString(mSold)); // for two digit leading zero
		}
	}

	/**
	 * Local method to turn numbers into 2 digit text representations
	 */
	private String twoDigitString(int i) {
		// Values 0 to 9 get a leading zero, so 7 becomes "07". Values of 10 and above are printed
		// unchanged, so 123 stays "123".
		if (i / 10 == 0){
			if (i == 0){
				return "00";
			} else {
				return "0"+i;
			}
		} else {
			return String.valueOf(i);
		}
	}

	/**
	 * The buttons were registered on the scene in addButtons. Call this before dropping the item,
	 * or they keep receiving touches.
	 */
	public void unregisterTouch(){
		mScene.unregisterTouchArea(plusButton);
		mScene.unregisterTouchArea(minusButton);
	}
	
	/**
	 * Sell the marked amount of product
	 * @return total money earned
	 */
	public int sellItem() {
		int money = 0;
		if (mSold > 0){
			// The tutorial check fires only when at least one unit is actually sold.
			AchievementManager.getInstance().tutorialCheck(7);
			ResourceManager.mDB.decreaseInventory(mID, mSold);
			// Uses the price already raised by the Snoop Aliens percentages.
			money = mSold*mPrice;
			GameManager.sellIt(money);
		}
		return money;
	}
	
	/**
	 * Sell all of this product
	 * @return total money earned
	 */
	public int sellAll() {
		// Sells the whole harvest read at construction, whatever split the buttons have marked.
		int amount = mRemaining + mSold;
		int money = 0;
		if (amount > 0){
			AchievementManager.getInstance().tutorialCheck(7);
			ResourceManager.mDB.decreaseInventory(mID, amount);
			money = amount*mPrice;
			GameManager.sellIt(money);
		}
		return money;
	}

}
