/*
 * Loads and keeps the textures and fonts the game's AndEngine scenes draw with, through one shared
 * instance. setup must run first: it stores the activity, engine and context, works out the camera
 * bounds, opens the default SharedPreferences and picks the asset folder, atlas size and scale
 * that every loader then reads. Each load method fills one or more static maps keyed by file name.
 * It creates regions on SIZE-square atlases, packs the buildable ones with a BlackPawn builder and
 * loads them into the TextureManager. A map that is already non-null makes its loader return
 * without work. Fonts are created alongside the UI and menu textures, and the tutorial and event
 * loaders choose what to load from the current tutorial row in mDB.
 */
package com.obvetro.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.jalrafen.censored.SwitchableFixedStepEngine;
import com.jalrafen.censored.WeedPlanet;

import java.io.IOException;
import java.util.HashMap;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/**
 * Static maps and fonts are shared by every caller, while context, engine, camera bounds and atlas
 * settings live on the single INSTANCE. Code elsewhere reads the maps straight from the static
 * fields, so a lookup made before the matching load method has run finds a null map rather than an
 * empty one.
 */
public class ResourceManager {
   /**
    * Copied from the activity by isHD each time setup runs, and false until then.
    */
   public static boolean RAMlow;

   /**
    * Created eagerly when the class initialises, so getInstance never returns null; its instance
    * fields, however, stay null or at their defaults until setup has been called.
    */
   private static ResourceManager INSTANCE = new ResourceManager();

   /**
    * Each texture map below stays null until its loader runs, and then holds regions keyed mostly
    * by bare file name with no folder. Different maps can therefore hold the same key, such as
    * "bgr.png" or "1.png", for unrelated images, so callers must pick the right map as well as the
    * right key.
    */
   public static HashMap<String , ITiledTextureRegion> bdMap = null;
   /**
    * Filled by loadBuildingResources from the buildings/titles listing, separately from bdMap and
    * behind its own null check.
    */
   public static HashMap<String , ITiledTextureRegion> bdMap2 = null;
   /**
    * Filled by loadWeedResources with one six-frame strip for each file listed in the weed folder.
    */
   public static HashMap<String , ITiledTextureRegion> wdMap = null;
   /**
    * ai1Map to ai4Map are all filled by loadAlienResources, from the walk, work, chill and id
    * folders in that order. Each map is checked on its own, so one can still be built while the
    * others already exist.
    */
   public static HashMap<String , ITiledTextureRegion> ai1Map = null;
   public static HashMap<String , ITiledTextureRegion> ai2Map = null;
   public static HashMap<String , ITiledTextureRegion> ai3Map = null;
   public static HashMap<String , ITiledTextureRegion> ai4Map = null;
   /**
    * Filled by loadUIResources, which in the same first call also creates every font except
    * LoadingFont.
    */
   public static HashMap<String , ITiledTextureRegion> uiMap = null;
   /**
    * Menu buttons and the loading-screen images, filled by loadMenuResources.
    */
   public static HashMap<String , ITiledTextureRegion> mnMap = null;
   /**
    * Filled by loadINResources from three atlases, and it also holds leafsmall.png, which is read
    * from the ui/main folder.
    */
   public static HashMap<String , ITiledTextureRegion> inMap = null;
   public static HashMap<String , ITiledTextureRegion> scMap = null;
   /**
    * Holds plain ITextureRegion values rather than tiled ones, because loadPlanetResources places
    * each image whole at the origin of its own atlas without splitting it into frames.
    */
   public static HashMap<String , ITextureRegion> ptMap = null;
   /**
    * Can exist and still be empty: loadTTResources creates it before checking tutorial progress
    * and only fills it while progress is low.
    */
   public static HashMap<String , ITiledTextureRegion> ttMap = null;
   /**
    * Stays null until tutorial progress passes 10, because loadEVResources creates it only after
    * that check succeeds.
    */
   public static HashMap<String , ITiledTextureRegion> evMap = null;
   /**
    * Casino images, filled by loadCasinoResources from three atlases.
    */
   public static HashMap<String , ITiledTextureRegion> smMap = null;
   /**
    * Trophy screen images, filled by loadTrophyResources from one atlas.
    */
   public static HashMap<String , ITiledTextureRegion> tpMap = null;




/**
 * Set by setup. The loaders that walk a directory listing pass it to the Context overload of
 * createTiledFromAsset, which reads through the same asset base path as the AssetManager overload.
 */
public Context context;
   /**
    * Source of the texture manager, the asset manager, the HD flags and the fallback scale, size
    * and folder that setup and the loaders read.
    */
   public WeedPlanet activity;

   /**
    * Every font is registered with its font manager, and getCamera casts its camera.
    */
   public SwitchableFixedStepEngine engine;

   /**
    * Default SharedPreferences for the context passed to setup; isHD reads the "HD" key from it,
    * with true when the key is absent.
    */
   public SharedPreferences prefs;
   /**
    * One editor is created in setup and shared by all users of this instance. Under the
    * SharedPreferences contract, edits made through it are stored only once someone calls commit
    * or apply.
    */
   public SharedPreferences.Editor editor;

   /**
    * Camera size minus the activity's hM and vM values, computed in setup. cameraLeft and
    * cameraBottom keep those same two values as offsets.
    */
   public float cameraWidth;
   public float cameraHeight;
   public float cameraBottom;
   public float cameraLeft;

   public int progress = 0;

   /**
    * Cached in setup and used by loadSCResources. The other loaders fetch the texture manager from
    * the activity again into a local of the same name, which hides this field inside them.
    */
   private TextureManager manager;
   /**
    * Kept on the instance rather than in a local, so the loading atlas built by loadMenuResources
    * stays reachable afterwards. It holds the loading animation frames and the leaf image.
    */
   public BuildableBitmapTextureAtlas Loading_Atlas = null;

   /**
    * Every font stays null until its loader runs. LoadingFont comes from loadMenuResources, and
    * the other ten font fields come from loadUIResources.
    */
   public static Font LoadingFont = null;
   public static Font MainFont = null;
   public static Font TitleFont = null;
   /**
    * Both stroke fonts are made with createStrokeFromAsset, which takes a stroke width and stroke
    * colour on top of the fill colour.
    */
   public static StrokeFont TitleStrokeFont = null;
   public static StrokeFont OptionsStrokeFont = null;
   public static Font PriceFont = null;
   public static Font QuantityFont = null;
   public static Font BigFont = null;
   public static Font BigFont2 = null;
   public static Font NormalFont = null;
   public static Font CertificateFont = null;


   /**
    * Static and never assigned in this class. loadTTResources and loadEVResources query it, so it
    * must be set before either of them is called.
    */
   public static DatabaseManager mDB = null;


