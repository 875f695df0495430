/*
 * Runs a background game clock for a plant-growing game. A Timer raises `time` once a minute,
 * saves it, broadcasts it to the app, posts a harvest notification for any planted crop that
 * finishes on that exact minute, and once every 60 ticks adds production from built houses and
 * active passive aliens to the stored resources, with caps. A separate one-shot event timer picks
 * a random start for the next event, then either broadcasts it to the app or, when "paused" is
 * achieved, posts an event notification. Bound clients read the clock through the AIDL stub, and
 * reporting an event finished schedules the next one.
 */
package com.jalrafen.censored;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.GameManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WeedService extends Service
{
	DatabaseManager mDB;
	SharedPreferences prefs;
	protected WeedApp app;
	Intent mIntent;
	private static final String TAG = "Service";

	private Timer timer;

	/**
	 * Game minutes. It is loaded from the database in onCreate, raised by updateTask on the Timer
	 * thread, and read by the binder stub.
	 */
	long time = 0;
	long eventDelay = 0;
	float gMultiplier = 1;		// Growth loop multiplier
	// The latest notification's receivers, unregistered when the next notification registers its own.
	BroadcastReceiver mHarvestReceiver, mIgnoreReceiver, mReadyReceiver, mChillReceiver;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// so I can get the intent from the activity.
		mIntent = intent;
		// Every bind returns the same stub, so all clients see the one shared clock.
		return myRemoteServiceStub;
	}
	
	@Override
	public void onCreate()
	{
		app = (WeedApp) getApplication();
		mDB = DatabaseManager.getInstance(getApplicationContext());
		prefs = app.getPrefs();

		// The clock must be loaded before the first status check and broadcast, because both
		// compare or send `time`.
		time = mDB.getTime();
		
		weedStatusCheck();
		updateTime();
		
		timer = new Timer("HighTimes");
		// The first tick comes one minute after creation and then every minute, on the Timer's own
		// thread rather than the main thread.
		timer.schedule(updateTask, 60000, 60000);
		
		// The first event is only scheduled when none is active, 10 to 39 minutes from now.
		if(mDB.getActiveEventID() == 0)
			setDelay(10);
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// The tick timer is stopped before the database closes so that no later tick queries it,
		// and then the whole process exits.
		timer.cancel();
		mDB.close();
		System.exit(0);
	}

	/**
	 * Sums units * (2*level - 1) over built houses of type 0. For example, 4 units at level 3 give
	 * 4*5 = 20. With no rows the result is 0.
	 */
	public int calculateCashOut()
	{
		int houseType = 0; // house type
		Cursor c = mDB.getBuiltHouseByID(houseType);  // Query for built houses

		int cashOut = 0;		// Default
		if(c.moveToFirst())
		{
			while(!c.isAfterLast()){
				int perUnit = c.getInt(c.getColumnIndex("level")) - 1 +
					c.getInt(c.getColumnIndex("level"));
				cashOut += (c.getInt(c.getColumnIndex("units"))*(perUnit));
				c.moveToNext();
			}
			c.close();

		}
		return cashOut;
	}
	
	/**
	 * Same formula as calculateCashOut, over houses of type 1.
	 */
	public int calculateWaterOut()
	{
		int houseType = 1; // house type
		Cursor c = mDB.getBuiltHouseByID(houseType);  // Query for built houses

		int waterOut = 0;
		if(c.moveToFirst())
		{
			while(!c.isAfterLast()){
				
				int perUnit = c.getInt(c.getColumnIndex("level")) - 1 +
					c.getInt(c.getColumnIndex("level"));
				
				waterOut += (c.getInt(c.getColumnIndex("units"))*(perUnit));
	
				c.moveToNext();
			}
			c.close();
		}
		return waterOut;
	}
	
	/**
	 * Same formula, over houses of type 2.
	 */
	public int calculateLightOut()
	{
		int houseType = 2; // house type
		Cursor c = mDB.getBuiltHouseByID(houseType);  // Query for built houses

		int lightOut = 0;		// Default
		if(c.moveToFirst())
		{
			while(!c.isAfterLast()){
				
				int perUnit = c.getInt(c.getColumnIndex("level")) - 1 +
					c.getInt(c.getColumnIndex("level"));
				
				lightOut += (c.getInt(c.getColumnIndex("units"))*(perUnit));
	
				c.moveToNext();
			}
			c.close();
		}
		return lightOut;
	}
	
	/**
	 * Same formula, over houses of type 3.
	 */
	public int calculateShitOut()
	{
		int houseType = 3; // house type
		Cursor c = mDB.getBuiltHouseByID(houseType);  // Query for built houses

		int shitOut = 0;		// Default
		if(c.moveToFirst())
		{
			while(!c.isAfterLast()){
				
				int perUnit = c.getInt(c.getColumnIndex("level")) - 1 +
					c.getInt(c.getColumnIndex("level"));
				
				shitOut += (c.getInt(c.getColumnIndex("units"))*(perUnit));
	
				c.moveToNext();
			}
			c.close();
		}
		return shitOut;
	}
	
	private void increaseResources()
	{
		// Runs only on ticks where time is a multiple of 60. For example, 120 passes and 121 does
		// not. The score cursor is read as if it always has a first row.
		if(time % 60 == 0)	// inc every hour
		{
			Cursor c = mDB.getScore();
			c.moveToFirst();
			int capWater = GameManager.calculateWaterCap(mDB);
			int capLight = GameManager.calculateLightCap(mDB);
			int capShit = GameManager.calculateShitCap(mDB);
				
			// Each total is the stored amount plus one hour of house output. Joints are carried
			// over unchanged.
			int mCash = (c.getInt(c.getColumnIndex("cash")) + calculateCashOut());
			int mJoint = c.getInt(c.getColumnIndex("joint"));
			int mLight = (c.getInt(c.getColumnIndex("light")) + calculateLightOut());
			int mWater = (c.getInt(c.getColumnIndex("water")) + calculateWaterOut());
			int mShit = (c.getInt(c.getColumnIndex("shit")) + calculateShitOut());
			int mXP = 0;
			c.close();

			// Passive Aliens
			c = mDB.getPassiveAliens();
			if(c.moveToFirst())
			{
				while(!c.isAfterLast())
				{
					long start = c.getLong(c.getColumnIndex("start"));
					long elapsed = time-start;
					int finish = c.getInt(c.getColumnIndex("finish"));
					
					// An alien contributes only while elapsed < finish. With start 100 and finish
					// 60 it still counts at time 159 and stops at 160.
					if(elapsed < finish)
					{
						int res = c.getInt(c.getColumnIndex("type"));
						switch(res)
						{
							case 1:	// water
								mWater += c.getInt(c.getColumnIndex("units"));
								break;
							
							case 2: // light
								mLight += c.getInt(c.getColumnIndex("units"));
								break;
							
							case 3: // shit
								mShit += c.getInt(c.getColumnIndex("units"));
								break;
							
							case 4: // cash
								mCash += c.getInt(c.getColumnIndex("units"));
								break;
							
							case 5: // xp
								mXP += c.getInt(c.getColumnIndex("units"));
								break;
								
							case 6: // resource
								// % of dat thang
								mWater += (calculateWaterOut() * c.getInt(c.getColumnIndex("units")) * 0.01f);
								mLight += (calculateLightOut() * c.getInt(c.getColumnIndex("units")) * 0.01f);
								mShit += (calculateShitOut() * c.getInt(c.getColumnIndex("units")) * 0.01f);
								break;
						}
					}
					c.moveToNext();
				}
				if(c!=null)
					c.close();
			}
			// Cap resources
			if(mWater > capWater)
				mWater = capWater;
			if(mLight > capLight)
				mLight = capLight;
			if(mShit > capShit)
				mShit = capShit;

			// The computed totals go to updateResources, while XP goes through increaseResources
			// with every other argument 0.
			mDB.updateResources(mCash, mWater, mLight, mShit, mJoint);
			mDB.increaseResources(0, 0, 0, 0, 0, mXP);
		}
	}
	
	private void weedStatusCheck()
	{
		if(mDB != null)
		{
			Cursor c = mDB.getPlantedWeeds();
			if(c.moveToFirst())
			{
				while(!c.isAfterLast())
				{
					// The finish time is scaled by the shared growth multiplier and truncated to
					// int. With start 30, finish 45 and multiplier 1, the notification fires at
					// time 75.
					int finishTime = (int)(c.getInt(c.getColumnIndex("finish")) * gMultiplier);
					long start 		= c.getLong(c.getColumnIndex("start"));
					String title	= c.getString(c.getColumnIndex("title"));
					int opt_id		= c.getInt(c.getColumnIndex("_id"));
					
					long done = (start  + finishTime);
					// Equality means each plant notifies on one tick only, and only when the
					// "notify" achievement is set.
					if(done == time && mDB.isAchieved("notify"))
					{
						showWeedNotification(title, opt_id);
					}
					
					c.moveToNext();
				}
			}
			
			if(c!=null)
				c.close();
		}
	}
	
	/**
	 * The id picks only the asset image. The notification id is fixed, so a later
	 * plant replaces the earlier notification.
	 */
	public void showWeedNotification(String plant, int id)
	{
	    // use the notification manager to display a notification
		// get a bitmap of the weed
		Bitmap weedBmp = null;
        try {
			InputStream ins = getAssets().open("HD/weed/" + id + ".png");
			Bitmap bmp = BitmapFactory.decodeStream(ins);
			// Crops one square from the top row of the sheet, at the fifth of six equal-width
			// cells. A 600px-wide image gives x=400 and a 100x100 tile. If the asset fails to
			// open, the large icon stays null.
			weedBmp = Bitmap.createBitmap(bmp, (bmp.getWidth()/6)*4, 0, bmp.getWidth()/6, bmp.getWidth()/6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Intent i = new Intent(this, WeedPlanet.class);
		// set the flags...
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// pIntent brings WeedPlanet to the front, reusing an existing instance. pIntent2 opens the
		// home screen. Both are sent later by the receivers below.
		PendingIntent pIntent  = PendingIntent.getActivity(this, 0, i, 0);
		//handle when pIntent2 is pressed
		Intent i2 = new Intent();
		i2.setAction(Intent.ACTION_MAIN);
		i2.addCategory(Intent.CATEGORY_HOME);
		PendingIntent pIntent2  = PendingIntent.getActivity(this, 0, i2, 0);	
		
		
		
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
		// A normal tap and the "Harvest!" action both broadcast "harvest". "Chill Man!" broadcasts
		// "ignore". The receivers below turn these broadcasts into the pending intents.
		builder.setContentTitle(plant+" Ready!")
			.setAutoCancel(true)
			.setOngoing(false)
			//put contentIntent here for open on normal click
			.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent("harvest"), 0))
			.setContentText("Your " +plant+" harvest is ready!")
			//set small icon
			.setSmallIcon(R.drawable.ic_launcher)
			.setLargeIcon(weedBmp)
			.setLights(Color.rgb(0,255,0), 420, 420)
			.setSound(Uri.parse("android.resource://"+ getPackageName() + "/" + R.raw.harvest))
			.setVibrate(new long[] {0, 100, 200, 100, 100, 100 })
			.addAction(R.drawable.idredneck, "Harvest!", PendingIntent.getBroadcast(this, 0, new Intent("harvest"), 0))
			.addAction(R.drawable.idsnoop2, "Chill Man!", PendingIntent.getBroadcast(this, 0, new Intent("ignore"), 0));
		
			
			
			NotificationCompat.BigPictureStyle noti = new NotificationCompat.BigPictureStyle();
			noti.setBuilder(builder);
			noti.setSummaryText("Your " +plant+" harvest is ready!");
			noti.bigPicture(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo512));
			
			
			Notification n = noti.build();
		
		// notification is removed after tap
		n.flags |= Notification.FLAG_AUTO_CANCEL;
	    
		NotificationManager notificationManager = (NotificationManager)getBaseContext().getSystemService(getBaseContext().NOTIFICATION_SERVICE);
		final int mNotifyID = 420;
		notificationManager.notify(mNotifyID, n);
		
		IntentFilter intentFilter = new IntentFilter("harvest");
		
		BroadcastReceiver mReceiver = new BroadcastReceiver()
		{
		    @Override
		    public void onReceive(Context context, Intent intent) 
		    {
		    	//cancel notify
		    	notificationManager.cancelAll();
		    	try {	// send intent if notification is pushed
		    		pIntent.send();
		    	} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
		    } 
		};
		if (mHarvestReceiver != null) unregisterReceiver(mHarvestReceiver);
		// The new receiver captures this call's pIntent. The previous one is unregistered first so
		// that only one handles "harvest".
		registerReceiver(mHarvestReceiver = mReceiver, intentFilter);


		//setup ignore button
		IntentFilter intentFilter2 = new IntentFilter("ignore");
				
		BroadcastReceiver mReceiver2 = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				//cancel notify
				notificationManager.cancelAll();
				//open the home screen through pIntent2
				try {	// send intent if notification is pushed
					pIntent2.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}	
			} 
		};
		if (mIgnoreReceiver != null) unregisterReceiver(mIgnoreReceiver);
		registerReceiver(mIgnoreReceiver = mReceiver2, intentFilter2);

	}
	
	// refresh timer
	private TimerTask updateTask = new TimerTask()
	{
		@Override
		public void run()
		{
			// Order matters: the new time is saved and broadcast before plants are checked and
			// resources are added for that minute.
			time++;
			mDB.saveTime(time);
			updateTime();
			weedStatusCheck();
			increaseResources();
		}		
	};
	
	////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The IService interface is defined through AIDL
	 */
	private IService.Stub myRemoteServiceStub = new IService.Stub()
	{
		@Override
		public long getTime() throws RemoteException 
		{
			return time;
		}
		
		@Override
		public float getGMultiplier()
		{
			// Resets the shared multiplier to 1 on every call, so weedStatusCheck uses 1
			// afterwards.
			gMultiplier = 1;
			return gMultiplier;
		}
		
		@Override
		public float getRMultiplier()
		{
			return 1;
		}
		
		@Override
		public void eventFinished()
		{
			// Marks the event done and schedules the next attempt 60 to 89 minutes later.
			setEventFinished();
		}
	};

	private void updateTime()
	{
		// Clients tell clock refreshes ("refresh" extra) from event starts ("event" extra) on this
		// shared action.
		Intent i = new Intent("adhd.service.refresh.weed");
		i.putExtra("refresh", time);
		getApplicationContext().sendBroadcast(i);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////
	// event timer
	private Timer eventTimer;
	private void setEventFinished()
	{
		// The database must mark the event finished first, because setDelay only schedules while
		// getActiveEventID returns 0.
		mDB.setEventFinished();
		setDelay(60);
	}
	
	private void setDelay(int delayTime)
	{
		if(mDB.getActiveEventID() == 0)
		{
			Random rand = new Random();

			// The delay is delayTime plus 0 to 29 minutes, converted to milliseconds. Base 60 with
			// r = 12 gives 72 minutes, or 4,320,000 ms.
			int r = rand.nextInt(30);
	
			int delay = (delayTime + r); // delayTime to delayTime + 29 mins
			// A new Timer is made on each call, replacing the field's previous reference.
			eventTimer = new Timer();
			eventTimer.schedule(new TimerTask(){
				
				@Override
				public void run() {
					// The field is cleared before startEvent, which may call setDelay again and
					// create a fresh timer.
					eventTimer = null;
					startEvent();
				}}, (1000*60)*delay);
		}
	}
	

	////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////

	
	private void startEvent()
	{
		Cursor c = mDB.getAllEvents();
		
		if(c.moveToFirst())
		{
			while(!c.isAfterLast())
			{
				// An event is ready once start + freq is strictly less than now. With start 100
				// and freq 240, it is ready from time 341.
				long nextEventTime = c.getLong(c.getColumnIndex("start")) + c.getLong(c.getColumnIndex("freq"));
				
				if(nextEventTime < time)
				{
					// event ready to start
					Random rand = new Random();
					int r = rand.nextInt(30);
					// The duration is the event's finish plus 0 to 29 minutes. It is stored with
					// the start time and shown in the notification title.
					int mDelay = (c.getInt(c.getColumnIndex("finish")) + r);
	
					mDB.setEventStarted(c.getInt(c.getColumnIndex("_id")), time, mDelay);
					
					// With "paused" unset the app is told by broadcast. Otherwise a notification
					// is shown only if "notify" is achieved and house 5 is built.
					if(!mDB.isAchieved("paused"))
					{
						Intent i = new Intent("adhd.service.refresh.weed");
						i.putExtra("event", true);
						getApplicationContext().sendBroadcast(i);
					}
					else
					{
						if(mDB.isAchieved("notify") && mDB.isHouseBuilt(5))
							showEventNotification(c.getInt(c.getColumnIndex("_id")), 
													c.getString(c.getColumnIndex("title")),
													c.getString(c.getColumnIndex("desc")), mDelay);
					}
					c.close();
					// Only the first ready event in cursor order starts on each attempt.
					return;
				}
				
				c.moveToNext();
			}
			
			// none ready, retry in 60 - 89 mins
			setDelay(60);
		}
			// An empty events table skips both branches above, so no further event timer is set
			// here.
			if(c!=null)
				c.close();
	}
	
	private void showEventNotification(int id, String etitle, String etext, int mDelay)
	{
	    // use the notification manager to display a notification
		// get a bitmap of the event icon
		Bitmap iconBmp = null;
        try {
			// Loads the event's "b" icon by id and copies it at full size. If the asset fails to
			// open, the icon stays null.
			InputStream ins = getAssets().open("HD/events/icons/" + id + "b.png");
			Bitmap bmp = BitmapFactory.decodeStream(ins);
			iconBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Intent i = new Intent(this, WeedPlanet.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent  = PendingIntent.getActivity(this, 0, i, 0);
		//handle when pIntent2 is pressed
		Intent i2 = new Intent();
		i2.setAction(Intent.ACTION_MAIN);
		i2.addCategory(Intent.CATEGORY_HOME);
		PendingIntent pIntent2  = PendingIntent.getActivity(this, 0, i2, 0);	
		
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
		// The title shows the event duration as hours:minutes. For example, mDelay 95 gives
		// "01:35".
		builder.setContentTitle(etitle +" [IN: "+getTimeString(mDelay)+"]")
			.setAutoCancel(true)
			.setOngoing(false)
			//put contentIntent here for open on normal click
			.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent("ready"), 0))
			
			.setContentText(etext)
			//set small icon
			.setSmallIcon(R.drawable.ic_launcher)
			.setLargeIcon(iconBmp)
			.setLights(Color.rgb(255,0,0), 420, 420)
			.setSound(Uri.parse("android.resource://"+ getPackageName() + "/" + R.raw.event))
			.setVibrate(new long[] { 0, 100, 200, 100, 100, 100 })
			.addAction(R.drawable.idredneck, "Get Ready!", PendingIntent.getBroadcast(this, 0, new Intent("ready"), 0))
			.addAction(R.drawable.idsnoop2, "Chill Man!", PendingIntent.getBroadcast(this, 0, new Intent("chill"), 0));
		
			
			
			NotificationCompat.BigTextStyle noti = new NotificationCompat.BigTextStyle();
			noti.setBuilder(builder);
			noti.setSummaryText(etext);
			noti.bigText(etext);
			
			
			Notification n = noti.build();

		
		// notification is removed after tap
		n.flags |= Notification.FLAG_AUTO_CANCEL;
	    
		NotificationManager notificationManager = (NotificationManager)getBaseContext().getSystemService(getBaseContext().NOTIFICATION_SERVICE);
		// Id 421 differs from the harvest notification's 420, so both can be shown at once.
		final int mNotifyID = 421;
		notificationManager.notify(mNotifyID, n);
		
		IntentFilter intentFilter = new IntentFilter("ready");
		
		BroadcastReceiver mReceiver = new BroadcastReceiver()
		{
		    @Override
		    public void onReceive(Context context, Intent intent) 
		    {
		    	//cancel notify
		    	notificationManager.cancelAll();
		    	try {	// send intent if notification is pushed
		    		pIntent.send();
		    	} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
		    } 
		};
		if (mReadyReceiver != null) unregisterReceiver(mReadyReceiver);
		// As with harvest, the latest receiver replaces the previous one for "ready", and "chill"
		// below is handled the same way.
		registerReceiver(mReadyReceiver = mReceiver, intentFilter);
		
		//setup ignore button
		IntentFilter intentFilter2 = new IntentFilter("chill");
		
		BroadcastReceiver mReceiver2 = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				//cancel notify
				notificationManager.cancelAll();
				//open the home screen through pIntent2
				try {	// send intent if notification is pushed
					pIntent2.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}	
			} 
		};
		if (mChillReceiver != null) unregisterReceiver(mChillReceiver);
		registerReceiver(mChillReceiver = mReceiver2, intentFilter2);
	}

	
	private String getTimeString(int mTimer)
	{
		String hour;
		String min;
		

		// Splits minutes into hours and remaining minutes. Hours of 100 or more print with more
		// than two digits.
		int h = mTimer/60;
		int m = mTimer%60;
		
		hour = twoDigitString(h);
		min = twoDigitString(m);
		
		return hour + ":" + min;
	}
	
	private String twoDigitString(int number) 
	{
		if (number == 0) 
			return "00";
		
		// Pads single digits with a leading zero, so 7 gives "07" and 42 stays "42".
		if (number / 10 == 0) 
			return "0"+number;


	    return String.valueOf(number);
	}
	
}
