/*
 * Runs the single active timed event stored in the database. initializeEvent loads its text and
 * timing, shows them on each radar building and starts a Timer that ticks once a minute. Each tick
 * is handed to the engine's update thread, which recomputes the time left against the activity
 * clock. When it reaches zero while the game is running, the Timer stops and the matching bug or
 * pig event begins; mInProgress blocks a reload until PigManager clears it.
 */
package com.obvetro.events;

import android.database.Cursor;

import com.obvetro.buildings.Building;
import com.obvetro.buildings.RadarBuilding;
import com.obvetro.layersUI.RadarLayer;
import com.obvetro.managers.BuildingManager;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EventManager {
	
	boolean mActive;
	int mEvent;
	int mCount;
	Random r = new Random();
	public String mDescription = "None";
	public String mTitle = "None";
	public int mTimeRemaining = 0;
	long timeStarted = 0;
	long timeFinished = 0;
	
	private Timer eventTimer = null;
	public boolean mInProgress = false;
	 
	DatabaseManager mDB = ResourceManager.mDB;
	
	private static final EventManager INSTANCE = new EventManager();
	
	public static EventManager getInstance() {
		return INSTANCE;
	}
	
	public void initializeEvent() {
		//Query DB for active event
		mEvent = mDB.getActiveEventID();
		
		// Event ID 0 means no event is active, and an existing timer or mInProgress means this
		// event is already running, so a repeat call only refreshes the remaining time.
		if(mEvent != 0 && eventTimer == null && !mInProgress) {
			mInProgress = true;
			
			Cursor c = mDB.getActiveEventInfo();
			c.moveToFirst();
			
			mDescription = c.getString(c.getColumnIndex("desc"));
			mTitle = c.getString(c.getColumnIndex("title"));
			timeStarted = c.getLong(c.getColumnIndex("start"));
			timeFinished = c.getLong(c.getColumnIndex("finish"));
			
			long timeNow = ResourceManager.getActivity().mTime;
			// finish is added to start, so it acts as a length; e.g. start 1000, finish 600 and
			// clock 1300 leave 300, in the same units as mTime.
			mTimeRemaining = (int) ((timeStarted + timeFinished) - timeNow);

			if( c != null){
				c.close();
			}
			
			showNotification();
			addTimer();
		}
		else if(eventTimer != null) updateTime();
	}

	private void addTimer() {
		eventTimer = new Timer();
		
			// The first run is immediate (delay 0), and later runs come every 60 000 ms on the
			// Timer's own thread, which hands the update to the engine's update thread.
			eventTimer.schedule(new TimerTask() {
			      
			 	  @Override
			      public void run() {
			 		  ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
			 			  @Override
			 			  public void run() {
			 				  // A tick queued before the timer was cancelled can still run after
			 				  // updateTime nulls it, and this check keeps that tick from starting
			 				  // the event a second time.
			 				  if(eventTimer != null) updateTime();
			 			  }
			 		  });
			      }
			      
			      
		  }, 0, 1000*60);
	}

	private void updateTime() {
		mTimeRemaining = (int) ((timeStarted + timeFinished) - ResourceManager.getActivity().mTime);
		// While the game is paused an expired event does not start; the timer keeps ticking, and
		// the first tick after resuming starts it.
		if(mTimeRemaining <= 0 && !ResourceManager.getActivity().isGamePaused()) {
			mTimeRemaining = 0;
			if(eventTimer != null)eventTimer.cancel();
			eventTimer = null;
			updateRadarTime();
			
			// Event 1 starts bugs and event 2 starts pigs; any other ID only stops the timer and
			// zeroes the radar.
			switch (mEvent) {
			case 1:
				BugManager.getInstance().initializeBugs();
				break;
			case 2:
				PigManager.getInstance().initializePig();
				break;
		}
		}
		else updateRadarTime();
		
		
	}

	private void updateRadarTime() {
		for(Building curItem : BuildingManager.getInstance().buildingList) {
			  // building ID 5 is the radar
			  if(curItem.mID == 5) {
				  RadarBuilding radar = (RadarBuilding) curItem;
				  radar.setTimeText(mTimeRemaining);
			  }
		}
	}
	
	private void showNotification() {
		for(Building curItem : BuildingManager.getInstance().buildingList) {
			  if(curItem.mID == 5) {
				  RadarBuilding radar = (RadarBuilding) curItem;
				  SceneManager.getInstance().showLayer(new RadarLayer(), false, false, true);
				  radar.setTimeText(mTimeRemaining);
			  }
		}
	}

	
	
	
}
