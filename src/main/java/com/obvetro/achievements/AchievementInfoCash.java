/*
 * Fills the detail panel's strings from the CashTask singleton, without a database lookup.
 */
package com.obvetro.achievements;

import org.andengine.entity.scene.Scene;

public class AchievementInfoCash extends AchievementInfoBase{
	
	public AchievementInfoCash(Scene pScene) {
		super(pScene);
	}
	
	public void setupInfo(){
		mTitleString = CashTask.getInstance().mTitle;
		mDescString = CashTask.getInstance().mDesc;
		// Both amounts carry a dollar sign; for example, mCur 150 and mReq 500 give "$150/$500".
		mNeededString = "$" + CashTask.getInstance().mCur + "/$" + CashTask.getInstance().mReq;
		mXPString = String.valueOf(CashTask.getInstance().mXP);
		mCashString = String.valueOf(CashTask.getInstance().mCash);
		mJointsString = String.valueOf(CashTask.getInstance().mJoints);
	}
}
