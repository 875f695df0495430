/*
 * Scrolls a message sideways inside a fixed-width red Text. A repeating timer drops the first
 * character on each tick. Whenever what remains is no longer than one padded copy, another copy is
 * appended, so the line never runs out.
 */
package com.obvetro.elements;

import android.graphics.Color;

import com.obvetro.managers.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;

public class NewsTicker extends Entity {

	int offset = 1;

	Text infoText;
	String mText;
	float mWidth;
	float mSpeed;
	String tempString;
	int textLength;

	public NewsTicker(String str, float width, float speed) {

		mText = str;
		mWidth = width;
		// Speed is stored as the timer interval in seconds, so a speed of 10 shifts one character
		// every 0.1 s.
		mSpeed = 1 / speed;
		addText();

	}

	private void addText() {
		// Starts with two padded copies, so a whole copy still follows the first one as it scrolls
		// off.
		tempString = getNewString() + getNewString();
		textLength = tempString.length();
		infoText = new Text(0f, 0f, ResourceManager.MainFont, tempString, 1000, new TextOptions(AutoWrap.CJKTRIM, mWidth, HorizontalAlign.LEFT, 0), ResourceManager.getActivity().getVertexBufferObjectManager());
		infoText.setColor(Color.parseColor("#d00b0b"));
		infoText.registerUpdateHandler(new TimerHandler(mSpeed, true, new ITimerCallback() {

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				scrollText();

			}
		}));
		attachChild(infoText);
	}

	protected void scrollText() {

		// Once the text left is at most one copy long, a new copy is appended before trimming,
		// which keeps the length between about one and two copies.
		if (textLength > getNewString().length()) {
			tempString = tempString.substring(offset);
			infoText.setText(tempString);
			textLength = tempString.length();

		} else {

			tempString = tempString + getNewString();
			tempString = tempString.substring(offset);
			infoText.setText(tempString);
			textLength = tempString.length();

		}

	}

	private String getNewString() {

		return "                                         " + mText;

	}

}
