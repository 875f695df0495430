/*
 * Tracks experience points and level that are stored in the database's score row, and re-reads
 * them before every calculation. The singleton is built when the class is first used; its
 * constructor loads the values and runs levelUpChecker, so the database must be ready by then.
 * increaseXp writes the new total and checks again. levelUpChecker raises the level while XP
 * exceeds the cap, and calculatePreviousXP gives the cap of the level below. The update-handler
 * methods are empty.
 */
package com.obvetro.managers;

import android.database.Cursor;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.elements.Planet;
import com.obvetro.elements.Weed;
import com.obvetro.utils.ScreenshotMaker;

import org.andengine.engine.handler.IUpdateHandler;

public class XPLevelManager implements IUpdateHandler {
    // ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------
    private static final XPLevelManager INSTANCE = new XPLevelManager();
    public int mXP;
    public int mLevel;
    /**
     * Filled only by levelUpChecker. It is the XP total that must be exceeded to reach the next
     * level.
     */
    public int mXPCap;

    private DatabaseManager mDB = ResourceManager.mDB;


    // Singleton
    public static XPLevelManager getInstance() {
        return INSTANCE;
    }

    public XPLevelManager(){
        getXPData();
        levelUpChecker();
    }

    private void getXPData() {
        Cursor c = mDB.getScore();
        c.moveToFirst();
        mXP = c.getInt(c.getColumnIndex("xp"));
        mLevel = c.getInt(c.getColumnIndex("level"));
        c.close();
    }

    public void increaseXp(int xp){
        // Reloads mXP from the database first, so the sum builds on the stored value rather than
        // on a value that may be out of date.
        getXPData();
        mDB.updateXP(mXP + xp);
        levelUpChecker();
    }
    @Override
    public void onUpdate(float pSecondsElapsed) {

    }

    @Override
    public void reset() {

    }

    /**
     * Maps mFinish to XP in bands: below 20 gives 1, below 60 gives 3, below 180 gives 5, and 180
     * or more gives 10. For example, 45 gives 3.
     */
    public int calculateWeedXp(Weed mWeed){
        int xpWeed = 1;
        if(mWeed.mFinish < 20){
            xpWeed = 1;
        }
        else if(mWeed.mFinish < 60){
            xpWeed = 3;
        }
        else if(mWeed.mFinish < 180){
            xpWeed = 5;
        }
        else if(mWeed.mFinish >= 180){
            xpWeed = 10;
        }
        return xpWeed;
    }

    public void levelUpChecker(){
        getXPData();

        // The cap is level*10 + (level+1)^2 * k, where k is 4 up to level 3, 5 up to level 10, 5.5
        // (truncated) up to level 20, and 6 above that. Level 1 gives 10 + 4*4 = 26, level 4 gives
        // 40 + 25*5 = 165, and level 11 gives 110 + 144*5.5 = 902.
        if(mLevel <= 3) {
            mXPCap = (mLevel * 10 + (mLevel + 1) * (mLevel + 1) * 4);
        }
        else if(mLevel <= 10) {
            mXPCap = (mLevel * 10 + (mLevel + 1) * (mLevel + 1) * 5);
        }
        else if(mLevel <= 20) {
            mXPCap = (int)(mLevel * 10 + (mLevel + 1) * (mLevel + 1) * 5.5f);
        }
        else{
            mXPCap = (mLevel*10) + (mLevel+1)*(mLevel+1)*6;
        }

        // The comparison is strict, so XP equal to the cap does not level up. The recursion
        // re-reads the level that was just written, so one large gain can raise several levels: 60
        // XP at level 1 passes 26 and then 56, and stops at level 3.
        if(mXPCap < mXP){
            mDB.updateLevel(mLevel + 1);
            levelupMSG();
            levelUpChecker();
        }
    }

    private void levelupMSG() {
        // A screenshot of the planet scene is taken only once mTask is above 9.
        if(AchievementManager.getInstance().mTask > 9) {
            ScreenshotMaker.getInstance().takeOne(Planet.getInstance().mScene);
        }
    }

    public int calculatePreviousXP(){
        getXPData();
        // Uses the same banded formula with level minus one, which gives the cap that was crossed
        // to reach the current level. For example, level 2 gives 26, and level 1 gives 0*10 + 1*4
        // = 4.
        int previousLVL = mLevel - 1;

        int tempXP;
        if(previousLVL <= 3) {
            tempXP = (previousLVL * 10 + (previousLVL + 1) * (previousLVL + 1) * 4);
        }
        else if(previousLVL <= 10) {
            tempXP = (previousLVL * 10 + (previousLVL + 1) * (previousLVL + 1) * 5);
        }
        else if(previousLVL <= 20) {
            tempXP = (int)(previousLVL * 10 + (previousLVL + 1) * (previousLVL + 1) * 5.5f);
        }
        else{
            tempXP = (previousLVL*10) + (previousLVL+1)*(previousLVL+1)*6;
        }
        return tempXP;
    }
}
