/*
 * Hosts the AndEngine game. onCreate reads preferences and probes RAM and screen size to choose
 * full or reduced assets, and then the engine calls onCreateEngineOptions, onCreateEngine,
 * onCreateResources, onCreateScene and onPopulateScene in turn. A repeating one-minute alarm
 * starts a background service, which getService binds on demand; its connection and refresh
 * broadcasts update mTime and trigger weed, alien and event refreshes. Lifecycle callbacks record
 * paused and notify events in the database on leaving, clear them on return, and pause or resume
 * sound. Until the intro video has played to its end once, capable hardware shows it over the
 * render surface.
 */
package com.jalrafen.censored;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.events.EventManager;
import com.obvetro.games.BackupRestore;
import com.obvetro.games.WeedGame;
import com.obvetro.layers.EmptyLayer;
import com.obvetro.layers.IntroLayer;
import com.obvetro.layers.MenuLayer;
import com.obvetro.layersUI.UFOLayer;
import com.obvetro.managers.AlienManager;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.FacebookManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;
import com.obvetro.scenes.SplashScreens;
import com.obvetro.utils.OfferManager;
import com.obvetro.utils.UpdateChecker;
import com.facebook.Session;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;

public class WeedPlanet extends BaseGameActivity{

	/**
	 * Design resolution, read by onCreateEngineOptions; detectHardware must run first so weak
	 * devices get 400x240, and being static the values last until the process ends.
	 */
	public static int WIDTH = 800;
	public static int HEIGHT = 480;
	public SharedPreferences.Editor editor;
	public VideoView introView;
	public RelativeLayout relativeLayout;
	public LinearLayout llEX;	
	String munchies;
	/**
	 * Vertical and horizontal margins copied from the resolution policy in onCreateEngineOptions;
	 * they stay zero until then.
	 */
	public float vM = 0;
	public float hM = 0;
	public boolean appLoaded = false;
    CroppedResolutionPolicy resPolicy;
	public SharedPreferences prefs;
	public SmoothCamera mCamera;
    private IService mService = null;  
    RemoteServiceConnection conn=null;
    ServiceReceiver mReceiver=null;
    public DatabaseManager mDB;
	/**
	 * Time value from the service, set by getTime on connect and by the refresh broadcast extra.
	 */
	public long mTime = 0;
	/**
	 * Total memory in kB parsed from the first line of /proc/meminfo; 512000 remains if reading
	 * fails.
	 */
	public int mRam = 512000;
	/**
	 * Longer screen side in pixels, whatever the orientation.
	 */
	public int mRealWidth = 800;
	public boolean hdCapable = true;
	public boolean RAMlow =false;
	/**
	 * Scale, size and asset path for full quality; detectHardware switches them to 0.5, 512 and
	 * SD/ on weak devices.
	 */
	public float mScale = 1f;
	public int mSize = 1024;
	public String mPath = "HD/";
	public String mVersion = "420"; 
	public boolean mUpdateAvailable = false;
	
	/**
	 * Guards onCreate so its setup body runs once per activity object.
	 */
	private boolean FIRSTRUN = true;
	/**
	 * False only until the first onResume, which directly follows creation and so skips the event
	 * reset.
	 */
	private boolean RESUME = false;
	/**
	 * Replaced from the nointro preference in onCreate before any intro check reads it.
	 */
	private boolean NOINTRO = true; 
	
