/*
 * Fills the detail panel's strings from the WeedTask singleton and the matching plant row.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.managers.ResourceManager;

import org.andengine.entity.scene.Scene;

public class AchievementInfoWeed extends AchievementInfoBase{
	
	public AchievementInfoWeed(Scene pScene) {
		super(pScene);
	}
	
	public void setupInfo(){
		mTitleString = WeedTask.getInstance().mTitle;
		mDescString = WeedTask.getInstance().mDesc;
		
		Cursor c = ResourceManager.mDB.getWeedByID(WeedTask.getInstance().mID);
		// When the plant id has no row, the progress line shows a fixed notice instead of a count.
		// The cursor is closed on both branches.
		if (c.moveToFirst()){
			mNeededString = WeedTask.getInstance().mCur + "/" + WeedTask.getInstance().mReq + " " +
			c.getString(c.getColumnIndex("title"));
			
			c.close();
		}else{
			mNeededString = "Plant Not Available";
			c.close();
		}
		
		mXPString = String.valueOf(WeedTask.getInstance().mXP);
		mCashString = String.valueOf(WeedTask.getInstance().mCash);
		mJointsString = String.valueOf(WeedTask.getInstance().mJoints);
	}
}