   /**
    * Cached asset manager. loadSCResources uses it directly, while the other loaders fetch a fresh
    * one into a local of the same name.
    */
   private AssetManager asset;
   /**
    * Asset folder prefix: "HD/" unless isHD swaps in the activity's mPath. It serves both as the
    * texture factory's base path and as the prefix the loaders add by hand before calling
    * AssetManager.list.
    */
   private String PATH = "HD/";
   /**
    * Width and height of every game atlas: 1024 in HD mode, otherwise the activity's mSize. Font
    * textures do not use it and are always 256 square.
    */
   private int SIZE = 1024;
   /**
    * Multiplies font sizes, stroke widths and atlas spacing, and stays 1 in HD mode. At a scale of
    * 0.5, a font of 20*mScale becomes 10, and a spacing of mScale*10 becomes 5 pixels.
    */
   public static float mScale = 1f;

   public static ResourceManager getInstance() {
      return INSTANCE;
   }

   public static SwitchableFixedStepEngine getEngine() {
      return getInstance().engine;
   }

   public static Context getContext() {
      return getInstance().context;
   }

   public static WeedPlanet getActivity() {
      return getInstance().activity;
   }
   /**
    * Returns the same object as getActivity, typed as a plain Activity for callers that need only
    * platform methods.
    */
   public static Activity getRealActivity() {
      return getInstance().activity;
   }

   /**
    * Casts the engine's camera, so the engine must have been created with a SmoothCamera; any
    * other camera type makes this throw ClassCastException. Calling it before setup fails because
    * engine is still null.
    */
   public static SmoothCamera getCamera(){
      return (SmoothCamera)getInstance().engine.getCamera();
   }

   /**
    * Must run before any loader, because the loaders read engine, activity, SIZE, PATH and mScale.
    * Example: a camera of 800 by 480 with hM 40 and vM 20 gives cameraWidth 760, cameraHeight 460,
    * cameraLeft 40 and cameraBottom 20.
    */
   public static void setup(WeedPlanet pActivity, SwitchableFixedStepEngine engine, Context pContext, float pCameraWidth, float pCameraHeight) {
      getInstance().activity = pActivity;
      getInstance().engine = engine;
      getInstance().context = pContext;
      getInstance().cameraWidth = pCameraWidth - pActivity.hM;
      getInstance().cameraHeight = pCameraHeight - pActivity.vM;
      getInstance().cameraBottom = pActivity.vM;
      getInstance().cameraLeft = pActivity.hM;
      // Preferences come from the context argument, not from the activity, and the editor is taken
      // from them right after.
      getInstance().prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
      getInstance().editor = getInstance().prefs.edit();
      // These two caches need the activity field assigned a few lines above, so they cannot move
      // ahead of it.
      getInstance().manager = getInstance().activity.getTextureManager();
      getInstance().asset = getInstance().activity.getAssets();
      // Runs last because it reads prefs, assigned just above, and the activity's flags. It also
      // sets the asset base path that every texture loader depends on.
      getInstance().isHD();
   }

   // Falls back to the activity's lower resolution assets when HD is unavailable or disabled
   private void isHD(){
      // The flag is copied into the static field on each setup call, so a later setup with another
      // activity overwrites it.
      RAMlow = getActivity().RAMlow;
      // HD settings are kept only when the activity reports hdCapable and the "HD" preference is
      // true or missing. Otherwise the scale, atlas size and folder are all taken from the
      // activity together, so the three stay matched. Example: hdCapable true but "HD" set to
      // false still switches to the activity's values.
      if (!getActivity().hdCapable || !prefs.getBoolean("HD", true)){
         mScale = getActivity().mScale;
         SIZE = getActivity().mSize;
         PATH = getActivity().mPath;
      }
      // Set after PATH is settled, so every later createTiledFromAsset path resolves inside the
      // chosen folder. FontFactory keeps a base path of its own, which the font loaders set to
      // "fonts/".
      BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(PATH);
   }

   private float getScale() {
      return 1f;
   }

