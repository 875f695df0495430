/*
 * Lets the player upload the game's SQLite database to a web server, download it back into the
 * local database, and then restart the app. The loading step asks the server for the last save's
 * date and builds a title, a description and three buttons. Save and Load drive two mirrored
 * animation state machines keyed by the shared stage field, and Exit either cancels the current
 * flow or restarts the app. A first press of Save or Load asks for confirmation and a second
 * starts the HTTP transfer. The transfer's callbacks set stage to 3 or 4, then re-enter the same
 * animation method to show the result.
 */
package com.obvetro.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.obvetro.buttons.TextButton;
import com.obvetro.managers.CameraManager;
import com.obvetro.managers.LoadingRunnable;
import com.obvetro.managers.ResourceManager;
import com.obvetro.scenes.ManagedGameScene;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrafen.censored.RestartReceiver;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class BackupRestore extends ManagedGameScene{
	Text mTitleText;
	Text mDescText;
	TextButton mBackupText;
	TextButton mRestoreText;
	TextButton mExitText;
	/**
	 * Read by the switch in both animation methods: 0 idle, 2 waiting for confirmation, 3 transfer
	 * failed, 4 finished with the Re-Launch button, 1 returning to idle. Modifier listeners, HTTP
	 * callbacks, saveData, insertDB and the Exit button all write it.
	 */
	int stage=0;
	int stage2=0;
	/**
	 * Date text of the last server save as returned by infoData. It is null when that request
	 * failed, returned fewer than two characters, or has not answered yet; null makes the first
	 * Save or Load press show the no-save messages.
	 */
	String date=null;
	String description="Save and Load your game progress to and from the cloud. If you're using an older phone, use the Save feature to make daily backups, in case a crash wipes out your progress.";
	/**
	 * Re-entry guard: each animation method acts only while this is true and clears it on entry. A
	 * modifier listener sets it back when the animation ends, so taps or HTTP callbacks arriving
	 * mid-animation are ignored.
	 */
	boolean mAnimation=true;
	/**
	 * Records which animation method ran last (true for backupAnimation, false for
	 * restoreAnimation) so the Exit button reverses the right flow.
	 */
	boolean mBackupAnimation = false;
	
	String upUri="http://www.studio.example/GAMES/wpcUL.php";
	String downUri="http://www.studio.example/GAMES/wpcDL.php";
	String infoUri="http://www.studio.example/GAMES/wpcIN.php";
	
	/**
	 * Absolute path of the live game database, used both as the upload source and as the
	 * destination of a restore.
	 */
	final String databaseName = ResourceManager.getActivity().getDatabasePath("weedplanet.sqlite").getPath();	
	
	@Override
	public void onLoadLevel(){	
	    // The info request is started before the UI exists; its handler only writes date, so it
	    // never touches the texts created by addInfoText.
	    addLoadingStep(new LoadingRunnable("Entering Save & Load", this) {
            public void onLoad() {
            	CameraManager.getInstance().centerCameraDirect();
            	CameraManager.getInstance().mCamera.setZoomFactorDirect(1);	            	
        				
            	ResourceManager.getActivity().releaseService();
            	
        		infoData();
        		
        		addInfoText();
            }
        });

		setBackgroundEnabled(true);
		setBackground(new Background(0, 0, 0));
	}							
	
	@Override
	public void onShowScene(){
		super.onShowScene();
		
		// The handler counts update ticks and unregisters itself once counter exceeds 2, i.e. on
		// the third tick.
		registerUpdateHandler(new IUpdateHandler(){
			int counter = 0;
			@Override
			public void reset() {	}
			@Override
			public void onUpdate(float pSecondsElapsed){
				counter++;
				if (counter>2)unregisterUpdateHandler(this);
			}
		});	
	} 
	
	/**
	 * Returns the name of the first account of type com.google, or null when the device has none;
	 * this name is sent as myname with every request.
	 */
	private String getEmailAccount() {
		AccountManager manager = AccountManager.get(ResourceManager.getActivity());
	    Account[] accounts = manager.getAccountsByType("com.google");
	    Account account = null;
	    if (accounts.length>0) account = accounts[0];
	    return account == null ? null : account.name;
	}	
	
	private File getDBFile(){
		 return new File(databaseName);
	}
	
	/**
	 * Posts the database file as the multipart field uploadedfile. Any success callback sets stage
	 * 4, whatever the body says, and a failure sets stage 3. onFinish then re-enters
	 * backupAnimation; if the fade started in case 2 is still running, that call is ignored and
	 * the fade's listener makes it instead.
	 */
	public void upData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		try {
			
			params.put("uploadedfile",getDBFile());
			params.put("myname", getEmailAccount());

			client.post(upUri, params, new AsyncHttpResponseHandler() {		
			    @Override
			    public void onStart() {
			    	mTitleText.setText("Saving In Progress:");
			    	mDescText.setText("This should only take a second. Chill out, man!");
			    	super.onStart();
			    }		    
			    @Override
			    public void onFailure(Throwable e) {
			    	mTitleText.setText("Saving Failed");
			    	mDescText.setText("Bummer... Something went wrong. Check your internet connection or try again later!");
			    	stage=3;
			    	super.onFailure(e);
			    }			    
			    @Override
			    public void onSuccess(String content) {
			    	mTitleText.setText("Saving Successful");
			    	mDescText.setText("Far out! Your Weed Planet progress has been saved online successfully! Press the Re-Launch Game button to return to Weed Planet!");
			    	stage=4;
			    	super.onSuccess(content);
			    }
			    @Override
			    public void onFinish() {
			    	backupAnimation();
			    	super.onFinish();
			    }
			    }
			);
		} catch (FileNotFoundException e) { }
	}
	
	/**
	 * Fetches the save as raw bytes; the handler accepts only the three listed content types.
	 * Non-empty bytes go to saveData, which sets stage itself, while an empty body or a failed
	 * request sets stage 3. saveData runs inside onSuccess, so by the time onFinish calls
	 * restoreAnimation, stage already holds the restore result.
	 */
	private void downData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		String[] allowedTypes = new String[] { "application/octet-stream","text/html","multipart/form-data" };
		
		params.put("smoking", "DOWNLOAD_KEY_PLACEHOLDER");
		params.put("myname", getEmailAccount());
    	
    	client.get(downUri, params, new BinaryHttpResponseHandler(allowedTypes) {
        @Override
        public void onStart() {    
        	mTitleText.setText("Loading In Progress:");
        	mDescText.setText("Downloading your save might take a while. Hold your breath, man!");
        	super.onStart();
        }
        @Override
        public void onSuccess(byte[] fileData) {        	
            if (fileData.length>0) saveData(fileData);
            else {
            	mTitleText.setText("Loading Failed");
            	mDescText.setText("Bummer... Something went wrong. Check your internet connection or try again later!");
            	stage=3;
            }
        }
        @Override
        public void onFailure(Throwable e) {
        	mTitleText.setText("Loading Failed");
        	mDescText.setText("Bummer... Something went wrong. Check your internet connection or try again later!");
        	stage=3;
        	super.onFailure(e);
        }		        
        @Override
        public void onFinish() {
        	restoreAnimation();
        	super.onFinish();
        }
		});
	}
	
	/**
	 * Asks the server for the date of the user's last save. A failure or a reply shorter than two
	 * characters leaves date null; any other reply is stored as-is and later appended to the
	 * confirmation text.
	 */
	private void infoData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("smoking", "INFO_KEY_PLACEHOLDER");
		params.put("myname", getEmailAccount());
    	
		client.get(infoUri, params, new AsyncHttpResponseHandler() {            
    	    @Override
    	    public void onStart() {
    	    	super.onStart();
    	    }          
    		@Override
    	    public void onFailure(Throwable error, String content) {    			
    	    	date=null;
    			super.onFailure(error, content);
    	    }	
    	    @Override
            public void onSuccess(int pStatusCode, String pResponse) {
    	    	date=pResponse;
    	    	// A one-character reply such as "0" therefore counts as no save found.
    	    	if (pResponse.length()<2) date=null;
    	    	super.onSuccess(pStatusCode, pResponse);
             }
        });		
	}
	
	private void saveData(byte[] fileData){
		// The load has failed unless insertDB, which reports every outcome, is reached.
		mTitleText.setText("Loading Failed");
		mDescText.setText("Your backup could not be downloaded at the moment. Try again later!");
		stage=3;
		try {
			// The file is written only when external storage reports MEDIA_MOUNTED; otherwise the
			// failure text and stage 3 set above remain.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {					
				// The path is built by appending "yolo.tmp" to the cache directory string with no
				// separator. insertDB rebuilds the same string to open the file, so the two
				// expressions must stay identical.
				File temp=new File(ResourceManager.getActivity().getCacheDir()+"yolo.tmp");
				temp.createNewFile();									
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(temp));
				bos.write(fileData);
				bos.flush();
				bos.close();
				
				insertDB(temp);
			} 	
		} catch(Exception e){	
			// Write errors are only logged; the failure text and stage 3 set above stand.
			Log.e("File ", e.getLocalizedMessage());
		}		
	}
	
	/**
	 * Replaces every row of table in the live database with the rows of the same table in the
	 * restored file. Values are copied by column name as strings via getString, so the live table
	 * needs every column the restored one has, or insertOrThrow fails and the transaction rolls
	 * back. Each call opens, commits and closes the databases on its own, so tables already copied
	 * stay replaced if a later one fails.
	 */
	private void insertCursorData(String restoredDBPath,String originalDBPath,String table){
		SQLiteDatabase rDB = SQLiteDatabase.openDatabase(restoredDBPath, null, SQLiteDatabase.OPEN_READONLY);
	  	SQLiteDatabase oDB = SQLiteDatabase.openDatabase(originalDBPath, null, SQLiteDatabase.OPEN_READWRITE);	  	
	  	// The table is emptied and refilled in one transaction: a failure leaves it as it was.
	  	oDB.beginTransaction();
	  	try {
	  	oDB.delete(table, null, null);
	  	
	    Cursor c = rDB.query(table, null, null, null, null, null, null);
	    
	    // An empty restored table leaves the live table empty after the delete.
	    if (c.moveToFirst()) {
	    	while (c.isAfterLast() == false) {
	    		ContentValues values = new ContentValues();
	    		for(int i=0; i<c.getColumnCount();i++){
	    			values.put(c.getColumnName(i), c.getString(i));
	    		}
	    		oDB.insertOrThrow(table, null, values);
	    		c.moveToNext();
	    	}
	    }
	    if (c != null) {	
	    	c.close();
	    }   
	    oDB.setTransactionSuccessful();
	  	} finally {
	  	oDB.endTransaction();
	    rDB.close();    
	    oDB.close();	
	  	}
	}
	
	/**
	 * Copies only the locked value of each restored row onto the live row with the same title,
	 * without a transaction. Live rows with no matching title keep their value. Restored titles
	 * missing from the live table change nothing, since that update affects zero rows.
	 */
	private void updateCursorData(String restoredDBPath,String originalDBPath,String table){
		SQLiteDatabase rDB = SQLiteDatabase.openDatabase(restoredDBPath, null, SQLiteDatabase.OPEN_READONLY);
	  	SQLiteDatabase oDB = SQLiteDatabase.openDatabase(originalDBPath, null, SQLiteDatabase.OPEN_READWRITE);	  		
	    Cursor c = rDB.query(table, null, null, null, null, null, null);	    
	    if (c.moveToFirst()) {	    	
	    	while (c.isAfterLast() == false) {
	    		ContentValues values = new ContentValues();
	    		values.put("locked", c.getInt(c.getColumnIndex("locked")));
	    		oDB.update(table, values,"title=?",new String[]{c.getString(c.getColumnIndex("title"))});
	    		c.moveToNext(); 
	    	}
	    }
	    if (c != null) {
	    	c.close();
	    }   
	    rDB.close();    
	    oDB.close();
	}	
	
	/**
	 * Runs SQLite's integrity check on the downloaded file before touching the live database, then
	 * copies seven tables wholesale and only the locked flags of five task tables. Every path here
	 * ends in stage 4, so restoreAnimation shows the Re-Launch button after any download that
	 * reaches this method, with the success or failure text set here. The temp file is deleted
	 * afterwards, since any Exception is caught before the delete.
	 */
	private void insertDB(File temp){
	  try {
		  String dbRestored = ResourceManager.getActivity().getCacheDir()+"yolo.tmp";
		  SQLiteDatabase rDB = SQLiteDatabase.openDatabase(dbRestored, null, SQLiteDatabase.OPEN_READONLY);
		  boolean integrity = rDB.isDatabaseIntegrityOk();
		  rDB.close();
		  
		  if (integrity){
			  insertCursorData(dbRestored,databaseName,"housepositions");
			  insertCursorData(dbRestored,databaseName,"plantpositions");
			  insertCursorData(dbRestored,databaseName,"aliensactive");
			  insertCursorData(dbRestored,databaseName,"score");
			  insertCursorData(dbRestored,databaseName,"status");
			  insertCursorData(dbRestored,databaseName,"inventory");
			  insertCursorData(dbRestored,databaseName,"tutorial");
			  updateCursorData(dbRestored,databaseName,"taskweed");
			  updateCursorData(dbRestored,databaseName,"taskcash");
			  updateCursorData(dbRestored,databaseName,"taskbuild");
			  updateCursorData(dbRestored,databaseName,"taskalien");
			  updateCursorData(dbRestored,databaseName,"taskinvite");
		
			  mTitleText.setText("Loading Successful");
			  mDescText.setText("Far out! Your Weed Planet progress has been restored successfully! Press the Re-Launch Game button to return to Weed Planet!");
			  stage=4;
		  }
		  else{
			  mTitleText.setText("Loading Failed");
			  mDescText.setText("Your backup could not be downloaded at the moment. Try again later!");
			  stage=4;
		  }
		  
	  } catch(Exception e){	
		  mTitleText.setText("Loading Failed");
		  mDescText.setText("Your backup could not be downloaded at the moment. Try again later!");
		  stage=4;
	  }
	  temp.delete();
	}
 	
	/**
	 * Advances the Save flow according to stage. Case 0 shows the overwrite warning with the last
	 * save date (or a create-save prompt), hides Load, lifts Save and moves Exit to Save's old x.
	 * Case 1 reverses that to stage 0, case 2 starts the upload, case 3 brings the buttons back
	 * after a failure, and case 4 shows only a centred Re-Launch button.
	 */
	private void backupAnimation(){
		mBackupAnimation=true;
		if (mAnimation){
			mAnimation=false;
			mBackupText.setEnabled(false);	
			mExitText.setEnabled(false);
			mRestoreText.setEnabled(false);
			switch (stage) {
				case 0:
					if (date!=null) {
						mTitleText.setText("Warning:");
						mDescText.setText("This will overwrite your previous save made on: "+date);
					}
					else {
						mTitleText.setText("Create a Savegame");
						mDescText.setText("No saved progress was found on our servers. Press the Save button to save your current game progress.");
					}
								
					// The fade starts from Load's current alpha rather than 1, so it begins
					// wherever a previous fade left it.
					mRestoreText.registerEntityModifier(new AlphaModifier(0.5f,mRestoreText.getAlpha(),0f));				
					// Only this listener advances the flow: once Save has risen, Save and Exit
					// become usable again, and stage 2 makes the next Save press start the upload.
					// Load stays disabled.
					MoveYModifier moveUp = new MoveYModifier(.5f,40*ResourceManager.mScale,100*ResourceManager.mScale, new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mBackupText.setEnabled(true);
							mExitText.setEnabled(true);
							mAnimation=true;
							stage=2;
						}
					});	mBackupText.registerEntityModifier(moveUp);	
					
					// Exit slides from the centre to three quarters of the camera width; with a
					// width of 800 that is x 400 to 600, where Save sat at start.
					MoveXModifier moveRight = (new MoveXModifier(0.5f,ResourceManager.getInstance().cameraWidth*0.5f,ResourceManager.getInstance().cameraWidth*0.75f));
					mExitText.registerEntityModifier(moveRight);								 	
					break;
				case 1:
					mTitleText.setText("Backup & Restore");
					mDescText.setText(description);
					
					mRestoreText.registerEntityModifier(new AlphaModifier(0.5f,mRestoreText.getAlpha(),1f));				
					MoveYModifier moveDown = new MoveYModifier(.5f,100*ResourceManager.mScale,40*ResourceManager.mScale, new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mBackupText.setEnabled(true);	
							mRestoreText.setEnabled(true);	
							mExitText.setEnabled(true);
							mAnimation=true;
							stage=0;
						}
					});	mBackupText.registerEntityModifier(moveDown);	
					
					MoveXModifier moveLeft = (new MoveXModifier(0.5f,ResourceManager.getInstance().cameraWidth*0.75f,ResourceManager.getInstance().cameraWidth*0.5f));
					mExitText.registerEntityModifier(moveLeft);								
					break;
				// The upload and the fade run at once, and whichever finishes second moves on. If
				// the HTTP onFinish comes first, it is ignored because mAnimation is still false,
				// and the fade listener then sees stage 3 or 4 and recurses. If the fade ends
				// first, stage is still 2, and the later onFinish finds mAnimation true.
				case 2: 
					upData();					
					AlphaModifier fade = new AlphaModifier(0.5f,1f,0f, new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mAnimation=true;
							if (stage!=2) backupAnimation();
						}});	mBackupText.registerEntityModifier(fade);	
						
					AlphaModifier fade2 = (new AlphaModifier(0.5f,1f,0f));
					mExitText.registerEntityModifier(fade2);								
					break;
					
				// After a failure, Save and Exit fade back in at their raised positions. Stage 1
				// makes the next press of either run case 1, which lowers Save and restores the
				// idle screen.
				case 3:
					AlphaModifier fade3 = new AlphaModifier(0.5f,0f,1f, new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mBackupText.setEnabled(true);	
							mExitText.setEnabled(true);
							mAnimation=true;
							stage=1;
						}});	mBackupText.registerEntityModifier(fade3);	
						
					AlphaModifier fade4 = (new AlphaModifier(0.5f,0f,1f));
					mExitText.registerEntityModifier(fade4);								
					break;
					
				// Save and Load stay hidden; only Exit returns, centred and relabelled, and with
				// stage 4 its click restarts the app.
				case 4:
					mExitText.setX(ResourceManager.getInstance().cameraWidth*0.5f);
					mExitText.setText("Re-Launch Game");
					AlphaModifier fade5 = new AlphaModifier(0.5f,0f,1f, new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mExitText.setEnabled(true);
							mAnimation=true;
						}});	mExitText.registerEntityModifier(fade5);
					break;
			}
		}

	}
	
	/**
	 * Mirror of backupAnimation for the Load flow: Load moves up, Save fades out and Exit slides
	 * to a quarter of the width. Case 0 differs: without a known save date the screen says no save
	 * was found, enables only Exit and sets stage 1, so Load cannot reach the download.
	 */
	private void restoreAnimation(){
		mBackupAnimation=false;
		if (mAnimation){
			mAnimation=false;
			mBackupText.setEnabled(false);
			mExitText.setEnabled(false);
			mRestoreText.setEnabled(false);	
			switch (stage) {
			case 0:
				if (date!=null) {
					mTitleText.setText("Load Progress:");
					mDescText.setText("This will overwrite your current game progress with the one saved on: "+date);
				
					mBackupText.registerEntityModifier(new AlphaModifier(0.5f,mBackupText.getAlpha(),0f));					
					MoveYModifier moveUp = new MoveYModifier(.5f,40*ResourceManager.mScale,100*ResourceManager.mScale, new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mRestoreText.setEnabled(true);
							mExitText.setEnabled(true);
							mAnimation=true;	
							stage=2;
						}
					});mRestoreText.registerEntityModifier(moveUp);
					
					MoveXModifier moveRight = (new MoveXModifier(0.5f,ResourceManager.getInstance().cameraWidth*0.5f,ResourceManager.getInstance().cameraWidth*0.25f));
					mExitText.registerEntityModifier(moveRight);
				}
				else {
					mTitleText.setText("Save Not Found!");
					mDescText.setText("No saved progress was found on our servers. Check your internet connection and try again.");
					
					mBackupText.registerEntityModifier(new AlphaModifier(0.5f,mBackupText.getAlpha(),0f));					
					MoveYModifier moveUp = new MoveYModifier(.5f,40*ResourceManager.mScale,100*ResourceManager.mScale, new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mExitText.setEnabled(true);
							mAnimation=true;
							stage=1;
						}
					});mRestoreText.registerEntityModifier(moveUp);
					
					MoveXModifier moveRight = (new MoveXModifier(0.5f,ResourceManager.getInstance().cameraWidth*0.5f,ResourceManager.getInstance().cameraWidth*0.25f));
					mExitText.registerEntityModifier(moveRight);
				}
			
				break;
			case 1:
				mTitleText.setText("Backup & Restore");
				mDescText.setText(description);
				
				mBackupText.registerEntityModifier(new AlphaModifier(0.5f,mBackupText.getAlpha(),1f));					
				MoveYModifier moveDown = new MoveYModifier(.5f,100*ResourceManager.mScale,40*ResourceManager.mScale, new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						mBackupText.setEnabled(true);	
						mRestoreText.setEnabled(true);
						mExitText.setEnabled(true);
						mAnimation=true;							
						stage=0;
					}
				});mRestoreText.registerEntityModifier(moveDown);
				
				MoveXModifier moveLeft = (new MoveXModifier(0.5f,ResourceManager.getInstance().cameraWidth*0.25f,ResourceManager.getInstance().cameraWidth*0.5f));
				mExitText.registerEntityModifier(moveLeft);
				break;
			// downData's onFinish and this fade's listener hand over to each other exactly as in
			// backupAnimation case 2.
			case 2: 
				downData();				
				AlphaModifier fade = new AlphaModifier(0.5f,1f,0f, new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						mAnimation=true;
						if (stage!=2) restoreAnimation();
					}});	mRestoreText.registerEntityModifier(fade);	
					
				AlphaModifier fade2 = (new AlphaModifier(0.5f,1f,0f));
				mExitText.registerEntityModifier(fade2);								
				break;
				
			// Same as backupAnimation case 3, with Load in place of Save.
			case 3:
				AlphaModifier fade3 = new AlphaModifier(0.5f,0f,1f, new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						mRestoreText.setEnabled(true);
						mExitText.setEnabled(true);
						mAnimation=true;
						stage=1;
					}});	mRestoreText.registerEntityModifier(fade3);	
					
				AlphaModifier fade4 = (new AlphaModifier(0.5f,0f,1f));
				mExitText.registerEntityModifier(fade4);								
				break;
				
			case 4:
				mExitText.setX(ResourceManager.getInstance().cameraWidth*0.5f);
				mExitText.setText("Re-Launch Game");
				AlphaModifier fade5 = new AlphaModifier(0.5f,0f,1f, new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						mExitText.setEnabled(true);
						mAnimation=true;
					}});	mExitText.registerEntityModifier(fade5);	
					
					break;
				}
		}
	}
	
	//---------- REGISTER TOUCHAREAS --------------------------------------------------------------------------------------

    private void addInfoText(){	    	
    	// The argument after the string is the character capacity, 100 here and 1000 for the
    	// description; every later setText, including the warning with the appended date, has to
    	// fit within it.
    	mTitleText = new Text(ResourceManager.getInstance().cameraWidth/2,ResourceManager.getInstance().cameraHeight-50*ResourceManager.mScale, ResourceManager.BigFont, "Save & Load",100,ResourceManager.getActivity().getVertexBufferObjectManager());
		mTitleText.setScale(2f);
		mTitleText.setColor(Color.RED);	    	    	
		
		// Centred vertically between cameraBottom and cameraHeight and word-wrapped at 600*mScale.
		mDescText = new Text((ResourceManager.getInstance().cameraWidth)/2, (ResourceManager.getInstance().cameraHeight+ResourceManager.getInstance().cameraBottom)/2, ResourceManager.BigFont, description,1000, new TextOptions(AutoWrap.WORDS, 600f*ResourceManager.mScale, HorizontalAlign.CENTER, 0),ResourceManager.getActivity().getVertexBufferObjectManager());
		mDescText.setScale(1.1f);
		
		// All three buttons start on one row at cameraBottom+40*mScale: Save at three quarters of
		// the width, Load at one quarter and Exit at the centre. The animations move them from
		// there.
		mBackupText = new TextButton(ResourceManager.getInstance().cameraWidth*0.75f, ResourceManager.getInstance().cameraBottom+40*ResourceManager.mScale, ResourceManager.BigFont,"Save") {
			@Override public void onClick() {
				backupAnimation();
			}
		}; 
		mBackupText.setInitialScale(1.5f);
		mBackupText.setColor(Color.GREEN);
		registerTouchArea(mBackupText);
		
		mRestoreText = new TextButton(ResourceManager.getInstance().cameraWidth*0.25f, ResourceManager.getInstance().cameraBottom+40*ResourceManager.mScale, ResourceManager.BigFont,"Load") {
			@Override public void onClick() {
				restoreAnimation();
			}
		}; 
		mRestoreText.setInitialScale(1.5f);
		mRestoreText.setColor(Color.RED);
		registerTouchArea(mRestoreText);
		
		mExitText = new TextButton(ResourceManager.getInstance().cameraWidth*0.5f, ResourceManager.getInstance().cameraBottom+40*ResourceManager.mScale, ResourceManager.BigFont,"Re-Launch Game") {
			@Override public void onClick() {
				// When idle (stage 0) or after a transfer (stage 4) this restarts the app. In any
				// other stage it forces stage 1 and reruns the flow last used, whose case 1 lowers
				// the raised button back to idle.
				if (stage==0 || stage==4){
					setAlarm(ResourceManager.getContext());
				} else { 
					stage=1;	
					if (mBackupAnimation) backupAnimation(); 
					else restoreAnimation();
				}
			}
		}; 
		// Built with the Re-Launch label but shown as Cancel; case 4 of either animation sets the
		// label back.
		mExitText.setText("Cancel");
		mExitText.setInitialScale(2f);
		mExitText.setColor(Color.YELLOW);
		registerTouchArea(mExitText);
		
		// Children are drawn in attach order, so the title is drawn last, on top.
		attachChild(mExitText);	    	
		attachChild(mBackupText);
		attachChild(mRestoreText);
		attachChild(mDescText);	    			
		attachChild(mTitleText);
    }
    
    /**
     * Schedules a one-shot RTC_WAKEUP alarm 250 ms ahead that broadcasts to RestartReceiver, then
     * ends the process with System.exit(0). The alarm is held by AlarmManager, so it still fires
     * after the process is gone.
     */
    public void setAlarm(Context context) {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, RestartReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+250, pi);
        System.exit(0);
    }
}
