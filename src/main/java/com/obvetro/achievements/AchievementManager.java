/*
 * Runs the game's opening tutorial as a chain of numbered steps stored in the database, and pays
 * rewards for the other achievement task classes. getCurrentTask copies the current step's row
 * into the public fields. selectScene uses mTask to pick the intro, warning layer, tutorial layer
 * or main menu. tutorialCheck receives the number of the action the player just did and decides
 * whether the current step is finished; a finished step goes through setTutorialStepComplete.
 * Steps 0 to 10 belong to the tutorial, and 11 or more means it is over.
 */
package com.obvetro.achievements;

import android.database.Cursor;

import com.obvetro.elements.Planet;
import com.obvetro.layers.EmptyLayer;
import com.obvetro.layers.IntroLayer;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.XPLevelManager;
import com.sponsorpay.advertiser.SponsorPayAdvertiser;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

/**
 * The singleton is built when the class is first used, and its constructor reads
 * ResourceManager.mDB then, so the database must exist before the first getInstance call.
 */
public class AchievementManager {
    private static final AchievementManager INSTANCE = new AchievementManager();
    public int mTask;
    public int mXP, mCash, mJoints;
    public String mTitle, mDesc;
    public int mLocked;
    /**
     * LayerAchievement clears this when it is shown, marking achievements as seen.
     */
    public boolean mNew = true;
    /**
     * Lets the private awardStuff pay a step only once, until the timer in setTutorialStepComplete
     * clears it.
     */
    public boolean mAwarded = false;
    /**
     * Never reset here, so only one registered zoom handler can complete step 3.
     */
    boolean zoomComplete = false;
    String mTitlePrev;
    public static AchievementManager getInstance() { return INSTANCE; }

    DatabaseManager mDB;

    public AchievementManager(){
        mDB = ResourceManager.mDB;
        getCurrentTask();

    }

    /**
     * Overwrites every step field with the row getTutorialCurrent returns, so after a completion
     * the fields describe the next step. No move call is made before reading, so the cursor must
     * already sit on a row.
     */
    public void getCurrentTask(){
        Cursor tutorialCurrent = mDB.getTutorialCurrent();
        mTask =  tutorialCurrent.getInt(tutorialCurrent.getColumnIndex("_id"));
        mTitle = tutorialCurrent.getString(tutorialCurrent.getColumnIndex("title"));
        mDesc = tutorialCurrent.getString(tutorialCurrent.getColumnIndex("desc"));
        mLocked = tutorialCurrent.getInt(tutorialCurrent.getColumnIndex("locked"));
        mXP = tutorialCurrent.getInt(tutorialCurrent.getColumnIndex("xp"));
        mCash = tutorialCurrent.getInt(tutorialCurrent.getColumnIndex("cash"));
        mJoints = tutorialCurrent.getInt(tutorialCurrent.getColumnIndex("joints"));
        tutorialCurrent.close();
    }

    public void selectScene(){
        // On step 0, devices without hdCapable skip the intro by calling tutorialCheck(0), which
        // completes step 0, reloads step 1 and calls selectScene again before the music starts.
        if(mTask == 0){
            if(ResourceManager.getActivity().hdCapable)
                SceneManager.getInstance().showLayer(new IntroLayer(),false, false, false);
            else{
                getInstance().tutorialCheck(0);
                SFXManager.playMusic();
            }
        }
        else if(mTask < 11)
            if(mTask < 3){
                // Steps 1 and 2 center the camera at height 2000 times mScale, and step 1 on a
                // low-RAM device shows the warning layer instead.
                CameraManager.getInstance().mCamera.setCenterDirect(CameraManager.getInstance().mCamera.getCenterX(), 2000f * ResourceManager.mScale);
                if(mTask == 1 && ResourceManager.RAMlow)
                    SceneManager.getInstance().showLayer(new LayerWarning(),false, false, true);
                else
                    SceneManager.getInstance().showLayer(new LayerTutorial(),false, false, true);
            }else{
                CameraManager.getInstance().cameraPresetPanZoom(0.5f, 0.0f, 0.4f);
                SceneManager.getInstance().showLayer(new LayerTutorial(),false, false, true);
            }
        else{
            // Past step 10, the "nointro" preference is stored and committed before the menu
            // opens.
            ResourceManager.getActivity().editor.putBoolean("nointro", true);
            ResourceManager.getActivity().editor.commit();
            SceneManager.getInstance().showMenu();
        }
    }

