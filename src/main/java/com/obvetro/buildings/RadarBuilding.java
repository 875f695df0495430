package com.obvetro.buildings;

import android.graphics.Color;

import com.obvetro.layersUI.RadarLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.entity.text.Text;

/**
 * A building that shows a countdown clock, given in minutes, as text drawn on its sprite.
 */
public class RadarBuilding extends Building {

	// ===========================================================
	// Fields
	// ===========================================================
	public Text mTime;

	// ===========================================================
	// Constructors
	// ===========================================================
	public RadarBuilding(int id, int angle) {
		super(id, angle);
		// mSprite exists only after the Building constructor has run, so the clock is attached
		// afterwards.
		attachTime();
	}

	private void attachTime(){
		// The text can hold up to 100 characters. It starts centred across the sprite, at 17.5% of
		// its height.
		mTime = new Text(super.mSprite.getWidth()/2, super.mSprite.getHeight()*0.175f, ResourceManager.MainFont, "00:00", 100, ResourceManager.getActivity().getVertexBufferObjectManager());
		mTime.setColor(Color.parseColor("#df1c18"));
		mTime.setScale(1.1f);
		super.mSprite.attachChild(mTime);
	}
	
	// ===========================================================
	// Getters and Setters
	// ===========================================================
	@Override
	public void onClick() {
		SceneManager.getInstance().showLayer(new RadarLayer(), false, false, true);
	}
	
	/**
	 * The rebuilt sprite takes the clock over from the old one.
	 */
	@Override
	public void upgradeHouse() {
		super.upgradeHouse();
		mTime.detachSelf();
		super.mSprite.attachChild(mTime);
	}
	
	/*
	 * setTimeText
	 * @param timeRemaining
	 * Passes in the time in minutes and displays it in readable format on the clock
	 * Converts to hours and minutes and adds the label
	 */
	public void setTimeText(int timeRemaining){
		mTime.setText(getTimeString(timeRemaining));
	}
	
	
	// ===========================================================
	// Methods
	// ===========================================================
	private String getTimeString(int number){
		// For example, 125 minutes gives 2 and 5, shown as "02:05". Hours are not capped, so 6000
		// shows as "100:00".
		int hours = number/60;
		int mins = number%60;
	    String h = twoDigitString(hours);
	    String m = twoDigitString(mins);
	 
	    // A concatenated string is returned
	    return (h + ":" + m);
	}
	 
	/**
	 * Pads 0 to 9 to two digits. Larger values are returned as they are.
	 */
	private String twoDigitString(int number) 
	{
		String number_string;
		if (number == 0) number_string = "00";
		else if (number/10 == 0) 
		{
		    number_string = "0" + number;
		}
		else
		{
		    number_string = String.valueOf(number);
		}

		return number_string;
	 }
}
