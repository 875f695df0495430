/*
 * Loads and plays the game's background music and sound effects through AndEngine's music and
 * sound factories, using one shared instance that is created when the class is first used. The
 * constructor loads the music track and the fixed effects into static fields and reads the saved
 * mute flags from preferences. The play, loop and fade methods then check those flags before they
 * touch any sound. Only one looping effect is tracked at a time, and fades and volume dips run as
 * repeating engine timers that unregister themselves when done. Building and alien effects are
 * loaded separately into a map keyed by file name, and the alien methods pick clips from it at
 * random.
 */
package com.obvetro.managers;

import android.content.res.AssetManager;

import com.obvetro.achievements.AchievementManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.util.debug.Debug;

public class SFXManager {

	/**
	 * This is built during class initialisation, so the first use of any static member runs
	 * initSFX. The activity and the preferences in ResourceManager must already exist by then.
	 */
	private static final SFXManager INSTANCE = new SFXManager();

	/**
	 * This stays null if loading the track throws an IOException.
	 */
	private static Music mMusic;
	/**
	 * This is the one looped effect being tracked. Starting a different looped sound stops it, and
	 * stopLoop clears it before fading.
	 */
	private static Sound mLoopingSound = null;
	
	public static Sound mClick, mClick2;
	public static Sound mSelect, mError, mNotification;
	public static Sound mLevelUp, mLevelUp2, mCoin, mPurchase, mSell;
	public static Sound mBeam, mBlast, mExplosion, mImpact;
	public static Sound mRadio, mPigs, mRadar, mWarning;
	public static Sound mSquish1, mSquish2, mSquish3;
	public static Sound mBankUI, mWeedUI, mBongUI, mTrophyUI, mUFO, mCasino;
	public static Sound mSSpin, mSStop, mSPush, mSWin, mSLose, mSJackpot;
	
	/**
	 * The map is shared by building and alien effects and is null until loadBuildingFX or
	 * loadAlienFX runs. Keys are bare file names, so a later file replaces an earlier entry with
	 * the same name.
	 */
	public static HashMap<String, Sound> soundMap = null;
	
	/**
	 * This is the current level used by the dip and raise fades. setMusicVolume does not update
	 * it, so each fade starts from this value rather than from the music's actual volume.
	 */
	static float mMusicVolume = 1f;
	/**
	 * True means the saved preference value was 1. It is read once in getDefaults and then changed
	 * only by the set and toggle methods.
	 */
	public boolean mMusicMuted;
	public boolean mSoundsMuted;
	
    public static SFXManager getInstance() {
        return INSTANCE;
    }
    
    public SFXManager() {
    	initSFX();
    }
    
