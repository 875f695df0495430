/*
 * Tracks the current alien achievement from the database and counts one step of progress for each
 * updateAchievement call whose id matches the task's alien id. When the count reaches mReq, it
 * marks the row complete, pays through AchievementManager and loads the next row. mTask is -1 when
 * no row is left, which stops updates.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.XPLevelManager;

public class AlienTask {
    private static final AlienTask INSTANCE = new AlienTask();
    public int mTask;
    public int mXP, mCash, mJoints;
    public String mTitle, mDesc;
    public int mLocked;
    public int mID, mReq, mCur;
    public boolean mNew = true;
    public boolean mAwarded = false;
    boolean zoomComplete = false;
    String mTitlePrev;
    public static AlienTask getInstance() { return INSTANCE; }
    int mEnabled = 7;

    DatabaseManager mDB;

    public AlienTask(){
        mDB = ResourceManager.mDB;
        getCurrentTask();
    }

    public void getCurrentTask(){
        Cursor taskAlien = mDB.getTaskAlien();
        if(taskAlien.moveToFirst()){
            mTask =  taskAlien.getInt(taskAlien.getColumnIndex("_id"));
            mTitle = taskAlien.getString(taskAlien.getColumnIndex("title"));
            mDesc = taskAlien.getString(taskAlien.getColumnIndex("desc"));
            mLocked = taskAlien.getInt(taskAlien.getColumnIndex("locked"));
            mXP = taskAlien.getInt(taskAlien.getColumnIndex("xp"));
            mCash = taskAlien.getInt(taskAlien.getColumnIndex("cash"));
            mJoints = taskAlien.getInt(taskAlien.getColumnIndex("joints"));
            mID = taskAlien.getInt(taskAlien.getColumnIndex("alienid"));
            mReq = taskAlien.getInt(taskAlien.getColumnIndex("alienreq"));
            mCur = taskAlien.getInt(taskAlien.getColumnIndex("aliencur"));
            taskAlien.close();
        }else
            mTask = -1;
    }

    public void updateAchievement(int id){
        // Counting starts only above player level 7. Example: with mReq 3 and mCur 1, the test 3 >
        // 2 stores 2. The next matching call sees 3 > 3 as false and completes.
        if(XPLevelManager.getInstance().mLevel > mEnabled && mTask != -1){
            if(id == mID){
                if(mReq > mCur + 1)
                    mDB.updateTaskAlien(mTask, mCur + 1);
                else{
                    mDB.setCompleteAlien(mTask);
                    AchievementManager.getInstance().awardStuff(mTitle, mXP, mCash, mJoints);
                }
                // Reloading refreshes mCur from the database, so the next call counts from the
                // stored value.
                getCurrentTask();
            }
        }
    }
}