   /**
    * Builds one atlas of single-frame score images into scMap. Unlike the other loaders, it uses
    * the manager and asset fields cached by setup rather than fetching fresh ones, so setup must
    * have run before it.
    */
   public void loadSCResources()
   {
      if (scMap == null) {
         scMap = new HashMap<String, ITiledTextureRegion>();
         // Regions created before build are only registered with the buildable atlas; their
         // positions inside the SIZE square are decided later, when build packs them.
         BuildableBitmapTextureAtlas SC_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
         scMap.put("weedpick.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/weedpick.png", 1, 1));
         scMap.put("weedtime.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/weedtime.png", 1, 1));
         scMap.put("weedinfo.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/weedinfo.png", 1, 1));
         scMap.put("hookinfo.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/hookinfo.png", 1, 1));
         scMap.put("xppick.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/xppick.png", 1, 1));
         scMap.put("particle.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/particle.png", 1, 1));
         scMap.put("dolars.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/dolars.png", 1, 1));
         scMap.put("joints.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/joints.png", 1, 1));
         scMap.put("plants.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/plants.png", 1, 1));
         scMap.put("xpbar.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/xpbar.png", 1, 1));
         scMap.put("xpbaron.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/xpbaron.png", 1, 1));
         scMap.put("xpbarof.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/xpbarof.png", 1, 1));
         scMap.put("waterbar.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/waterbar.png", 1, 1));
         scMap.put("lightbar.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/lightbar.png", 1, 1));
         scMap.put("shitbar.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/shitbar.png", 1, 1));
         scMap.put("lightbaron.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/lightbaron.png", 1, 1));
         scMap.put("waterbaron.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/waterbaron.png", 1, 1));
         scMap.put("shitbaron.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/shitbaron.png", 1, 1));
         scMap.put("sourcebarof.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/sourcebarof.png", 1, 1));
         scMap.put("notificbgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/notificbgr.png", 1, 1));
         scMap.put("notifici.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(SC_Atlas, asset, "score/notifici.png", 1, 1));


         try {
            // The BlackPawn arguments are border spacing, source spacing and source padding, each
            // mScale*10 cut to an int: 10 pixels at scale 1 and 7 at 0.75. build must come before
            // load. If the sources do not fit in SIZE by SIZE, the TextureAtlasBuilderException is
            // printed and load is skipped, while scMap keeps its entries.
            SC_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            SC_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }
      }
   }


   /**
    * Fills inMap from three atlases built and loaded one after another, so each group only has to
    * fit its own SIZE square. The first two use plain bilinear filtering and the third uses
    * premultiplied alpha.
    */
   public void loadINResources()    {
      if (inMap == null) {
         inMap = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas IN_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
         // The tile arguments are columns then rows: ufo.png is cut into 2 frames across, and
         // dbeam.png and teleport.png into 4.
         inMap.put("ufo.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas, asset, "interactive/ufo.png", 2, 1));
         inMap.put("beam.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas, asset, "interactive/beam.png", 3, 1));
         inMap.put("dbeam.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas, asset, "interactive/dbeam.png", 4, 1));
         inMap.put("teleport.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas, asset, "interactive/teleport.png", 4, 1));
         inMap.put("seed.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas, asset, "interactive/seed.png", 1, 1));
         inMap.put("flames.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas, asset, "interactive/flames.png", 1, 1));
         inMap.put("wave.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas, asset, "interactive/wave.png", 1, 1));
         inMap.put("toworkarrow.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas, asset, "interactive/toworkarrow.png", 2, 1));

         try {
            IN_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            IN_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

         // The second atlas is created only after the first has been built and loaded, and it
         // packs its own sources independently of the first.
         BuildableBitmapTextureAtlas IN_Atlas2 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
         inMap.put("explosion.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas2, asset, "interactive/explosion.png", 1, 1));
         inMap.put("colbeam.png",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas2, asset, "interactive/colbeam.png",3, 1));
         inMap.put("asteroid.png",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas2, asset, "interactive/asteroid.png",1, 1));
         inMap.put("WS_body.png",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas2, asset, "interactive/WS_body.png",1, 1));
         inMap.put("WS_ring.png",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas2, asset, "interactive/WS_ring.png",1, 1));
         // leafsmall.png is read from ui/main but stored in this map, so callers must look it up
         // in inMap, not uiMap.
         inMap.put("leafsmall.png",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas2, asset, "ui/main/leafsmall.png",1, 1));


         try {
            IN_Atlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            IN_Atlas2.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }


         // This atlas uses premultiplied alpha, unlike the two before it; slotsprite.png is its
         // only multi-frame image, with 2 frames across.
         BuildableBitmapTextureAtlas IN_Atlas3 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         inMap.put("bong.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas3, asset, "interactive/bong.png", 1, 1));
         inMap.put("slots.png",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas3, asset, "interactive/slots.png",1, 1));
         inMap.put("slotsprite.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas3, asset, "interactive/slotsprite.png", 2, 1));
         inMap.put("trophy.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(IN_Atlas3, asset, "interactive/trophy.png", 1, 1));

         try {
            IN_Atlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            IN_Atlas3.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }



      }
   }



   /**
    * Loads five UI atlases in turn and then ten fonts, all inside the same null check. The fonts
    * are therefore created only by the first call that finds uiMap null, and later calls skip them
    * together with the textures.
    */
   public void loadUIResources()    {
      if (uiMap == null) {
            uiMap = new HashMap<String, ITiledTextureRegion>();
            TextureManager manager = getInstance().activity.getTextureManager();
            AssetManager asset = getInstance().activity.getAssets();

            // Buttons, icons and build controls share this first atlas. Most buttons are
            // two-column strips, giving two frames each, and the icons are single tiles.
            BuildableBitmapTextureAtlas UI_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);

         uiMap.put("close.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/close.png", 2, 1));
            uiMap.put("upgrade.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/upgrade.png", 2, 1));
            uiMap.put("move.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/move.png", 2, 1));
            uiMap.put("build.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/build.png", 2, 1));
            uiMap.put("hire.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/hire.png", 2, 1));
            uiMap.put("next.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/next.png", 2, 1));
            uiMap.put("back.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/back.png", 2, 1));
            uiMap.put("buy.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/buy.png", 2, 1));
            uiMap.put("cancel.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/cancel.png", 2, 1));
            uiMap.put("share.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/share.png", 2, 1));
            uiMap.put("sell.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/sell.png", 2, 1));
            uiMap.put("plant.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/plant.png", 2, 1));
            uiMap.put("backbtn.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/backbtn.png", 2, 1));
            uiMap.put("nextbtn.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/nextbtn.png", 2, 1));
         uiMap.put("savebtn.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/savebtn.png", 2, 1));
         uiMap.put("refillbtn.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/refillbtn.png", 2, 1));
            uiMap.put("closebtn.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/closebtn.png", 2, 1));
            uiMap.put("checkbox.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/checkbox.png", 2, 1));
            uiMap.put("icohouse.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icohouse.png", 1, 1));
         uiMap.put("icohouselvl.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icohouselvl.png", 1, 1));
            uiMap.put("icojoint.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icojoint.png", 1, 1));
            uiMap.put("icolight.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icolight.png", 1, 1));
            uiMap.put("icolvl.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icolvl.png", 1, 1));
            uiMap.put("icomoney.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icomoney.png", 1, 1));
            uiMap.put("icoshit.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icoshit.png", 1, 1));
            uiMap.put("icotime.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icotime.png", 1, 1));
            uiMap.put("icovisit.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icovisit.png", 1, 1));
            uiMap.put("icowater.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icowater.png", 1, 1));
            uiMap.put("icoweed.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icoweed.png", 1, 1));
            uiMap.put("icoworker.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icoworker.png", 1, 1));
            uiMap.put("icowork.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/icowork.png", 1, 1));


            // The five iconbgr images are single frames with numbered keys, stored alongside the
            // icons on the same atlas.
            uiMap.put("iconbgr1.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/iconbgr1.png", 1, 1));
            uiMap.put("iconbgr2.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/iconbgr2.png", 1, 1));
            uiMap.put("iconbgr3.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/iconbgr3.png", 1, 1));
            uiMap.put("iconbgr4.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/iconbgr4.png", 1, 1));
            uiMap.put("iconbgr5.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/icons/iconbgr5.png", 1, 1));

         // Build-mode controls come from the ui/ufo folder. The four arrow and action buttons have
         // two frames each, while the top and bottom bars are single frames.
         uiMap.put("buildl.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/ufo/buildl.png", 2, 1));
         uiMap.put("buildr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/ufo/buildr.png", 2, 1));
         uiMap.put("buildok.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/ufo/buildok.png", 2, 1));
         uiMap.put("buildcancel.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/ufo/buildcancel.png", 2, 1));
         uiMap.put("buildtop.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/ufo/buildtop.png", 1, 1));
         uiMap.put("buildbot.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/ufo/buildbot.png", 1, 1));
         uiMap.put("backupbtn.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas, asset, "ui/main/backupbtn.png", 1, 1));

         try {
            // Spacing is written as 10*mScale here, which gives the same value as mScale*10 in the
            // other loaders.
            UI_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (10*mScale), (int) (10*mScale), (int) (10*mScale)));
            UI_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }


         // A separate atlas holds the background, square, frame, options title and completion
         // images, so they do not compete for space with the buttons above.
         BuildableBitmapTextureAtlas UI_AtlasT = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
         uiMap.put("bgr.png" , BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_AtlasT, asset, "ui/main/bgr.png" , 1, 1));
         uiMap.put("square.png" , BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_AtlasT, asset, "ui/main/square.png" , 1, 1));
            // The key frame.png points at ui/main/box1.png, so here the key does not match the
            // file name; lookups must use "frame.png".
            uiMap.put("frame.png" , BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_AtlasT, asset, "ui/main/box1.png" , 1, 1));
            uiMap.put("optionstitle.png" , BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_AtlasT, asset, "ui/main/optionstitle.png" , 1, 1));
         uiMap.put("acomplete.png" , BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_AtlasT, asset, "ui/main/acomplete.png" , 1, 1));


         try {
            UI_AtlasT.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (10*mScale), (int) (10*mScale), (int) (10*mScale)));
            UI_AtlasT.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }


         // This atlas uses premultiplied alpha, unlike the button and panel atlases above, and
         // holds the weed panel and alien ID card images.
         BuildableBitmapTextureAtlas UI_Atlas2 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            uiMap.put("wloadbgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wloadbgr.png", 1, 1));
            uiMap.put("wloadof.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wloadof.png", 1, 1));
            uiMap.put("wloadon.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wloadon.png", 1, 1));
            uiMap.put("wtop.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wtop.png", 1, 1));
            uiMap.put("wbottom.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wbottom.png", 1, 1));
            // wbutton.png has three frames across, the only three-frame strip in this group.
            uiMap.put("wbutton.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wbutton.png", 3, 1));
            uiMap.put("wclose.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wclose.png", 2, 1));
            uiMap.put("wpoles.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wpoles.png", 1, 1));
            uiMap.put("wclock.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wclock.png", 1, 1));
            uiMap.put("wjoint.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/wjoint.png", 1, 1));
            uiMap.put("minip.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/minip.png", 1, 1));
            uiMap.put("minib.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/weed/minib.png", 1, 1));

            uiMap.put("idbgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/alien/idbgr.png", 1, 1));
            uiMap.put("tochill.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/alien/tochill.png", 2, 1));
            uiMap.put("towork.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/alien/towork.png", 2, 1));
            uiMap.put("visitorstamp.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/alien/visitorstamp.png", 1, 1));
            uiMap.put("workerstamp.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/alien/workerstamp.png", 1, 1));
            // alienworkbar.png is cut into 8 frames across, the widest strip in uiMap.
            uiMap.put("alienworkbar.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/alien/alienworkbar.png", 8, 1));
            uiMap.put("closeid.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas2, asset, "ui/alien/closeid.png", 2, 1));




         try {
            UI_Atlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (10*mScale), (int) (10*mScale), (int) (10*mScale)));
            UI_Atlas2.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

         // The fourth UI atlas holds the weed station panel, the bank panel and the main-screen
         // overlays, with plain bilinear filtering.
         BuildableBitmapTextureAtlas UI_Atlas3 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
            uiMap.put("ibgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/ibgr.png", 1, 1));
            uiMap.put("iweedpack.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/iweedpack.png", 1, 1));
            uiMap.put("iminus.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/iminus.png", 2, 1));
            uiMap.put("iplus.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/iplus.png", 2, 1));
            uiMap.put("ipricetag.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/ipricetag.png", 1, 1));
            uiMap.put("isell.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/isell.png", 2, 1));
            uiMap.put("isellall.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/isellall.png", 2, 1));
            uiMap.put("icancel.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/icancel.png", 2, 1));
            uiMap.put("weedtitle.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/weedstation/weedtitle.png", 1, 1));

         uiMap.put("bsponsorpay.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/bank/bsponsorpay.png", 1, 1));
         uiMap.put("bmetaps.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/bank/bmetaps.png", 1, 1));
         uiMap.put("blikeus.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/bank/blikeus.png", 1, 1));
         uiMap.put("brateus.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/bank/brateus.png", 1, 1));
         uiMap.put("bjoints.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/bank/bjoints.png", 1, 1));
         uiMap.put("banktitle.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/bank/banktitle.png", 1, 1));

         uiMap.put("tv.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/main/tv.png", 1, 1));
         uiMap.put("anchorman.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/main/anchorman.png", 1, 1));
         uiMap.put("todobar.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/main/todobar.png", 1, 1));
         uiMap.put("details.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/main/details.png", 1, 1));
         // moutha.png holds 4 frames across; the other images on this atlas are single frames.
         uiMap.put("moutha.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/main/moutha.png", 4, 1));
         uiMap.put("xpg.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/main/xpg.png", 1, 1));
         uiMap.put("cashg.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/main/cashg.png", 1, 1));
         uiMap.put("jointsg.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas3, asset, "ui/main/jointsg.png", 1, 1));

         try {
            UI_Atlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (10*mScale), (int) (10*mScale), (int) (10*mScale)));
            UI_Atlas3.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

         // The font factory's base path is separate from the texture factory's PATH, so fonts
         // always load from the fonts/ folder whatever the HD mode is.
         FontFactory.setAssetBasePath("fonts/");
         // Each font gets its own 256 by 256 texture, and its size is multiplied by mScale:
         // MainFont is 20 at scale 1 and 15 at 0.75. The boolean argument turns on antialiasing.
         ITexture mFontTexture = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         MainFont = FontFactory.createFromAsset(engine.getFontManager(), mFontTexture, asset, "Roboto.ttf", 20*mScale, true, Color.parseColor("#ffffff"));
         MainFont.load();

         ITexture mFontTexture2 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         TitleFont = FontFactory.createFromAsset(engine.getFontManager(), mFontTexture2, asset, "Roboto.ttf", 24*mScale, true, Color.parseColor("#ffffff"));
         TitleFont.load();

         ITexture mFontTexture3 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         // After the size, stroke fonts take a fill colour, a stroke width and a stroke colour;
         // here the stroke is 1*mScale wide.
         TitleStrokeFont = FontFactory.createStrokeFromAsset(engine.getFontManager(), mFontTexture3, asset, "SpeedyFont.ttf", 28*mScale, true, Color.parseColor("#654319"), 1*mScale, Color.parseColor("#ffcc33"));
         TitleStrokeFont.load();

         ITexture mFontTexture4 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         // PriceFont and QuantityFont use the same typeface as MainFont but with their own sizes
         // and colours.
         PriceFont = FontFactory.createFromAsset(engine.getFontManager(), mFontTexture4, asset, "Roboto.ttf", 22*mScale, true, Color.parseColor("#6d481b"));
         PriceFont.load();

         FontFactory.setAssetBasePath("fonts/");
         ITexture mFontTexture5 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         QuantityFont = FontFactory.createFromAsset(engine.getFontManager(), mFontTexture5, asset, "Roboto.ttf", 28*mScale, true, Color.parseColor("#ffcc33"));
         QuantityFont.load();

         FontFactory.setAssetBasePath("fonts/");
         // BigFont is the only font here with plain bilinear filtering instead of premultiplied
         // alpha.
         ITexture mFontTexture6 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR);
         BigFont = FontFactory.createFromAsset(engine.getFontManager(), mFontTexture6, asset, "SpeedyFont.ttf", 28*mScale, true, Color.parseColor("#ffffff"));
         BigFont.load();

         FontFactory.setAssetBasePath("fonts/");
         ITexture mFontTexture7 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         NormalFont = FontFactory.createFromAsset(engine.getFontManager(), mFontTexture7, asset, "SpeedyFont.ttf", 20*mScale, true, Color.parseColor("#ffffff"));
         NormalFont.load();

         ITexture mFontTexture8 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         // OptionsStrokeFont swaps the fill and stroke colours of TitleStrokeFont, grows the size
         // from 28 to 46 and doubles the stroke to 2*mScale.
         OptionsStrokeFont = FontFactory.createStrokeFromAsset(engine.getFontManager(), mFontTexture8, asset, "SpeedyFont.ttf", 46*mScale, true, Color.parseColor("#ffcc33"), 2*mScale, Color.parseColor("#654319"));
         OptionsStrokeFont.load();

         FontFactory.setAssetBasePath("fonts/");
         ITexture mFontTexture9 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         // CertificateFont loads a different typeface file from every other font in this method.
         CertificateFont = FontFactory.createFromAsset(engine.getFontManager(), mFontTexture9, asset, "MarketingScript.ttf", 35*mScale, true, Color.parseColor("#0d1b42"));
         CertificateFont.load();

         FontFactory.setAssetBasePath("fonts/");
         ITexture mFontTexture10 = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         // BigFont2 is the largest font at 50*mScale, which is 50 at scale 1.
         BigFont2 = FontFactory.createFromAsset(engine.getFontManager(), mFontTexture10, asset, "SpeedyFont.ttf", 50*mScale, true, Color.parseColor("#ffffff"));
         BigFont2.load();


      }
   }


   /**
    * Fills mnMap from a menu atlas and a loading atlas and then creates LoadingFont. The single
    * null check covers all three, so the font is created once, together with the maps.
    */
   public void loadMenuResources()  {
      if (mnMap == null) {
         mnMap = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas Menu_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);

         mnMap.put("enter.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Menu_Atlas, asset, "gfx/Menu/enter.png", 2, 1));
         mnMap.put("enterbgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Menu_Atlas, asset, "gfx/Menu/enterbgr.png", 1, 1));
         mnMap.put("enterpols.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Menu_Atlas, asset, "gfx/Menu/enterpols.png", 1, 1));
         mnMap.put("options.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Menu_Atlas, asset, "gfx/Menu/options.png", 2, 1));
         mnMap.put("quit.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Menu_Atlas, asset, "gfx/Menu/quit.png", 2, 1));
         mnMap.put("weedneon.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Menu_Atlas, asset, "gfx/Menu/weedneon.png", 2, 1));
         // welcome.png is split into one column of two rows, the only vertical split in this
         // loader.
         mnMap.put("welcome.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Menu_Atlas, asset, "gfx/Menu/welcome.png", 1, 2));
         mnMap.put("rateus.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Menu_Atlas, asset, "gfx/Menu/rateus.png", 2, 1));

         try {
            Menu_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Menu_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }


         // Assigned to the instance field rather than to a local, so this atlas stays reachable
         // through the shared instance after the method returns.
         Loading_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);

         // load.png is cut into 3 frames across, and loadingleafs.png is a single frame; both are
         // added to mnMap, not a separate map.
         mnMap.put("load.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Loading_Atlas, asset, "gfx/Splash/load.png", 3, 1));
         mnMap.put("loadingleafs.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Loading_Atlas, asset, "gfx/Splash/loadingleafs.png", 1, 1));

         try {
            Loading_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Loading_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

         FontFactory.setAssetBasePath("fonts/");
         ITexture mFontTexture = new BitmapTextureAtlas(manager, 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         // Built as a stroke font with a 2*mScale outline but stored in a Font field, so callers
         // see it through the Font type.
         LoadingFont = FontFactory.createStrokeFromAsset(engine.getFontManager(), mFontTexture, asset, "SpeedyFont.ttf", 40*mScale, true, Color.parseColor("#ffcc33"), 2*mScale, Color.parseColor("#654319"));
         LoadingFont.load();
      }
   }

   /**
    * Gives each of four images a whole SIZE-square atlas of its own, placed at 0, 0 with no
    * builder. Each image must therefore fit within SIZE by SIZE pixels, and each atlas is loaded
    * right after its region is created.
    */
   public void loadPlanetResources()    {

      if (ptMap == null)
      {
         ptMap = new HashMap<String, ITextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         // Planet_Atlas uses a plain BitmapTextureAtlas rather than a buildable one, so no build
         // step or packing is involved.
         BitmapTextureAtlas Planet_Atlas = new BitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         ptMap.put("planet.png", BitmapTextureAtlasTextureRegionFactory.createFromAsset(Planet_Atlas, asset, "planet/planet.png", 0, 0));
         Planet_Atlas.load();

         BitmapTextureAtlas Background_Atlas = new BitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         ptMap.put("stars1.png", BitmapTextureAtlasTextureRegionFactory.createFromAsset(Background_Atlas, asset, "planet/stars1.png", 0, 0));
         Background_Atlas.load();

         BitmapTextureAtlas Background_Atlas2 = new BitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         ptMap.put("stars2.png", BitmapTextureAtlasTextureRegionFactory.createFromAsset(Background_Atlas2, asset, "planet/stars2.png", 0, 0));
         Background_Atlas2.load();

         BitmapTextureAtlas BGR_Atlas = new BitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         ptMap.put("bgr.png", BitmapTextureAtlasTextureRegionFactory.createFromAsset(BGR_Atlas, asset, "planet/bgr.png", 0, 0));
         BGR_Atlas.load();



      }

   }

   /**
    * Checks each of the four alien maps on its own and fills any that is still null. Walk and id
    * frames come from directory listings, while work and chill frames come from fixed file lists,
    * each with its own frame grid.
    */
   public void loadAlienResources()    {
      if (ai1Map == null)
      {
         ai1Map = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();
         ITiledTextureRegion texture;

         BuildableBitmapTextureAtlas Alien_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Alien_Atlas2 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         String fileNames[] = null;
         String path = "aliens/walk";
         // The listing needs the full asset path including PATH, while the factory calls below
         // pass the path without it, because the factory adds its base path itself. With PATH
         // "HD/", the folder listed is HD/aliens/walk, and a file named 0.png is read as
         // HD/aliens/walk/0.png.
         String listPath = PATH + path;
         try {
            fileNames = asset.list(listPath);
         } catch (IOException e1) {
            e1.printStackTrace();
         }

         texture = null;

         for (int j = 0; j < fileNames.length; j++) {

            String filename = fileNames[j];

            // Listing positions 0 to 4 go on the first atlas and 5 to 9 on the second, five per
            // atlas, each file as a 5 by 1 strip. Example: the seventh listed name, index 6, lands
            // on Alien_Atlas2.
            if (j<5) {
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, context, path + "/" + filename, 5, 1);
            }
            else if (j<10){
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas2, context, path+"/" + filename, 5, 1);
            }

            // Keys are the bare file names exactly as the listing returns them.
            ai1Map.put(filename, texture);
         }

         try {
            // Spacing here is mScale*2 cut to an int: 2 pixels at scale 1, 1 at 0.5 and 0 for any
            // scale below 0.5. Both atlases share one try, so a packing failure on the first skips
            // building and loading the second.
            Alien_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale * 2), (int) (mScale * 2), (int) (mScale * 2)));
            Alien_Atlas.load();
            Alien_Atlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale * 2), (int) (mScale * 2), (int) (mScale * 2)));
            Alien_Atlas2.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

      }


      // The work animations use fixed names, so this block does not depend on the folder listing.
      if (ai2Map == null)
      {
         ai2Map = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas Alien_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Alien_Atlas2 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         // Each work animation has its own frame grid: 1.png has 7 frames across, and 4.png is 6
         // columns by 2 rows, 12 frames. The first four files share one atlas and the rest share
         // the second.
         ai2Map.put("0.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/work/0.png", 4, 1));
         ai2Map.put("1.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/work/1.png", 7, 1));
         ai2Map.put("2.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/work/2.png", 4, 1));
         ai2Map.put("3.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/work/3.png", 5, 1));
         ai2Map.put("4.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas2, asset, "aliens/work/4.png", 6, 2));
         ai2Map.put("10.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas2, asset, "aliens/work/10.png", 5, 1));
         ai2Map.put("11.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas2, asset, "aliens/work/11.png", 8, 1));



         try {
            Alien_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*2), (int) (mScale*2), (int) (mScale*2)));
            Alien_Atlas.load();
            Alien_Atlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*2), (int) (mScale*2), (int) (mScale*2)));
            Alien_Atlas2.load();

         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

      }


      if (ai3Map == null)
      {
         ai3Map = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas Alien_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Alien_Atlas2 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         // The chill grids vary per file: 3.png is 5 columns by 3 rows, 15 frames, while 10.png
         // and 11.png have 10 frames across.
         ai3Map.put("0.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/chill/0.png",6,2));
         ai3Map.put("1.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/chill/1.png",7,2));
         ai3Map.put("2.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/chill/2.png",5,2));
         ai3Map.put("3.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/chill/3.png",5,3));
         ai3Map.put("4.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas2, asset, "aliens/chill/4.png",6,1));
         ai3Map.put("10.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas2, asset, "aliens/chill/10.png",10,1));
         ai3Map.put("11.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas2, asset, "aliens/chill/11.png",10,1));
         // 420.png is put last but placed on the first atlas, because the atlas argument decides
         // where a region goes, not the order of the puts.
         ai3Map.put("420.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, asset, "aliens/chill/420.png",1,1));



         try {
            Alien_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*2), (int) (mScale*2), (int) (mScale*2)));
            Alien_Atlas.load();
            Alien_Atlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*2), (int) (mScale*2), (int) (mScale*2)));
            Alien_Atlas2.load();

         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

      }
      if (ai4Map == null)
      {
         ai4Map = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();
         ITiledTextureRegion texture;

         BuildableBitmapTextureAtlas Alien_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         String fileNames[] = null;
         // ID images come from a listing, are all single frames and go onto one atlas with
         // mScale*10 spacing.
         String path = "aliens/id";
         String listPath = PATH + path;
         try {
            fileNames = asset.list(listPath);
         } catch (IOException e1) {
            e1.printStackTrace();
         }


         // Every listed file goes onto this one atlas, with no split by listing position.
         for (int j = 0; j < fileNames.length; j++) {

            String filename = fileNames[j];

            texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Alien_Atlas, context, path + "/" + filename, 1, 1);

            ai4Map.put(filename, texture);
         }

         try {
            Alien_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Alien_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

      }


   }



   /**
    * Creates seven atlases up front and spreads the weed folder's files across them by listing
    * position. Every file is a 6 by 1 strip.
    */
   public void loadWeedResources()  {
      if (wdMap == null)
      {
         wdMap = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas Weed_Atlas1 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Weed_Atlas2 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Weed_Atlas3 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Weed_Atlas4 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Weed_Atlas5 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Weed_Atlas6 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         BuildableBitmapTextureAtlas Weed_Atlas7 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         String fileNames[] = null;
         String path = "weed";
         // As with the alien listings, PATH is added here only for AssetManager.list; the factory
         // calls below use the path without it.
         String listPath = PATH + path;
         try {
            fileNames = asset.list(listPath);
         } catch (IOException e1) {
            e1.printStackTrace();
         }


         for (int j = 0; j < fileNames.length; j++) {

            String filename = fileNames[j];

            ITiledTextureRegion texture = null;

            // Positions 0 to 4 go to atlas 1, 5 to 9 to atlas 2, 10 to 14 to atlas 3, 15 to 19 to
            // atlas 4, position 20 alone to atlas 5, 21 to 24 to atlas 6 and 25 to 29 to atlas 7.
            // Example: index 22 lands on Weed_Atlas6.
            if (j<5) {
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Weed_Atlas1, context, path + "/" + filename, 6, 1);
            }
            else if (j<10){
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Weed_Atlas2, context, path+"/" + filename, 6, 1);
            }
            else if (j<15){
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Weed_Atlas3, context, path+"/" + filename, 6, 1);
            }
            else if (j<20){
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Weed_Atlas4, context, path+"/" + filename, 6, 1);
            }
            else if (j<21){
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Weed_Atlas5, context, path+"/" + filename, 6, 1);
            }
            else if (j<25){
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Weed_Atlas6, context, path+"/" + filename, 6, 1);
            }
            else if (j<30){
               texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Weed_Atlas7, context, path+"/" + filename, 6, 1);
            }

            wdMap.put(filename, texture);
         }

         try {
            // Spacing is mScale*1 cut to an int: 1 pixel at scale 1 and 0 at any scale below 1.
            // All seven atlases share one try, so a packing failure on one skips building and
            // loading every atlas after it.
            Weed_Atlas1.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*1), (int) (mScale*1), (int) (mScale*1)));
            Weed_Atlas1.load();
            Weed_Atlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*1), (int) (mScale*1), (int) (mScale*1)));
            Weed_Atlas2.load();
            Weed_Atlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*1), (int) (mScale*1), (int) (mScale*1)));
            Weed_Atlas3.load();
            Weed_Atlas4.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*1), (int) (mScale*1), (int) (mScale*1)));
            Weed_Atlas4.load();
            Weed_Atlas5.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*1), (int) (mScale*1), (int) (mScale*1)));
            Weed_Atlas5.load();
            Weed_Atlas6.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*1), (int) (mScale*1), (int) (mScale*1)));
            Weed_Atlas6.load();
            Weed_Atlas7.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*1), (int) (mScale*1), (int) (mScale*1)));
            Weed_Atlas7.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

      }

   }

   /**
    * Fills bdMap from the buildings/bldg listing plus five named images on one atlas, and bdMap2
    * from buildings/titles on another atlas. Each map has its own null check.
    */
   public void loadBuildingResources() {
      if (bdMap == null)
      {
         bdMap = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas Building_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         String fileNames[] = null;
         String path = "buildings/bldg";
         String listPath = PATH + path;
         try {
            fileNames = asset.list(listPath);
         } catch (IOException e1) {
            e1.printStackTrace();
         }

         // The loop stops three names short of the listing length, so the last three listed names
         // are not created here; with 10 names it handles indices 0 to 6. The names it does handle
         // are three-frame strips.
         for (int j = 0; j < fileNames.length-3; j++) {

            String filename = fileNames[j];

            ITiledTextureRegion texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Building_Atlas, context, path + "/" + filename, 3, 1);

            bdMap.put(filename, texture);
         }
         // These five images are added as single frames. Because put replaces any existing value,
         // an entry the loop made under one of these names is overwritten by the single-frame
         // region.
         bdMap.put("5.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Building_Atlas, asset, path + "/5.png", 1, 1));
         bdMap.put("6.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Building_Atlas, asset, path + "/6.png", 1, 1));
         bdMap.put("7.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Building_Atlas, asset, path + "/7.png", 1, 1));
         bdMap.put("8.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Building_Atlas, asset, path + "/8.png", 1, 1));
         bdMap.put("420.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Building_Atlas, asset, path+ "/420.png", 1, 1));


         try {
            // Everything for bdMap, listed and named images alike, is packed into this one
            // SIZE-square atlas.
            Building_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Building_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

      }
      // Built independently of bdMap, so a call can create titles even when bdMap already exists.
      if (bdMap2 == null)
      {
         bdMap2 = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas Building_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         String fileNames[] = null;
         String path = "buildings/titles";
         String listPath = PATH + path;
         try {
            fileNames = asset.list(listPath);
         } catch (IOException e1) {
            e1.printStackTrace();
         }

         // Title images are single frames keyed by bare file name, and every listed name is used.
         for (int j = 0; j < fileNames.length; j++) {

            String filename = fileNames[j];

            ITiledTextureRegion texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Building_Atlas, context, path + "/" + filename, 1, 1);

            bdMap2.put(filename, texture);
         }


         try {
            Building_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Building_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

      }

   }

   /**
    * Reads the current tutorial row from mDB and loads the ten tutorial images only while its _id
    * is below 11. ttMap is created first, so when the _id is 11 or more it stays empty and later
    * calls return without querying the database again.
    */
   public void loadTTResources() {
      if (ttMap == null)
      {
         ttMap = new HashMap<String, ITiledTextureRegion>();

         // Reads "_id" from the cursor's current row and closes the cursor before any texture work
         // begins.
         Cursor c = mDB.getTutorialCurrent();
         int mTask = c.getInt(c.getColumnIndex("_id"));
         c.close();

         // Example: _id 10 loads the images and _id 11 skips them. loadEVResources uses the
         // opposite test, above 10, so the two never both load for the same _id.
         if (mTask <11) {
            TextureManager manager = getInstance().activity.getTextureManager();
            AssetManager asset = getInstance().activity.getAssets();

            BuildableBitmapTextureAtlas TT_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
            // Images 1 to 5 go on the first atlas and 6 to 10 on the second; 8.png and 10.png are
            // single frames.
            BuildableBitmapTextureAtlas TT_Atlas2 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
            ttMap.put("1.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas, asset, "tutorial/1.png", 2, 1));
            ttMap.put("2.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas, asset, "tutorial/2.png", 3, 1));
            ttMap.put("3.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas, asset, "tutorial/3.png", 2, 1));
            ttMap.put("4.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas, asset, "tutorial/4.png", 3, 1));
            ttMap.put("5.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas, asset, "tutorial/5.png", 3, 1));
            ttMap.put("6.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas2, asset, "tutorial/6.png", 2, 1));
            ttMap.put("7.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas2, asset, "tutorial/7.png", 2, 1));
            ttMap.put("8.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas2, asset, "tutorial/8.png", 1, 1));
            ttMap.put("9.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas2, asset, "tutorial/9.png", 2, 1));
            ttMap.put("10.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TT_Atlas2, asset, "tutorial/10.png", 1, 1));

            try {
               TT_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale * 10), (int) (mScale * 10), (int) (mScale * 10)));
               TT_Atlas.load();
            } catch (TextureAtlasBuilderException e) {
               e.printStackTrace();
            }
            // Each atlas has its own try, so a packing failure on the first does not stop the
            // second from being built and loaded.
            try {
               TT_Atlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale * 10), (int) (mScale * 10), (int) (mScale * 10)));
               TT_Atlas2.load();
            } catch (TextureAtlasBuilderException e) {
               e.printStackTrace();
            }
         }
      }
   }


   /**
    * Unlike the other loaders, this one queries the database on every call, before the null check,
    * and creates evMap only once the tutorial _id exceeds 10. At 10 or below, evMap stays null, so
    * a later call can still load it after progress advances.
    */
   public void loadEVResources()  {

      Cursor c = mDB.getTutorialCurrent();
      int mTask = c.getInt(c.getColumnIndex("_id"));
      c.close();

      // Example: _id 11 creates and fills evMap on the first call; after that, each call still
      // runs the query but does nothing more.
      if (mTask >10) {
         if (evMap == null) {
            evMap = new HashMap<String, ITiledTextureRegion>();

            TextureManager manager = getInstance().activity.getTextureManager();
            AssetManager asset = getInstance().activity.getAssets();

            BuildableBitmapTextureAtlas EV_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
            // The event sprites share one atlas; pig.png and bugdead.png have 4 frames across, and
            // bugalive.png and pigufo.png have 2.
            evMap.put("pigwire.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(EV_Atlas, asset, "events/pigwire.png", 1, 1));
            evMap.put("bugalive.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(EV_Atlas, asset, "events/bugalive.png", 2, 1));
            evMap.put("bugdead.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(EV_Atlas, asset, "events/bugdead.png", 4, 1));
            evMap.put("pig.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(EV_Atlas, asset, "events/pig.png", 4, 1));
            evMap.put("pigufo.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(EV_Atlas, asset, "events/pigufo.png", 2, 1));


            try {
               EV_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale * 10), (int) (mScale * 10), (int) (mScale * 10)));
               EV_Atlas.load();
            } catch (TextureAtlasBuilderException e) {
               e.printStackTrace();
            }


            // The radar and bribe screens and two event icons share a second atlas. Its bgr.png
            // and closebtn.png keys live in evMap, separate from the same keys in uiMap and ptMap.
            BuildableBitmapTextureAtlas UI_Atlas4 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR);
            evMap.put("bgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/bgr.png", 1, 1));
            evMap.put("closebtn.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/closebtn.png", 2, 1));
            evMap.put("greenshade.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/greenshade.png", 1, 1));
            evMap.put("ringaim.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/ringaim.png", 1, 1));
            evMap.put("timebox.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/timebox.png", 1, 1));
            evMap.put("bribebgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/bribebgr.png", 1, 1));
            evMap.put("bribecash.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/bribecash.png", 1, 1));
            evMap.put("bribejoints.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/bribejoints.png", 1, 1));
            evMap.put("bribeclose.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "ui/radar/bribeclose.png", 2, 1));
            evMap.put("1.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "events/icons/1.png", 1, 1));
            evMap.put("2.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(UI_Atlas4, asset, "events/icons/2.png", 1, 1));


            try {
               UI_Atlas4.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale * 10), (int) (mScale * 10), (int) (mScale * 10)));
               UI_Atlas4.load();
            } catch (TextureAtlasBuilderException e) {
               e.printStackTrace();
            }

         }
      }

   }


   /**
    * Fills smMap from three atlases: the casino/icons listing plus the background on the first,
    * the controls on the second and the popup images on the third.
    */
   public void loadCasinoResources()
   {
      if (smMap == null) {
         smMap = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas Casino_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         String fileNames[] = null;
         String path = "casino/icons";
         String listPath = PATH + path;
         try {
            fileNames = asset.list(listPath);
         } catch (IOException e1) {
            e1.printStackTrace();
         }

         // Listed icon files are single frames keyed by bare name, and all of them share the first
         // atlas.
         for (int j = 0; j < fileNames.length; j++) {

            String filename = fileNames[j];

            ITiledTextureRegion texture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas, context, path + "/" + filename, 1, 1);

            smMap.put(filename, texture);
         }

         // Added with a fixed path after the loop, so if the icons listing ever contained a
         // bgr.png, this put would replace that entry.
         smMap.put("bgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas, asset, "casino/bgr.png", 1, 1));

         try {
            Casino_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Casino_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

         // The second atlas is built and loaded only after the first, with the same spacing.
         BuildableBitmapTextureAtlas Casino_Atlas2 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         smMap.put("thing.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas2, asset, "casino/thing.png", 1, 1));
         smMap.put("glass.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas2, asset, "casino/glass.png", 1, 1));
         smMap.put("chipsleft.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas2, asset, "casino/chipsleft.png", 1, 1));
         smMap.put("morechips.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas2, asset, "casino/morechips.png", 2, 1));
         smMap.put("moreinfo.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas2, asset, "casino/moreinfo.png", 2, 1));
         smMap.put("exit.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas2, asset, "casino/exit.png", 2, 1));
         // spin.png is cut into 3 frames across, and the other buttons into 2. info.png is read
         // from the popup folder but packed here.
         smMap.put("spin.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas2, asset, "casino/spin.png", 3, 1));
         smMap.put("info.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas2, asset, "casino/popup/info.png", 1, 1));

         try {
            Casino_Atlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Casino_Atlas2.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }


         BuildableBitmapTextureAtlas Casino_Atlas3 = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         // bgrpop.png is one column of two rows, and chips.png has four frames across.
         smMap.put("bgrpop.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas3, asset, "casino/popup/bgrpop.png", 1, 2));
         smMap.put("buychip.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas3, asset, "casino/popup/buychip.png", 2, 1));
         smMap.put("notnow.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas3, asset, "casino/popup/notnow.png", 2, 1));
         smMap.put("continue.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas3, asset, "casino/popup/continue.png", 2, 1));
         smMap.put("chips.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Casino_Atlas3, asset, "casino/popup/chips.png", 4, 1));


         try {
            Casino_Atlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Casino_Atlas3.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }


      }


   }

   /**
    * Packs all seventeen trophy screen images onto one premultiplied-alpha atlas and stores them
    * in tpMap behind a single null check.
    */
   public void loadTrophyResources()
   {
      if (tpMap == null)
      {
         tpMap = new HashMap<String, ITiledTextureRegion>();
         TextureManager manager = getInstance().activity.getTextureManager();
         AssetManager asset = getInstance().activity.getAssets();

         BuildableBitmapTextureAtlas Trophy_Atlas = new BuildableBitmapTextureAtlas(manager, SIZE, SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

         tpMap.put("bgr.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/bgr.png", 1, 1));
         tpMap.put("balance.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/balance.png", 1, 1));
         tpMap.put("cashsm.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/cashsm.png", 1, 1));
         tpMap.put("grower.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/grower.png", 1, 1));
         tpMap.put("userid.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/userid.png", 1, 1));
         tpMap.put("arrow.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/arrow.png", 1, 1));

         // The six button images are two-frame strips; the other images on this atlas are single
         // frames.
         tpMap.put("brag.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/brag.png", 2, 1));
         tpMap.put("closes.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/closes.png", 2, 1));
         tpMap.put("postscore.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/postscore.png", 2, 1));
         tpMap.put("inform.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/inform.png", 2, 1));
         tpMap.put("invitef.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/invitef.png", 2, 1));
         tpMap.put("sendjoints.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/sendjoints.png", 2, 1));

         // The numbered keys 1.png to 5.png here are separate from the same keys in evMap, ttMap
         // and the alien maps.
         tpMap.put("1.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/1.png", 1, 1));
         tpMap.put("2.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/2.png", 1, 1));
         tpMap.put("3.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/3.png", 1, 1));
         tpMap.put("4.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/4.png", 1, 1));
         tpMap.put("5.png", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(Trophy_Atlas, asset, "ui/trophy/5.png", 1, 1));

         try {
            // A packing failure is printed and skips load, while tpMap keeps its seventeen
            // entries.
            Trophy_Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>((int) (mScale*10), (int) (mScale*10), (int) (mScale*10)));
            Trophy_Atlas.load();
         } catch (TextureAtlasBuilderException e) {
            e.printStackTrace();
         }

      }


   }


}
