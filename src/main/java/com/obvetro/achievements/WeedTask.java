/*
 * Holds the player's current open weed task, loaded from the database, and records progress toward
 * it. The singleton is built when the class first loads, so ResourceManager.mDB must already be
 * set by then. Once the player's level is above the threshold, updateAchievement either stores the
 * new progress or marks the task done and grants its rewards, then reloads whichever task comes
 * next.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.XPLevelManager;

public class WeedTask {

	public int mTask, mReq, mCur, mXP, mLocked, mID, mCash, mJoints;
	public boolean mNew = true, mAwarded = false;
	public String mTitle, mDesc;
	String mTitlePrev;
	boolean zoomComplete = false;
	/**
	 * Progress is counted only when the player's level is strictly above this value, so level 3 is
	 * the first that counts.
	 */
	int mEnabled = 2;
	DatabaseManager mDB;
	private static final WeedTask INSTANCE = new WeedTask();

	public WeedTask() {
		mDB = ResourceManager.mDB;
		getCurrentTask();
	}
	
	public static WeedTask getInstance() {
        return INSTANCE;
    }

	public void getCurrentTask() {

		Cursor cur = mDB.getTaskWeed();

		// Only the first row is read; if there is no row, mTask is set to -1, which tells
		// updateAchievement that no task is open.
		if (cur.moveToFirst()) {

			mTask = cur.getInt(cur.getColumnIndex("_id"));
			mTitle = cur.getString(cur
					.getColumnIndex("title"));
			mDesc = cur.getString(cur.getColumnIndex("desc"));
			mLocked = cur.getInt(cur.getColumnIndex("locked"));
			mXP = cur.getInt(cur.getColumnIndex("xp"));
			mCash = cur.getInt(cur
					.getColumnIndex("cash"));
			mJoints = cur.getInt(cur.getColumnIndex("joints"));

			mID = cur.getInt(cur
					.getColumnIndex("weedid"));
			mReq = cur.getInt(cur.getColumnIndex("weedreq"));
			mCur = cur.getInt(cur.getColumnIndex("weedcur"));

			cur.close();

		} else {
			// no open task left
			mTask = -1;
			cur.close();
		}
	}

	
	 // add progress to the current task if it tracks this weed id
	public void updateAchievement(int ID, int update) {
		
		
		 if (XPLevelManager.getInstance().mLevel > mEnabled) {	
		if (mTask != -1) {
			if (ID == mID) {

			
				// A task is finished once the new total reaches mReq: with mReq 10, mCur 7 and
				// update 3, the total is 10, which is not below the goal, so the task completes.
				if (mReq > (mCur+update)) {
					mDB.updateTaskWeed(mTask, mCur+update);
				} else {
					// task complete
					mDB.setCompleteWeed(mTask);
		
					// celebrate yay!
					AchievementManager.getInstance().awardStuff(mTitle, mXP, mCash, mJoints);
				}

				// start new task
				getCurrentTask();
						
			}
			}
		}
	}
	
}
