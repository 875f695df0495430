/*
 * Fills the detail panel's strings from the InviteTask singleton, without a database lookup.
 */
package com.obvetro.achievements;

import org.andengine.entity.scene.Scene;

public class AchievementInfoInvite extends AchievementInfoBase{
	
	public AchievementInfoInvite(Scene pScene) {
		super(pScene);
	}
	
	public void setupInfo(){
		mTitleString = InviteTask.getInstance().mTitle;
		mDescString = InviteTask.getInstance().mDesc;
		// Progress reads as a friend count; for example, mCur 1 and mReq 3 give "1/3 Friends".
		mNeededString = InviteTask.getInstance().mCur + "/" + InviteTask.getInstance().mReq + " Friends";
		mXPString = String.valueOf(InviteTask.getInstance().mXP);
		mCashString = String.valueOf(InviteTask.getInstance().mCash);
		mJointsString = String.valueOf(InviteTask.getInstance().mJoints);
	}
	
}
