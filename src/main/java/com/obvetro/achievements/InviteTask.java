/*
 * Tracks the current invite achievement and counts one for each updateAchievement call until the
 * requirement is met. It then marks the row complete, pays through AchievementManager and loads
 * the next row. Counting begins only after the tutorial passes step 9, and an mTask of -1 means no
 * rows remain.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;

public class InviteTask {
    private static final InviteTask INSTANCE = new InviteTask();
    public int mTask;
    public int mXP, mCash, mJoints;
    public String mTitle, mDesc;
    public int mLocked;
    public int mReq, mCur;
    public static InviteTask getInstance() { return INSTANCE; }
    String mTitlePrev;
    int mEnabled = 0;

    DatabaseManager mDB;

    public InviteTask(){
        mDB = ResourceManager.mDB;
        getCurrentTask();
    }

    public void getCurrentTask(){
        Cursor taskInvite = mDB.getTaskInvite();
        if(taskInvite.moveToFirst()){
            mTask =  taskInvite.getInt(taskInvite.getColumnIndex("_id"));
            mTitle = taskInvite.getString(taskInvite.getColumnIndex("title"));
            mDesc = taskInvite.getString(taskInvite.getColumnIndex("desc"));
            mLocked = taskInvite.getInt(taskInvite.getColumnIndex("locked"));
            mXP = taskInvite.getInt(taskInvite.getColumnIndex("xp"));
            mCash = taskInvite.getInt(taskInvite.getColumnIndex("cash"));
            mJoints = taskInvite.getInt(taskInvite.getColumnIndex("joints"));
            mReq = taskInvite.getInt(taskInvite.getColumnIndex("invitereq"));
            mCur = taskInvite.getInt(taskInvite.getColumnIndex("invitecur"));
            taskInvite.close();
        }else
            mTask = -1;
    }

    public void updateAchievement(){
        if(AchievementManager.getInstance().mTask > 9 && mTask != -1){
            // Example: with mReq 2 and mCur 0, a call stores 1. The next call sees 2 > 2 as false
            // and completes without writing the final count.
            if(mReq > mCur + 1)
                mDB.updateTaskInvite(mTask, mCur + 1);
            else{
                mDB.setCompleteInvite(mTask);
                AchievementManager.getInstance().awardStuff(mTitle, mXP, mCash, mJoints);
            }
            // Reloading picks up the stored count, so each call adds to the database value.
            getCurrentTask();
        }
    }
}
