/*
 * Fills the detail panel's strings from the AlienTask singleton, which the base constructor then
 * renders.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.managers.ResourceManager;

import org.andengine.entity.scene.Scene;

public class AchievementInfoAlien extends AchievementInfoBase{
	
	public AchievementInfoAlien(Scene pScene) {
		super(pScene);
	}
	
	public void setupInfo(){
		mTitleString = AlienTask.getInstance().mTitle;
		mDescString = AlienTask.getInstance().mDesc;
		
		// The progress line joins the task's counters with the alien's title from its database
		// row. For example, mCur 3 and mReq 10 give "3/10 " followed by the title.
		Cursor c = ResourceManager.mDB.getAlienByID(AlienTask.getInstance().mID);
		if (c.moveToFirst()){
			mNeededString = AlienTask.getInstance().mCur + "/" + AlienTask.getInstance().mReq + " " +
			c.getString(c.getColumnIndex("title"));
			
			c.close();
		}
		
		mXPString = String.valueOf(AlienTask.getInstance().mXP);
		mCashString = String.valueOf(AlienTask.getInstance().mCash);
		mJointsString = String.valueOf(AlienTask.getInstance().mJoints);
	}
}
