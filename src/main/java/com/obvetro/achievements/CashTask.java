/*
 * Tracks the current cash achievement and adds each earned amount to the stored running total.
 * When the total reaches the requirement, it marks the row complete, pays through
 * AchievementManager and loads the next row. Updates start only after the tutorial passes step 9,
 * and an mTask of -1 means no row is left.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;

public class CashTask {
    private static final CashTask INSTANCE = new CashTask();
    public int mTask;
    public int mXP, mCash, mJoints;
    public String mTitle, mDesc;
    public int mLocked;
    public int mReq, mCur;
    public static CashTask getInstance() { return INSTANCE; }
    String mTitlePrev;
    int mEnabled = 0;

    DatabaseManager mDB;

    public CashTask(){
        mDB = ResourceManager.mDB;
        getCurrentTask();
    }

    public void getCurrentTask(){
        Cursor taskCash = mDB.getTaskCash();
        if(taskCash.moveToFirst()){
            mTask =  taskCash.getInt(taskCash.getColumnIndex("_id"));
            mTitle = taskCash.getString(taskCash.getColumnIndex("title"));
            mDesc = taskCash.getString(taskCash.getColumnIndex("desc"));
            mLocked = taskCash.getInt(taskCash.getColumnIndex("locked"));
            mXP = taskCash.getInt(taskCash.getColumnIndex("xp"));
            mCash = taskCash.getInt(taskCash.getColumnIndex("cash"));
            mJoints = taskCash.getInt(taskCash.getColumnIndex("joints"));
            mReq = taskCash.getInt(taskCash.getColumnIndex("cashreq"));
            mCur = taskCash.getInt(taskCash.getColumnIndex("cashcur"));
            taskCash.close();
        }else
            mTask = -1;
    }

    public void updateAchievement(int cash){
        if(AchievementManager.getInstance().mTask > 9 && mTask != -1){
            // Example: with mReq 1000 and mCur 800, earning 150 stores 950. A later 100 reaches
            // 1050 and completes the task, and the excess is not written, so the next task starts
            // from its own stored value.
            if(mReq > mCur + cash)
                mDB.updateTaskCash(mTask, mCur + cash);
            else{
                mDB.setCompleteCash(mTask);
                AchievementManager.getInstance().awardStuff(mTitle, mXP, mCash, mJoints);
            }
            getCurrentTask();
        }
    }
}
