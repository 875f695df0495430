/*
 * Fills the detail panel's strings from the BuildingTask singleton and the matching house row,
 * choosing between a count display and a level display.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.managers.ResourceManager;

import org.andengine.entity.scene.Scene;

public class AchievementInfoBuild extends AchievementInfoBase{
	
	public AchievementInfoBuild(Scene pScene) {
		super(pScene);
	}
	
	@Override
	public void setupInfo(){
		
		
		mTitleString = BuildingTask.getInstance().mTitle;
		mDescString = BuildingTask.getInstance().mDesc;
		
		Cursor c = ResourceManager.mDB.getHouseByID(BuildingTask.getInstance().mID);
		if (c.moveToFirst()){
			// A level requirement of zero means the task counts buildings, shown as, for example,
			// "2/5 " plus the title with an "s" added. Otherwise the task tracks one building's
			// level: mLevelCur 2 and mLevelReq 3 give the title followed by " lvl2/3".
			if (BuildingTask.getInstance().mLevelReq == 0){
				mNeededString = BuildingTask.getInstance().mCur + "/" + BuildingTask.getInstance().mReq + " " +
						c.getString(c.getColumnIndex("title")) + "s";
			}else{
				mNeededString = c.getString(c.getColumnIndex("title")) + " lvl" + BuildingTask.getInstance().mLevelCur
						+ "/" + BuildingTask.getInstance().mLevelReq; 
			}
			c.close();
		}
		
		mXPString = String.valueOf(BuildingTask.getInstance().mXP);
		mCashString = String.valueOf(BuildingTask.getInstance().mCash);
		mJointsString = String.valueOf(BuildingTask.getInstance().mJoints);
	}
}