    /**
     * The reward is paid before the row is marked complete and reloaded, because getCurrentTask
     * replaces mXP, mCash and mJoints with the next step's values. In the other order the player
     * would get the next step's reward. Then, 2.5 seconds later, the timer clears mAwarded and
     * reopens the tutorial layer for the newly loaded step.
     */
    public void setTutorialStepComplete() {
        awardStuff();
        mDB.setTutorialComplete(mTask);
        getCurrentTask();
        ResourceManager.getEngine().registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback()
        {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                mAwarded = false;
                SceneManager.getInstance().showLayer(new LayerTutorial(),false, false, true);
            }
        }));
    }

    /**
     * Cases 1 and 5 to 10 compare step with mTask, cases 2 and 4 check saved buildings, and case 3
     * watches the camera. Any mTask of 11 or more is ignored.
     */
    public void tutorialCheck(int step){
        if(mTask < 11){
            switch(mTask){
                case 0://Game start
                    mDB.setTutorialComplete(mTask);
                    getCurrentTask();
                    selectScene();
                    break;
                case 1:
                    // Step 1 completes on any call; only action 1 also swaps in the empty layer.
                    if(step == 1)
                        SceneManager.getInstance().showLayer(new EmptyLayer(),false, false, true);
                    setTutorialStepComplete();
                    break;
                case 2://Built House
                    // Step 2 completes once a built-house row for id 0 exists; otherwise nothing
                    // happens.
                    Cursor getSavedBT = mDB.getBuiltHouseByID(0);
                    if (getSavedBT.moveToFirst()) {
                        SceneManager.getInstance().showLayer(new EmptyLayer(),false, false, true);
                        setTutorialStepComplete();
                    }
                    getSavedBT.close();
                    break;
                case 3://Zoom Out
                    // Each call on step 3 adds a per-frame check on the world sprite. The check
                    // completes the step when the zoom factor drops below 0.3 and then removes
                    // itself.
                    Planet.getInstance().worldSprite.registerUpdateHandler(new IUpdateHandler(){
                        @Override
                        public void onUpdate(float pSecondsElapsed) {
                            if(CameraManager.getInstance().mCamera.getZoomFactor() < 0.3f && !zoomComplete)
                            {
                                zoomComplete = true;
                                Planet.getInstance().worldSprite.unregisterUpdateHandler(this);
                                setTutorialStepComplete();
                            }
                        }
                        @Override
                        public void reset() {
                        }
                    });
                    break;
                case 4:
                    Cursor getSavedBT2 = mDB.getBuiltHouseByID(6);
                    if (getSavedBT2.moveToFirst()) {
                        SceneManager.getInstance().showLayer(new EmptyLayer(),false, false, true);
                        setTutorialStepComplete();
                    }
                    getSavedBT2.close();
                    break;
                case 5:
                    if(step == 5){
                        SceneManager.getInstance().showLayer(new EmptyLayer(),false, false, true);
                        setTutorialStepComplete();
                    }
                    break;
                case 6:
                    if(step == 6){
                        SceneManager.getInstance().showLayer(new EmptyLayer(),false, false, true);
                        setTutorialStepComplete();
                    }
                    break;
                case 7:
                    if(step == 7){
                        SceneManager.getInstance().showLayer(new EmptyLayer(),false, false, true);
                        setTutorialStepComplete();
                    }
                    break;
                case 8:
                    if(step == 8){
                        SceneManager.getInstance().showLayer(new EmptyLayer(),false, false, true);
                        setTutorialStepComplete();
                    }
                    break;
                case 9:
                    if(step == 9){
                        // Any runtime exception from the report is swallowed so the step still
                        // advances. Unlike setTutorialStepComplete, this step pays no reward and
                        // schedules no layer.
                        try{SponsorPayAdvertiser.reportActionCompletion("WPTUTORIAL");}catch(RuntimeException e) { }
                        SceneManager.getInstance().showLayer(new EmptyLayer(),false, false, true);
                        mDB.setTutorialComplete(mTask);
                        getCurrentTask();
                    }
                    break;
                case 10://Tutorial Complete
                    // Step 10 advances only for action 10; any other call reopens the tutorial
                    // layer.
                    if(step == 10){
                        mDB.setTutorialComplete(mTask);
                        getCurrentTask();
                    }else
                        SceneManager.getInstance().showLayer(new LayerTutorial(),false, false, true);
                    break;
            }
        }
    }

    private void awardStuff(){
        if(!mAwarded){
            mAwarded = true;
            XPLevelManager.getInstance().increaseXp(mXP);
            GameManager.earnCash(mCash);
            GameManager.earnJoints(mJoints);
        }
    }

    /**
     * Every call pays in full and opens a completion layer, because there is no mAwarded guard
     * here. Callers must therefore call it once per finished achievement.
     */
    public void awardStuff(String title, int xp, int cash, int joints){
        XPLevelManager.getInstance().increaseXp(xp);
        GameManager.earnCash(cash);
        GameManager.earnJoints(joints);
        SceneManager.getInstance().showLayer(new LayerAchievementComplete(title, xp, cash, joints),false, false, true);
    }
}