	@Override
	public EngineOptions onCreateEngineOptions(){
		
		// Camera speed limits scale with mScale, so reduced mode moves at 550 by 400 units per
		// second.
		mCamera=new SmoothCamera(0,0,WIDTH,HEIGHT,mScale*1100f,mScale*800f,2f);			
		resPolicy = new CroppedResolutionPolicy(WIDTH,HEIGHT);
		vM = resPolicy.getMarginVertical();
		hM = resPolicy.getMarginHorizontal();
		EngineOptions engineOptions=new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, resPolicy, mCamera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getRenderOptions().setDithering(true);
		engineOptions.getRenderOptions().getConfigChooserOptions().setRequestedMultiSampling(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		return engineOptions;				
	}
	
	@Override
	public SwitchableFixedStepEngine onCreateEngine(EngineOptions pEngineOptions){
		return new SwitchableFixedStepEngine(pEngineOptions, 60, true);
	}
	
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException{
		mEngine.enableVibrator(this);
		// ResourceManager is set up first, and the database instance is then shared with it so
		// both use one object.
		ResourceManager.setup(this,(SwitchableFixedStepEngine)getEngine(),getApplicationContext(),WIDTH, HEIGHT);
		mDB = ResourceManager.mDB = DatabaseManager.getInstance(getApplicationContext());
        final String acc = mDB.getAccount();
        // An account string shorter than three characters makes the database lock the account.
        if (acc.length() < 3) mDB.lockAccount();
		// Lets the engine move on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws IOException{		
		// With mTask below 11 the splash screens show before menu resources load; from 11 up, menu
		// resources load first and the game scene opens directly.
		if (AchievementManager.getInstance().mTask < 11){
			SceneManager.getInstance().showScene(new SplashScreens());
			ResourceManager.getInstance().loadMenuResources();
		}else{
			ResourceManager.getInstance().loadMenuResources();
			SceneManager.getInstance().showScene(new WeedGame());			
		}		
		SFXManager.getInstance().initSFX();
		// Music starts only once mTask is above zero.
		if (AchievementManager.getInstance().mTask > 0)SFXManager.playMusic();
		// Passes the engine's current scene, the one set by the showScene call above, rather than
		// a new one.
		pOnCreateSceneCallback.onCreateSceneFinished(mEngine.getScene());
	}

	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException{
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		this.runOnUiThread(new Runnable()
	        {
	            @Override
	            public void run() {
	                // The update check starts on the UI thread after population has been reported
	                // done.
	                new UpdateChecker().execute(new String[0]);
	            }
	        });

	}
	
	@Override
	public void onBackPressed() {		
		// Before the app has loaded, back ends the process outright.
		if (appLoaded){
			if (ResourceManager.getInstance().engine != null){
				// Back does nothing while the backup/restore scene, the intro layer or the empty
				// layer is showing.
				if (!SceneManager.getInstance().mCurrentScene.getClass().equals(BackupRestore.class)){
					if (!(SceneManager.getInstance().mIsLayerShown && SceneManager.getInstance().mCurrentLayer.getClass().equals(IntroLayer.class))){
                        if (!(SceneManager.getInstance().mIsLayerShown && SceneManager.getInstance().mCurrentLayer.getClass().equals(EmptyLayer.class))){
						    if (!SceneManager.getInstance().mIsLayerShown || SceneManager.getInstance().mCurrentLayer.getClass().equals(MenuLayer.class) || SceneManager.getInstance().mCurrentLayer.getClass().equals(UFOLayer.class)) {
							    // In the game scene with no layer, back opens the menu; otherwise,
							    // once the game is loaded, back from the menu layer goes to the
							    // home screen only when the database holds 15 or more joints, and
							    // with the UFO layer shown nothing happens.
							    if (SceneManager.getInstance().mCurrentScene.getClass().equals(WeedGame.class) && !SceneManager.getInstance().mIsLayerShown) SceneManager.getInstance().showMenu();
							    else if(isGameLoaded())
							    if (SceneManager.getInstance().mCurrentLayer.getClass().equals(MenuLayer.class) && mDB.getJoints() >= 15){
								    Intent intent = new Intent();
								    intent.setAction(Intent.ACTION_MAIN);
								    intent.addCategory(Intent.CATEGORY_HOME);
								    startActivity(intent);
							    }
						    }else{
							    // Any other layer is closed by returning to the game.
							    SceneManager.getInstance().showGame();
						    }
					    }
					}					
				}
			}
		}else System.exit(0);
	}		

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// Preferences and hardware detection must come before super.onCreate, because AndEngine's
		// onCreate builds the engine options and content view, and those read NOINTRO, WIDTH,
		// HEIGHT and mScale.
		if (FIRSTRUN){
            FIRSTRUN = false;
            editor = ((WeedApp) getApplication()).getEditor();
            prefs = ((WeedApp) getApplication()).getPrefs();
            NOINTRO = prefs.getBoolean("nointro", false);
            detectHardware();
            // Scheduled on each first creation; an equal PendingIntent replaces the earlier alarm
            // instead of adding one.
            alarmService();
            super.onCreate(pSavedInstanceState);
        }
	}
		
