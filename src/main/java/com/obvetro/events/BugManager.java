/*
 * Runs the bug attack as a singleton. initializeBugs warns the player, sets the difficulty from
 * the XP level and starts startEvent after the notification delay. startEvent sends bugs to each
 * weed whose mTileIndex is not 5 and disables touch on those weeds. Bugs report back through
 * removeBug, which re-enables a weed once no bug targeting it is left. The event ends when bugList
 * is empty.
 */
package com.obvetro.events;

import android.os.RemoteException;

import com.obvetro.elements.GalaxyBackground;
import com.obvetro.elements.Weed;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.WeedManager;
import com.obvetro.managers.XPLevelManager;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class BugManager {

	private static final BugManager INSTANCE = new BugManager();

	public ArrayList<Bug> bugList = new ArrayList<Bug>();
	float mDelay, mNotification, mTime;
	int mCount;
	Random r = new Random();
	DatabaseManager mDB = ResourceManager.mDB;

	public static BugManager getInstance() {
		return INSTANCE;
	}

	public void initializeBugs() {

		SFXManager.playSFX(SFXManager.mWarning, false);

		if (ResourceManager.getInstance().prefs.getBoolean("vibrate", true))
			ResourceManager.getEngine().vibrate(300);
		
		GameManager
				.showToast("The bugs are coming! Don't let them get to your crops!");

		GalaxyBackground.getInstance().setBugColors();

		// Must run before the TimerHandler below, which reads mNotification.
		setDifficulty(XPLevelManager.getInstance().mLevel);

		ResourceManager.getEngine().registerUpdateHandler(
				new TimerHandler(mNotification, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						startEvent();
					}
				}));

	}

	/**
	 * Example: levels 6 to 10 give a 5-second warning, a 4-second stagger between bugs, 20-second
	 * flights and up to 4 bugs per weed.
	 */
	private void setDifficulty(int level) {

		if (level < 6) {
			mNotification = 10;
			mDelay = 5;
			mTime = 25;
			mCount = 3;
		} else if (level < 11) {
			mNotification = 5;
			mDelay = 4;
			mTime = 20;
			mCount = 4;
		} else {
			mNotification = 3;
			mDelay = 2;
			mTime = 10;
			mCount = 5;
		}
	}

	private void startEvent() {

		int crops = 0;

		ResourceManager.getEngine().registerUpdateHandler(
				new TimerHandler(15 * 60 * 1.0f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
					}
				}));

		for (Weed curItem : WeedManager.getInstance().weedList) {

			// Each weed that gets bugs is flagged and made untouchable until its last bug is
			// removed.
			if (curItem.mTileIndex != 5) {
				crops++;
				curItem.mHasBugs = true;
				curItem.registerTouch(false);
				addBugs(curItem);
			}
		}

		// If no weed was eligible, bugList is empty and the event ends immediately.
		if (crops == 0)
			eventFinished();

	}

	public void removeBug(Bug bug) {

		// The bug is removed before enableWeed runs, so it cannot count against its own weed.
		bugList.remove(bug);

		// Weeds are matched by mAngle, so two weeds with the same angle share one check.
		if (enableWeed(bug.mWeed)) {
			bug.mWeed.mHasBugs = false;
			bug.mWeed.registerTouch(true);
		}

		bug.removeThis();

		eventFinished();
	}

	private void addBugs(Weed curItem) {

		// Gives 1 to mCount bugs; for example, mCount 3 yields 1, 2 or 3.
		int bugCount = r.nextInt(mCount) + 1;

		for (int i = 1; i <= bugCount; i++) {
			bugList.add(new Bug(i, mDelay, mTime, curItem));
		}
	}

	private boolean enableWeed(Weed weed) {
		for (Bug curItem : bugList) {

			if (curItem.mWeed.mAngle == weed.mAngle)
				return false;
		}
		return true;

	}

	/**
	 * Does nothing while any bug remains.
	 */
	private void eventFinished() {

		if (bugList.size() < 1) {

			try {
				GameManager
						.showToast("Congratulations! You've survived the bug attack!");
				GalaxyBackground.getInstance().backToNormal();
				// This remote call may throw RemoteException, in which case the catch skips
				// resetting mInProgress.
				ResourceManager.getActivity().getService().eventFinished();
				EventManager.getInstance().mInProgress = false;

			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}
	}
}
