/*
 * Checks the current building achievement against the saved buildings rather than counting events.
 * updateAchievement reads every built-house row for mID. It either counts the rows against mReq or
 * takes their highest level against mLevelReq, then stores that progress. On success it marks the
 * row complete, pays through AchievementManager and loads the next row. The constructor runs a
 * check at once, so progress already saved is credited at startup.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.XPLevelManager;

public class BuildingTask {
    private static final BuildingTask INSTANCE = new BuildingTask();
    public int mTask;
    public int mXP, mCash, mJoints;
    public String mTitle, mDesc;
    public int mLocked;
    public int mID, mLevelReq, mLevelCur, mReq, mCur;
    String mTitlePrev;
    public static BuildingTask getInstance() { return INSTANCE; }
    int mEnabled = 4;
    DatabaseManager mDB;

    public BuildingTask(){
        mDB = ResourceManager.mDB;
        getCurrentTask();
        updateAchievement();
    }

    public void getCurrentTask(){
        Cursor taskBuild = mDB.getTaskBuild();
        if(taskBuild.moveToFirst()){
            mTask =  taskBuild.getInt(taskBuild.getColumnIndex("_id"));
            mTitle = taskBuild.getString(taskBuild.getColumnIndex("title"));
            mDesc = taskBuild.getString(taskBuild.getColumnIndex("desc"));
            mLocked = taskBuild.getInt(taskBuild.getColumnIndex("locked"));
            mXP = taskBuild.getInt(taskBuild.getColumnIndex("xp"));
            mCash = taskBuild.getInt(taskBuild.getColumnIndex("cash"));
            mJoints = taskBuild.getInt(taskBuild.getColumnIndex("joints"));
            mID = taskBuild.getInt(taskBuild.getColumnIndex("buildingid"));
            mLevelReq = taskBuild.getInt(taskBuild.getColumnIndex("buildinglevelreq"));
            mLevelCur = taskBuild.getInt(taskBuild.getColumnIndex("buildinglevelcur"));
            mReq = taskBuild.getInt(taskBuild.getColumnIndex("buildingreq"));
            mCur = taskBuild.getInt(taskBuild.getColumnIndex("buildingcur"));
            taskBuild.close();
        }else
            mTask = -1;
    }

    public void updateAchievement(){
        // Checks start above player level 4. One call completes at most one task, because the next
        // row is loaded but not tested until the following call.
        if(XPLevelManager.getInstance().mLevel > mEnabled && mTask != -1){
            if(mLevelReq == 0)//0 means not using this feature...use quantity instead
            {
                Cursor getCompleted = mDB.getBuiltHouseByID(mID);
                if (getCompleted.moveToFirst()) {
                    int count = 0;
                    while (!getCompleted.isAfterLast()) {
                        count += 1;
                        getCompleted.moveToNext();
                    }
                    mDB.updateTaskBuild(mTask, count);
                    // Example: with mReq 3, three rows for mID store 3 and complete the task. With
                    // no rows, nothing is stored.
                    if(count >= mReq){
                        mDB.setCompleteBuild(mTask);
                        AchievementManager.getInstance().awardStuff(mTitle, mXP, mCash, mJoints);
                    }
                }
            }else{//Use level instead
                Cursor getLevel = mDB.getBuiltHouseByID(mID);
                if (getLevel.moveToFirst()) {
                    // The level starts at 1, so lower levels still report 1. Example: rows at
                    // levels 2, 5 and 3 give 5, which meets an mLevelReq of 4.
                    int level = 1;
                    while (!getLevel.isAfterLast()) {
                        if(level < getLevel.getInt(getLevel.getColumnIndex("level")))
                            level = getLevel.getInt(getLevel.getColumnIndex("level"));
                        getLevel.moveToNext();
                    }
                    mDB.updateTaskBuild2(mTask, level);

                    if(level >= mLevelReq){
                        mDB.setCompleteBuild(mTask);
                        AchievementManager.getInstance().awardStuff(mTitle, mXP, mCash, mJoints);
                    }
                }
            }
        }
        // This reload runs even when the level gate skips the check.
        getCurrentTask();
    }
}