	@Override
    protected void onPause() {
		try{
            // Records paused, plus notify when that preference is on (default true); any
            // exception, including mDB still being null, is ignored.
            mDB.addEvent("paused");
            if (ResourceManager.getInstance().prefs.getBoolean("notify", true)) mDB.addEvent("notify");
        }catch(Exception e){}
		// Sound is paused only once the game has loaded, since SFXManager is set up during scene
		// creation.
		if (isGameLoaded()){
            SFXManager.pauseMusic();
		    SFXManager.pauseLoop();
        }
		super.onPause();  
		// On API 10 and below the render surface is paused by hand after the superclass pause.
		if (Build.VERSION.SDK_INT <=10) mRenderSurfaceView.onPause();
	}
	
    @Override
    protected synchronized void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT <=10) 
	    try{mRenderSurfaceView.onResume();}catch(Exception e){}
	    // Later resumes clear the events onPause added and restart the event manager.
	    if (isGameLoaded() && RESUME){
	    	try{
                mDB.removeEvent("paused");
	    		mDB.removeEvent("notify");
	    		EventManager.getInstance().initializeEvent();
	    	}catch(Exception e){}	    	
	    }	    
	    RESUME = true;	    	    	
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands each new intent to the Facebook manager to check for a deep link.
        FacebookManager.getInstance().checkForDeepLink(intent);
    }
 
    @Override
	public synchronized void onWindowFocusChanged(boolean pHasWindowFocus){
		super.onWindowFocusChanged(pHasWindowFocus);
		// Regaining focus on a loaded game resumes music and loops and replays the intro if its
		// layer is up.
		if (pHasWindowFocus && isGameLoaded()){
		    SFXManager.resumeMusic();
		    SFXManager.resumeLoop();		  
	        resumeIntro();
        }
	}
    	
	@Override
    protected void onDestroy() {
		try{
            mDB.addEvent("paused");
            if (ResourceManager.getInstance().prefs.getBoolean("notify", true)) mDB.addEvent("notify");
        }catch(Exception e){}
		super.onDestroy();
		OfferManager.getInstance().destroyBillingHelper();
		OfferManager.getInstance().killTapjoy();
		// The process ends after billing and offer cleanup, so static fields such as WIDTH start
		// fresh on the next launch.
		System.exit(0);    	
    }
    
    @Override
    public void onDestroyResources() throws IOException {
        super.onDestroyResources();
        System.exit(0);
    }

    @Override
    public synchronized void onGameDestroyed() {
        super.onGameDestroyed();
        System.exit(0);
    }
    
    private void alarmService(){
    	Intent sIntent = new Intent(WeedService.class.getName());
    	PendingIntent pIntent = PendingIntent.getService(this, 0, sIntent, 0);
    	AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
    	// First fires one minute from now, then every 60000 ms, waking the device; the action name
    	// and request code 0 must match cancelAlarm for the cancel to find it.
    	alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60), 1000 * 60, pIntent);
    }
    
    private void cancelAlarm(){
    	Intent sIntent = new Intent(WeedService.class.getName());
    	PendingIntent pIntent = PendingIntent.getService(this, 0, sIntent, 0);
    	AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
    	alarm.cancel(pIntent);
    }
    
    /**
     * Binding is asynchronous, so this returns null until onServiceConnected has run; the first
     * call starts the bind and registers the refresh receiver, and a later call gets the
     * interface.
     */
    public IService getService(){
    	if (mService == null){
    		bindService();
    		addServiceReceiver();        	
        }
    	return mService;
    }
    
    public void bindService(){
    	// A connection is made only when none is pending or bound; releaseService ends it.
    	if (conn == null) {  
            conn = new RemoteServiceConnection();  
            Intent intent = new Intent(WeedService.class.getName());      
            // The service is started explicitly and bound with flag 0, so the bind does not create
            // it and it keeps running after unbind until stopService.
            startService(intent);  
            bindService(intent, conn, 0);         
        }
    } 
    
    public void releaseService(){
    	if (conn != null) {  
            unbindService(conn);  
            conn=null;  
            Intent intent = new Intent(WeedService.class.getName());
            stopService(intent);
            // Cancelling the alarm stops it from restarting the service every minute.
            cancelAlarm();
        }    	
    }
    
    class RemoteServiceConnection implements ServiceConnection {  
        public void onServiceConnected(ComponentName className, 
                                       IBinder boundService ) {  
            mService = IService.Stub.asInterface(boundService);
            try {
				// mTime is read once on connect; a RemoteException leaves the earlier value.
				mTime = mService.getTime();
			} catch (RemoteException e) {}
            
        }
        public void onServiceDisconnected(ComponentName className) {
            // getService returns null after this, until the system reconnects.
            mService = null;  
        }  
    } 
    
    private void addServiceReceiver(){
        // Registered once, so repeated getService calls while mService is null add no duplicates.
        if (mReceiver != null) return;
        mReceiver = new ServiceReceiver();
        IntentFilter filter = new IntentFilter("adhd.service.refresh.weed");
        registerReceiver(mReceiver, filter);		
	}
	
	public class ServiceReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {
        	if (intent != null && intent.hasExtra("refresh")){
        		// The new time is stored before weed and aliens refresh.
        		mTime = intent.getLongExtra("refresh",1);
                WeedManager.getInstance().refreshWeed();
                AlienManager.getInstance().refreshAliens();
        	}
        	// A broadcast with both extras runs the refresh and the event setup.
        	if (intent != null && intent.hasExtra("event")) EventManager.getInstance().initializeEvent();
        }        	
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent goes straight to the superclass, skipping offer, billing and
        // session handling.
        if (data == null || this == null){
        	super.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 420420){	    	
	    	if (resultCode == RESULT_OK && data != null) OfferManager.getInstance().refreshSponsorPay();
	    	else GameManager.showToast("It's free and you still didn't get any joints? What kind of stoner are you?");	
        } else if (!OfferManager.getInstance().bHelper.handleActivityResult(requestCode,resultCode,data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (this != null && data != null && resultCode == RESULT_OK && Session.getActiveSession() != null) {
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}
		}
    }
    
    //#region INTRO
    @Override
	protected void onSetContentView() {
		// The custom layout is built only when an intro may play; otherwise AndEngine's default
		// content view is used.
		if(hdCapable && !NOINTRO){
			Log.e("Adding","Content View");
            //RelativeLayout
			this.relativeLayout = new RelativeLayout(this);

            //LayoutParams for the RelativeLayout that contains the GLSurfaceView.
            final android.widget.FrameLayout.LayoutParams relativeLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            relativeLayoutLayoutParams.gravity = Gravity.CENTER;

            //GLSurfaceView
            this.mRenderSurfaceView = new RenderSurfaceView(this);
            this.mRenderSurfaceView.setRenderer(this.mEngine, this);

            //LayoutParams for the GLSurfaceView.
            final android.widget.RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(BaseGameActivity.createSurfaceViewLayoutParams());
            surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);            
            
            //VideoView
            introView = new VideoView(this);
            introView.setLayoutParams(createVidViewLayoutParams());
            // VideoView is a SurfaceView like the GL view, so it must be ordered on top to be
            // visible.
            introView.setZOrderOnTop(true);

            //Uri of the intro video resource
            Uri uri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.intro);
            introView.setVideoURI(uri);  
            introView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When the video ends it is removed, the nointro flag is committed so later
					// launches skip it, and tutorial step 0 is checked.
					relativeLayout.removeView(introView);
					editor.putBoolean("nointro",true);
	                editor.commit();
	                AchievementManager.getInstance().tutorialCheck(0);
				}
            }); 
        	// Only the render surface goes in now; showIntro adds the video later.
        	this.relativeLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
            this.setContentView(this.relativeLayout, relativeLayoutLayoutParams);
		}else super.onSetContentView();
    }
    
    public RelativeLayout.LayoutParams createVidViewLayoutParams(){
        final android.widget.RelativeLayout.LayoutParams vidViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vidViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        vidViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return vidViewLayoutParams;        
    }

    /**
     * Adds and starts the video on the UI thread; music starts 23 seconds later through an engine
     * timer, so it follows the engine's update clock.
     */
    public void showIntro(){
    	if (hdCapable && !NOINTRO){
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relativeLayout.addView(introView,createVidViewLayoutParams());
                introView.start();
                mEngine.registerUpdateHandler(new TimerHandler(23f, new ITimerCallback()             
                {
                    public void onTimePassed(final TimerHandler pTimerHandler)
                    {
                        SFXManager.playMusic();
                    }
                }));
            }
        });        
        }
    }
    
    public void resumeIntro(){
    	if (hdCapable && !NOINTRO){
    		// Replays only while the intro layer is showing, stopping music first and restarting
    		// it 23 seconds later.
    		if (SceneManager.getInstance().mIsLayerShown && SceneManager.getInstance().mCurrentLayer.getClass().equals(IntroLayer.class)){
    			SFXManager.stopMusic();
    			runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        introView.start();
                        mEngine.registerUpdateHandler(new TimerHandler(23f, new ITimerCallback()             
                        {
                            public void onTimePassed(final TimerHandler pTimerHandler)
                            {
                                SFXManager.playMusic();
                            }
                        }));                       
                        
                    }
                });   
    		}
    	}
    }
    //#endregion
    
    public void tapZoomIn(){ 
		// Above zoom 0.9 it zooms to 0.2 centred at half the camera height and shows the score if
		// no layer or score is up; otherwise it zooms to 1.2 centred at cameraHeight plus a
		// quarter of cameraWidth, for example 480 + 200 = 680 with an 800x480 camera.
		if (mCamera.getZoomFactor() > 0.9f){
    		mCamera.setZoomFactor(0.2f);
    		mCamera.setCenter(mCamera.getCenterX(), ResourceManager.getInstance().cameraHeight/2f);
    		if (!SceneManager.getInstance().mIsLayerShown && !SceneManager.getInstance().mScoreShown) SceneManager.getInstance().showScore();
    	}else{
    			mCamera.setZoomFactor(1.2f); 
    			mCamera.setCenter(mCamera.getCenterX(), ResourceManager.getInstance().cameraHeight + (ResourceManager.getInstance().cameraWidth/4f));
    			// The layer is hidden only when a layer is shown, it is non-null and the score is
    			// shown.
    			if (!(!SceneManager.getInstance().mIsLayerShown || SceneManager.getInstance().mCurrentLayer == null || !SceneManager.getInstance().mScoreShown)) SceneManager.getInstance().mCurrentLayer.onHideLayer();
    	} 
    }

    
    public void getRAM() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            try {
				// Keeps only digits and dots from the first line, so "MemTotal: 1024000 kB" gives
				// 1024000.
				mRam = Integer.parseInt(reader.readLine().replaceAll("[^0-9.]", ""));
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
           
    public void getDisplaySize(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Takes the larger dimension, so 480x800 and 800x480 both give 800.
        mRealWidth = metrics.heightPixels;
        if (mRealWidth < metrics.widthPixels) mRealWidth = metrics.widthPixels;
        
		
	}
    
    private void detectHardware(){
    	getRAM();
    	getDisplaySize();
    	// Below 350000 kB of RAM or a long side under 700 px selects the reduced set with no
    	// intro; 1024000 kB on an 854 px screen stays in full quality.
    	if (mRam < 350000 || mRealWidth < 700){
    		WIDTH = 400;
    		HEIGHT = 240;
    		mScale = 0.5f;
    		mSize = 512;
    		mPath = "SD/";
    		hdCapable = false;
    	}	
    	// Separate from the check above: 400000 kB on a 1280 px screen stays in full quality but
    	// is marked low on RAM.
    	if (mRam < 512000) RAMlow = true;
    }
}