	public void initSFX() {
		
		// The base path is a static setting of the factory, so it applies to every later asset
		// name until it is changed again.
		MusicFactory.setAssetBasePath("music/");		
		try {
			mMusic = MusicFactory.createMusicFromAsset(ResourceManager.getActivity().getMusicManager(), ResourceManager.getActivity(), "reggea.mp3");
			mMusic.setLooping(true);
		} catch (final IOException e) {
			Debug.e(e);
		}

		// Regular sounds
		SoundFactory.setAssetBasePath("sfx/");
		// All effects share one try block. If one file fails, the files after it are not loaded
		// and stay null, while the ones before it remain usable.
		try {
			mClick = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "click.mp3");
			mClick2 = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "click2.mp3");
			mSelect = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "select.mp3");
			mError = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "error.mp3");
			mNotification = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "notification.mp3");
			
			mLevelUp = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "levelup.mp3");
			mLevelUp2 = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "levelup2.mp3");
			mCoin = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "coin.mp3");
			mPurchase = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "purchase.mp3");
			mSell = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "sell.mp3");
			
			mRadio = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "radio.mp3");
			mExplosion = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "explosion.mp3");
			mImpact = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "impact.mp3");
			mBlast = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "blast.mp3");
			mBeam = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "beam.mp3");
			mUFO = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "ufo.ogg");
			
			mWeedUI = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "weed.mp3");
			mBongUI = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "bong.mp3");
			mBankUI = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "bank.mp3");
			mTrophyUI = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "crowd.mp3");
			
			mSquish1 = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "squish1.mp3");
			mSquish2 = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "squish2.mp3");
			mSquish3 = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "squish3.mp3");
			
			mPigs = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "pigs.mp3");
			mRadar = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "radar.mp3");
			mWarning = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "warning.mp3");
			
			mSSpin = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "reelspin.mp3");
			mSStop = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "reelstop.mp3");
			mSPush = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "spinpush.mp3");
			mSWin = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "spinwin.mp3");
			mSLose = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "spinlose.mp3");
			mSJackpot = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "spinjackpot.mp3");
			mCasino = SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), "casino.mp3");
			
		} catch (final IOException e) {
			Debug.e(e);
		}
		
		// This runs after loading and sets only the two flags; it does not change any sound's
		// volume.
		getDefaults();
	}
	
	/**
	 * The volume is applied to mClick alone. Other effects are silenced by the mute check in
	 * playSound instead.
	 */
	private static void setVolumeForAllSounds(float pVolume) {
		mClick.setVolume(pVolume);
	}
	
	/**
	 * The same volume goes to the explosion, impact and beam effects only, and the mute state is
	 * not consulted.
	 */
	public static void setVolumeForFX(float pVolume) {
		mExplosion.setVolume(pVolume);
		mImpact.setVolume(pVolume);
		mBeam.setVolume(pVolume);
	}
	
	private void getDefaults() {
		
		// Any stored value other than 1, including the default 0 when the key is missing, leaves
		// music unmuted.
		int mMuted = ResourceManager.getInstance().prefs.getInt("music", 0);
		if (mMuted == 1) { mMusicMuted = true; } 
		else { mMusicMuted = false; }
		
		int sMuted = ResourceManager.getInstance().prefs.getInt("sound", 0);
		if (sMuted == 1) { mSoundsMuted = true; } 
		else { mSoundsMuted = false; }
	}
	
	public static boolean isSoundMuted() {
		return getInstance().mSoundsMuted;
	}
	/**
	 * Muting sets mClick's volume to 0 (unmuting sets it to 1) and saves 1 or 0 under the sound
	 * key.
	 */
	public static void setSoundMuted(boolean pMuted) {
		getInstance().mSoundsMuted = pMuted;
		setVolumeForAllSounds(getInstance().mSoundsMuted ? 0 : 1);
		ResourceManager.getInstance().editor.putInt("sound", getInstance().mSoundsMuted ? 1 : 0);
		ResourceManager.getInstance().editor.commit();
	}
	/**
	 * This follows the same steps as setSoundMuted but flips the current flag, and it returns the
	 * new value, where true means muted.
	 */
	public static boolean toggleSoundMuted() {
		getInstance().mSoundsMuted = !getInstance().mSoundsMuted;
		setVolumeForAllSounds(getInstance().mSoundsMuted ? 0 : 1);
		ResourceManager.getInstance().editor.putInt("sound", getInstance().mSoundsMuted ? 1 : 0);
		ResourceManager.getInstance().editor.commit();
		return getInstance().mSoundsMuted;
	}

	public static boolean isMusicMuted() {
		return getInstance().mMusicMuted;
	}
	/**
	 * Muting pauses the track and unmuting calls play on it. The choice is saved as 1 or 0 under
	 * the music key.
	 */
	public static void setMusicMuted(boolean pMuted) {
		getInstance().mMusicMuted = pMuted;
		if (getInstance().mMusicMuted) 
			{ mMusic.pause(); }
		else 
			{ mMusic.play(); }
		ResourceManager.getInstance().editor.putInt("music", getInstance().mMusicMuted ? 1 : 0);
		ResourceManager.getInstance().editor.commit();
	}

	public static boolean toggleMusicMuted() {
		getInstance().mMusicMuted = !getInstance().mMusicMuted;
		if (getInstance().mMusicMuted) 
			{ mMusic.pause(); }
		else 
			{ mMusic.play(); }
		ResourceManager.getInstance().editor.putInt("music", getInstance().mMusicMuted ? 1 : 0);
		ResourceManager.getInstance().editor.commit();
		return getInstance().mMusicMuted;
	}

	/**
	 * The track starts only when music is unmuted and not already playing, so repeated calls do
	 * not restart it.
	 */
	public static void playMusic() {
		if (!isMusicMuted()) {
			if (!mMusic.isPlaying()) {
				mMusic.play(); 
			}
		}
	}
	
	public static void stopMusic() {
		if (mMusic.isPlaying()) {
			mMusic.stop();
		}
	}
	
	public static void pauseMusic() {
		mMusic.pause();
	}
	
	/**
	 * The track resumes only when music is unmuted and AchievementManager's mTask is non-zero;
	 * otherwise it stays paused.
	 */
	public static void resumeMusic() {
		if (!isMusicMuted()) {
			if (AchievementManager.getInstance().mTask != 0) { 
				mMusic.resume();
			}	
		}
	}
	
	public static float getMusicVolume() {
		return mMusic.getVolume();
	}
	
	public static void setMusicVolume(float pVolume) {
		mMusic.setVolume(pVolume);	
	}

	/**
	 * This plays mClick at rate 1 and volume 0.8 through playSound, so nothing plays while sounds
	 * are muted.
	 */
	public static void playClick(float pRate, float pVolume) {
		playSound(mClick, 1f, 0.8f);
	}
	
	/**
	 * Passing true starts a fade-in and makes pSound the tracked loop.
	 */
	public static void playSFX(Sound pSound, boolean loop) {
		playSound(pSound, loop);
	}
	
	/**
	 * mLoopingSound is cleared before the fade so a new loop can start while the old one fades
	 * out. The timer keeps its own reference to the old sound.
	 */
	public static void stopLoop() {
		if (mLoopingSound != null) {
			
		final Sound sSound = mLoopingSound;
		mLoopingSound = null;
		
		// Fade the loop out, then stop it
		ResourceManager.getEngine().registerUpdateHandler(new TimerHandler(0.1f, true, new ITimerCallback() {
			// The volume falls in 0.05 steps every 0.1 s from its current level. From 0.8 that
			// takes roughly 16 ticks, about 1.6 s, before the sound is stopped and the handler
			// removed.
			float loopVol = sSound.getVolume();
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (loopVol > 0) {
					loopVol -= 0.05f;
					sSound.setVolume(loopVol);
				} else { 
					ResourceManager.getEngine().unregisterUpdateHandler(pTimerHandler); 
					sSound.stop();
				}
			}
        }));
		}
	}
	/**
	 * The tracked loop stops at once, with no fade.
	 */
	public static void stopLoopDirect() {
		if (mLoopingSound != null) {
			mLoopingSound.stop();
			mLoopingSound = null;
		}
	}
	
	/**
	 * This works like the looping form of playSound but has no fade-in, so the loop keeps volume
	 * 0.8.
	 */
	public static void playLoopDirect(Sound pSound, boolean loop) {
		if (!isSoundMuted()) {
			pSound.setVolume(0.8f);
			pSound.setLooping(loop);
			pSound.play();
			if (loop) {
				// Only a different sound is stopped, so replaying the tracked sound leaves it
				// running.
				if (mLoopingSound != null && mLoopingSound != pSound) {
					mLoopingSound.stop();}
					// This runs whenever loop is true, whether or not a previous loop was stopped.
					mLoopingSound = pSound;
			}
		}
	}
	
	public static void pauseLoop() {
		if (mLoopingSound != null) {
			mLoopingSound.pause();
		}
	}
	
	public static void resumeLoop() {
		if (mLoopingSound != null) {
			mLoopingSound.resume();
		}
	}
	
	/**
	 * Rate and volume are set before play so they apply to this playback. The whole call is
	 * skipped while sounds are muted.
	 */
	private static void playSound(Sound pSound, float pRate, float pVolume) {
		if (!isSoundMuted()) {
			pSound.setRate(pRate);
			pSound.setVolume(pVolume);
			pSound.play();
		}
	}
	private static void playSound(Sound pSound, boolean loop) {
		if (!isSoundMuted()) {
			// Volume 0.8 is set before play and is replaced by the fade-in at its first tick.
			pSound.setVolume(0.8f);
			pSound.setLooping(loop);
			pSound.play();
			if (loop) {
				if (mLoopingSound != null && mLoopingSound != pSound) {
					mLoopingSound.stop();}
					mLoopingSound = pSound;
				// Fade the loop in
				ResourceManager.getEngine().registerUpdateHandler(new TimerHandler(0.1f, true, new ITimerCallback() {
					// The volume rises by 0.05 every 0.1 s from 0 until it reaches about 0.3,
					// roughly six ticks. Each tick writes to whatever mLoopingSound is at that
					// moment, so the volume is left alone once stopLoop has cleared it.
					float loopVol = 0;
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (loopVol < 0.3f) {
							loopVol += 0.05f;
							if (mLoopingSound != null) {
								mLoopingSound.setVolume(loopVol);
							}
						} else { ResourceManager.getEngine().unregisterUpdateHandler(pTimerHandler);}
					}
		        }));
			}
		}
	}
	
	// -------------------------------------------------------------------------------
	// Dip and raise volume of music
	// -------------------------------------------------------------------------------
	
	public static void musicInBGR (){
		// mMusicVolume drops by 0.1 every 0.1 s until it is no longer above 0.4, so from 1 it
		// reaches about 0.4 in roughly six ticks. The volume is applied on every tick, including
		// the one that unregisters the handler.
		ResourceManager.getEngine().registerUpdateHandler(new TimerHandler(0.1f, true, new ITimerCallback() {
	         @Override
	         public void onTimePassed(TimerHandler pTimerHandler) {
	        	 if (mMusicVolume > 0.4f) { 
	        		 mMusicVolume -= 0.1f; }
	        	 else {
	        		 ResourceManager.getEngine().unregisterUpdateHandler(pTimerHandler);} 
	        	 setMusicVolume(mMusicVolume);}
	     }));
	}
	
	public static void musicInFGR () {
		// mMusicVolume rises by 0.1 every 0.15 s until it reaches about 1. Both fades write
		// mMusicVolume, so if one starts while the other still runs, every tick of both changes
		// the same value.
		ResourceManager.getEngine().registerUpdateHandler(new TimerHandler(0.15f, true, new ITimerCallback() {
	         @Override
	         public void onTimePassed(TimerHandler pTimerHandler) {
	        	 if (mMusicVolume < 1) { 
	        		 mMusicVolume += 0.1f; }
	        	 else {
	        		 ResourceManager.getEngine().unregisterUpdateHandler(pTimerHandler);} 
	        	 setMusicVolume(mMusicVolume);}
	     }));
	}
	
	// -------------------------------------------------------------------
	// Sounds for buildings and aliens, keyed by file name
	public static void loadBuildingFX() {
		
		// The map is created only once, so loading again adds or replaces entries rather than
		// clearing them.
		if (soundMap == null) {
			soundMap = new HashMap<String, Sound>();
		}

		// Listed file names are passed as they are, so this base path must match the folder being
		// listed.
		SoundFactory.setAssetBasePath("sfx/buildings/");
		
		AssetManager asset = ResourceManager.getActivity().getAssets();
		String[] fileNames = null;
		String path = "sfx/buildings";
		try {
			// Each entry of the asset folder is loaded as a sound under its own name.
			fileNames = asset.list(path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		for(int j = 0; j < fileNames.length; j++)
		{
			String filename = fileNames[j];
			try {  				
				// A file that fails to load is skipped with a stack trace, and the loop moves on
				// to the next file.
				soundMap.put(filename, SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), filename));
			} catch (final IOException e) { 
				e.printStackTrace();
			}
		}
		
		// This chains into loadAlienFX, which leaves the factory base path on the aliens folder.
		loadAlienFX();
	}
	
	public static void loadAlienFX() {
		
		if (soundMap == null) {
			soundMap = new HashMap<String, Sound>();
		}

		SoundFactory.setAssetBasePath("sfx/aliens/");
		
		AssetManager asset = ResourceManager.getActivity().getAssets();
		String[] fileNames = null;
		String path = "sfx/aliens";
		try {
			fileNames = asset.list(path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		for(int j = 0; j < fileNames.length; j++)
		{
			String filename = fileNames[j];
			try {  				
				soundMap.put(filename, SoundFactory.createSoundFromAsset(ResourceManager.getActivity().getSoundManager(), ResourceManager.getActivity(), filename));
			} catch (final IOException e) { 
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * One of three clips is picked with equal chance. soundMap must already be loaded, and a name
	 * missing from it passes null to playSFX.
	 */
	public static void alienHello() {
		
		Random generator = new Random();
		switch (generator.nextInt(3)) {
			case 0: playSFX(soundMap.get("whatsup.mp3"), false); break;
			case 1: playSFX(soundMap.get("imbaked.mp3"), false); break;
			case 2: playSFX(soundMap.get("yeah.mp3"), false); break;
		}
	}
	
	/**
	 * This follows the same pattern as alienHello with three other clips.
	 */
	public static void alienShit() {
		
		Random generator = new Random();
		switch (generator.nextInt(3)) {
			case 0: playSFX(soundMap.get("what.mp3"), false); break;
			case 1: playSFX(soundMap.get("bummer.mp3"), false); break;
			case 2: playSFX(soundMap.get("comeon.mp3"), false); break;
		}
	}
	
	/**
	 * Each of the two clips has a probability of one half.
	 */
	public static void alienChill() {
		
		Random generator = new Random();
		switch (generator.nextInt(2)) {
			case 0: playSFX(soundMap.get("farout.mp3"), false); break;
			case 1: playSFX(soundMap.get("shibby.mp3"), false); break;
		}
	}
	
	/**
	 * This picks one of three clips with equal chance, through the same playSFX path as the other
	 * alien methods.
	 */
	public static void alienWork() {
		
		Random generator = new Random();
		switch (generator.nextInt(3)) {
			case 0: playSFX(soundMap.get("righton.mp3"), false); break;
			case 1: playSFX(soundMap.get("onmyway.mp3"), false); break;
			case 2: playSFX(soundMap.get("ok.mp3"), false); break;
		}
	}
}
