/*
 * Builds a popup panel for one item from a frame background, a preview image, title and
 * description texts, a hidden price text, two buttons and a row of icon bloqs. The constructor
 * runs the layout steps in a fixed order, and each subclass fills in four hooks. setupImage runs
 * first, from addPreviewImage, so it is where subclasses load the data the later hooks read. It is
 * followed by setupButtons, setupText and setupIcons. createBloqRow runs last, so it lays out
 * whatever setupIcons put into bloqList. Helper methods format times, pick resource icons and read
 * building titles from the database.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;
import android.graphics.Color;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.IconBloq;
import com.obvetro.layersUI.BaseBuildingLayer;
import com.obvetro.managers.ResourceManager;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;

public abstract class BaseItemInfo extends Entity {
	public Sprite BG;
	public int mID, mAngle;
	public ArrayList<IconBloq> bloqList = new ArrayList<IconBloq>();
	public Text mTitleText, mDescText, mPriceText;
	public TileButton mCancelButton, mOKButton;
	public Sprite mFrame;
	/**
	 * Spacing between the preview frame and the texts and the panel edge, scaled with the rest of
	 * the UI.
	 */
	final float mPADDING = 30 * ResourceManager.mScale;

	public BaseItemInfo(int id) {
		mID = id;

		BG = new Sprite(0, 0, ResourceManager.uiMap.get("frame.png"),
				ResourceManager.getActivity().getVertexBufferObjectManager());
		attachChild(BG);
		
		// The panel starts at scale 0, so it does not draw at full size until something scales it
		// up.
		setScale(0);
		// This must run before addInfoText, because the description's wrap width and position are
		// read from mFrame.
		addPreviewImage();
		addButtons();
		addInfoText();
		addPrice();
		setupText();
		setupIcons();
		createBloqRow();

	}

	private void addInfoText() {
		// AndEngine sizes a Text's buffer from its initial string when no length is given, so this
		// placeholder sets how many characters the title can hold.
		mTitleText = new Text(0, 0, ResourceManager.TitleFont,
				"qwertyuiopasdfghjkzxcvbnm", ResourceManager.getActivity()
						.getVertexBufferObjectManager());

		mDescText = new Text(0, 0, ResourceManager.MainFont,
				"This is my very large text", 1000, new TextOptions(
						AutoWrap.WORDS, BG.getWidth() - mFrame.getWidth()
								- mPADDING * 2, HorizontalAlign.CENTER, 0),
				ResourceManager.getActivity().getVertexBufferObjectManager());
		
		
		// Positions are centres, so this puts the title's top edge 10 scaled units below the top
		// of the background, at 64% of its width.
		mTitleText.setPosition(BG.getWidth() * .64f, BG.getHeight()- (mTitleText.getHeight()/2)-(10 * ResourceManager.mScale));
		// The text is still the placeholder here, because setupText runs later, so this check
		// measures the placeholder. For example, with a background 400 wide the limit is 260, and
		// a 300-wide title is scaled by 260/300, about 0.87.
		if(mTitleText.getWidth() > (BG.getWidth() * .65f)){
			mTitleText.setScale((BG.getWidth() * .65f)/mTitleText.getWidth());
		}
		
		mTitleText.setColor(Color.parseColor("#6d481b"));
		// Places the description's left edge half a padding to the right of the frame's right
		// edge, vertically centred on the frame.
		mDescText.setPosition(mFrame.getX()+(mFrame.getWidth()/2)+ mDescText.getWidth()/2 + (mPADDING/2), mFrame.getY());
		mDescText.setColor(Color.parseColor("#ffcc33"));

		BG.attachChild(mTitleText);
		BG.attachChild(mDescText);
	}

	private void addPreviewImage() {
		mFrame = new Sprite(0, 0, ResourceManager.uiMap.get("square.png"), ResourceManager.getActivity()
				.getVertexBufferObjectManager());
		// Puts the frame's left edge mPADDING in from the left and its top edge 50 scaled units
		// below the top of the background.
		mFrame.setPosition(mFrame.getWidth()/2+mPADDING, 
				BG.getHeight()-(mFrame.getHeight()/2)-(50 * ResourceManager.mScale));
		AnimatedSprite image = setupImage();
		
		// Fits the image's longer side to 90% of the frame. A 200x100 image in a 120-wide frame
		// gets a scale of 120/200 × 0.9 = 0.54.
		if (image.getWidth() < image.getHeight()) {
			image.setScale((mFrame.getHeight() / image.getHeight()) * .9f);
		} else {
			image.setScale((mFrame.getWidth() / image.getWidth()) * .9f);
		}
		image.setPosition(mFrame.getWidth()/2, mFrame.getHeight()/2);
		mFrame.attachChild(image);
		mFrame.setScale(1.1f);
		
		
		
		BG.attachChild(mFrame);
	}

	private void addPrice() {
		mPriceText = new Text(0, 0, ResourceManager.MainFont,
				"qwertyuiopasdfghjkzxcvbnm 1234567890", ResourceManager
						.getActivity().getVertexBufferObjectManager());
		BG.attachChild(mPriceText);
		// It stays hidden even when a subclass sets its text.
		mPriceText.setVisible(false);
	}

	private void addButtons() {

		// setupButtons must create both buttons, because they are positioned right after it
		// returns.
		setupButtons();
		// A negative y puts the buttons below the background's bottom edge, at a quarter and three
		// quarters of its width.
		mCancelButton.setPosition(BG.getWidth() * .25f, -(mCancelButton.getHeight() /2) -(10 * ResourceManager.mScale));
		mOKButton.setPosition(BG.getWidth() * .75f, mCancelButton.getY());

		BG.attachChild(mCancelButton);
		BG.attachChild(mOKButton);

		// Touch is registered on the static scene in BaseBuildingLayer, so that scene has to exist
		// before any panel is built.
		getCurrentScene().registerTouchArea(mCancelButton);
		getCurrentScene().registerTouchArea(mOKButton);

	}

	public Entity getEntity(){
		return this;
	}
	public Scene getCurrentScene() {
		return BaseBuildingLayer.mScene;

	}

	private void createBloqRow() {
		float pad = 3* ResourceManager.mScale;
		float width = pad;
		float y = -75 * ResourceManager.mScale;

		Entity bloqRow = new Entity();

		// Lay the bloqs out left to right, accumulating the row width
		for (IconBloq currentBloq : bloqList) {
			width += currentBloq.getWidth() + pad;
			// Each x is the bloq's centre. With pad 3 and widths 50 and 80, width goes 3 → 56 →
			// 139, the centres land at 28 and 96, and the left edges sit at 3 and 56.
			currentBloq.setPosition(width - currentBloq.getWidth() / 2 - pad, y);
		}

		bloqRow.setSize(width, 0);
		for (IconBloq currentBloq : bloqList)
			bloqRow.attachChild(currentBloq);

		// An anchor of 1 makes the row's position mark its right edge, so the row grows leftward
		// from there.
		bloqRow.setAnchorCenterX(1);

		
		// A row narrower than the background minus 60 gets a 35-unit right margin. A wider row is
		// pushed out to 17 units.
		if(bloqRow.getWidth() < BG.getWidth()-(60 * ResourceManager.mScale)){
			bloqRow.setPosition(BG.getWidth()- 35 * ResourceManager.mScale,
				130 * ResourceManager.mScale);
		}else{
			bloqRow.setPosition(BG.getWidth()- 17 * ResourceManager.mScale,130 * ResourceManager.mScale);
		}

		BG.attachChild(bloqRow);

	}

	/**
	 * Splits the value into a count of sixties and a remainder. For example, 125 gives "02:05". An
	 * h of 100 or more keeps all its digits.
	 */
	public String convertTime(int time) {
		int h = (time / 60);
		int m = time % 60;

		return twoDigitString(h) + ":" + twoDigitString(m);
	}

	private String twoDigitString(int number) {

		if (number == 0) {
			return "00";
		}else if(number / 10 == 0){
			return "0" + number;
		}else{
			return String.valueOf(number);
		}


	}

	public String getResourceIcon(int type) {
		// Types 2 to 5 map to icons. Any other type, including 1, keeps the water icon.
		String icon = "icowater.png";
		switch (type) {
		case 2:
			icon = "icowater.png";
			break;
		case 3:
			icon = "icolight.png";
			break;
		case 4:
			icon = "icoshit.png";
			break;
		case 5:
			icon = "icoweed.png";
			break;
		}

		return icon;
	}

	public String getBuidingInitials(int id) {
		// Only the first row's title is read, and the cursor is closed before the initials are
		// built.
		Cursor c = ResourceManager.mDB.getHouseByID(id);
		c.moveToFirst();
		String buildingName = c.getString(c.getColumnIndex("title"));
		c.close();

		return generateInitials(buildingName);
	}
	public String getBuidingName(int id) {
		Cursor c = ResourceManager.mDB.getHouseByID(id);
		c.moveToFirst();
		String buildingName = c.getString(c.getColumnIndex("title"));
		c.close();

		return buildingName;
	}
	private static String generateInitials(String original) {
		String initial = "";

		// Takes the first character of each space-separated word and upper-cases the result, so
		// "grow house" gives "GH".
		for (String val : original.split(" ")) {
			initial += val.substring(0, 1);
		}

		return initial.toUpperCase();

	}
	public abstract void setupText();

	public abstract void setupIcons();

	/**
	 * This hook is called first during construction, before the subclass constructor body runs, so
	 * it must load any state that the other hooks use.
	 */
	public abstract AnimatedSprite setupImage();

	public abstract void setupButtons();
}
