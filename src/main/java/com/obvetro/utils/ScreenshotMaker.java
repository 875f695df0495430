/*
 * Captures the game's GL surface in one of two framings and turns it into a framed photo that is
 * shown in a layer and can be saved as a JPEG. takeOne and takeTwo set a layout flag, hide the
 * weed status bars, move the camera and start an asynchronous grab. The grab callback restores the
 * bars and calls getResizedBitmap, which crops and flips the capture. createPhoto then composes it
 * with a frame drawable and text, and showScreenshot wraps the result in a sprite. saveScreenshot
 * is called separately with a finished bitmap and writes it under a timestamped name in a public
 * Pictures subfolder built by getPath and createCD.
 */
package com.obvetro.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.obvetro.elements.Planet;
import com.obvetro.elements.Weed;
import com.obvetro.layers.ScreenshotLayer;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.managers.WeedManager;
import com.jalrafen.censored.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.ScreenGrabber;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;

public class ScreenshotMaker {
    /**
     * Shared instance; the constructor is also public, so other instances, each with its own
     * grabber, can exist.
     */
    private static final ScreenshotMaker INSTANCE = new ScreenshotMaker();
    /**
     * Grabber entity attached to the scene before each grab and detached again only after a
     * successful one.
     */
    private ScreenGrabber screenCapture;
    /**
     * Score values read by takeOne and drawn only in the planet layout; if the score cursor has no
     * row they keep their previous values, 0 before any read.
     */
    private int mCash;
    private int mLevel;
    /**
     * Caption name, used only by the takeTwo layout.
     */
    private String mName;
    /**
     * Layout flag read later in the grab callback, not at call time, so starting the other take
     * before a grab completes switches the crop and frame of the pending capture.
     */
    private boolean takeOne = false;

    public static ScreenshotMaker getInstance() {
        return INSTANCE;
    }

    public ScreenshotMaker() {
        screenCapture = new ScreenGrabber();
    }

    public void takeOne(Scene scene) {
        takeOne = true;
        Cursor c = ResourceManager.mDB.getScore();
        // Only the first row is used; an empty cursor leaves mCash and mLevel unchanged.
        if (c.moveToFirst()) {
            mCash = c.getInt(c.getColumnIndex("cash"));
            mLevel = c.getInt(c.getColumnIndex("level"));
        }
        c.close();

        // The grabber can still be attached after a failed grab, since only the success path
        // detaches it; this check keeps it from being attached twice.
        if (!screenCapture.hasParent()) {
            scene.attachChild(screenCapture);
        }
        // Bars are set to scale 0 so they stay out of the capture; both grab callbacks set them
        // back to scale 1.
        hideStatusbars();
        // Zooms out to 0.3 and centres on the world sprite, shifted 100 scaled units on Y, so the
        // whole planet fits the shot.
        ResourceManager.getCamera().setZoomFactorDirect(0.3f);
        ResourceManager.getCamera().setCenterDirect(Planet.getInstance().worldSprite.getX(),
                Planet.getInstance().worldSprite.getY() + 100f * ResourceManager.mScale);
        captureScreen();
    }

    public void takeTwo(Scene scene, float angle, String name) {
        takeOne = false;
        mName = name;
        if (!screenCapture.hasParent()) {
            scene.attachChild(screenCapture);
        }
        hideStatusbars();
        // Zooms in to 1.6 at the horizontal centre, 255 scaled units beyond the camera height, and
        // rotates the world sprite to the given angle; the rotation is not reset afterwards.
        ResourceManager.getCamera().setZoomFactorDirect(1.6f);
        ResourceManager.getCamera().setCenterDirect(ResourceManager.getInstance().cameraWidth / 2f,
                ResourceManager.getInstance().cameraHeight + 255 * ResourceManager.mScale);
        Planet.getInstance().worldSprite.setRotation(angle);
        captureScreen();
    }

    private void hideStatusbars() {
        for (Weed curItem : WeedManager.getInstance().weedList) {
            curItem.mBar.setScale(0);
        }
    }

    private void showStatusBars() {
        for (Weed curItem : WeedManager.getInstance().weedList) {
            curItem.mBar.setScale(1);
        }
    }

    private void captureScreen() {
        // Grabs the whole surface in pixels, not camera units, so the crop in getResizedBitmap
        // works on surface dimensions.
        int viewWidth = ResourceManager.getCamera().getSurfaceWidth();
        int viewHeight = ResourceManager.getCamera().getSurfaceHeight();
        screenCapture.grab(0, 0, viewWidth, viewHeight, new ScreenGrabber.IScreenGrabberCallback() {

            @Override
            public void onScreenGrabbed(Bitmap pBitmap) {
                showStatusBars();
                // The return value is ignored because getResizedBitmap already shows the photo
                // itself.
                getResizedBitmap(pBitmap);
                // Detaching is posted to the update thread instead of being done directly inside
                // the grab callback.
                ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        screenCapture.detachSelf();
                    }
                });
            }

            @Override
            public void onScreenGrabFailed(Exception pException) {
                showStatusBars();
                Log.e("ScreenCapture", "Failed :" + pException);
            }
        });
    }

    /**
     * Texture source of width by height whose decorator paints the bitmap through a repeating
     * shader over a rect of exactly that size. Called with the bitmap's own size, a single copy
     * fills the texture with no visible tiling.
     */
    private IBitmapTextureAtlasSource getAtlasBitmap(final int width, final int height, final Bitmap bitmap) {
        IBitmapTextureAtlasSource background = new EmptyBitmapTextureAtlasSource(width, height);
        return new BaseBitmapTextureAtlasSourceDecorator(background) {
            @Override
            protected void onDecorateBitmap(Canvas pCanvas) throws Exception {
                this.mPaint.setAntiAlias(true);
                this.mPaint.setDither(true);
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                this.mPaint.setShader(shader);
                pCanvas.drawRect(0, 0, width, height, this.mPaint);
            }

            @Override
            public BaseBitmapTextureAtlasSourceDecorator deepCopy() {
                return null;
            }
        };
    }

    /**
     * Crops a centred vertical band of full height and flips it. For a 1280x720 grab, the planet
     * layout takes width (int)(720*0.88)=633 from x=640-316=324, and the weed layout takes a
     * 720x720 square from x=280. A surface narrower than the crop gives a negative x, and
     * createBitmap throws.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        Bitmap resizedBitmap;

        // GL capture is upside down, flip it vertically while cropping
        Matrix matrix = new Matrix();
        matrix.postScale(1f, -1f);
        if (takeOne) {
            resizedBitmap = Bitmap.createBitmap(bm, bm.getWidth() / 2 - (int)(bm.getHeight() * .88f) / 2, 0,
                    (int)(bm.getHeight() * .88f), bm.getHeight(), matrix, false);
        } else {
            resizedBitmap = Bitmap.createBitmap(bm, bm.getWidth() / 2 - bm.getHeight() / 2, 0, bm.getHeight(), bm
                    .getHeight(), matrix, false);
        }
        resizedBitmap = createPhoto(resizedBitmap);
        showScreenshot(resizedBitmap);
        return resizedBitmap;
    }

    private void showScreenshot(Bitmap bitmap) {
        // The atlas is sized to the composed photo, so the region created at 0,0 covers it
        // exactly.
        BitmapTextureAtlas texture = new BitmapTextureAtlas(ResourceManager.getActivity().getTextureManager(), bitmap
                .getWidth(), bitmap.getHeight(), BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
        ITextureRegion texReg;
        texReg = BitmapTextureAtlasTextureRegionFactory.createFromSource(texture, getAtlasBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap), 0, 0);
        texture.load();
        Sprite shot = new Sprite(0, 0, texReg, ResourceManager.getActivity().getVertexBufferObjectManager());
        // The sprite starts at scale 0 and stays invisible until something rescales it; the layer
        // also receives the raw bitmap.
        shot.setScale(0);
        SceneManager.getInstance().showLayer(new ScreenshotLayer(shot, bitmap), false, false, true);
    }

    /**
     * Composes the cropped shot with a frame drawable on a canvas of 480x540 times mScale; the
     * frame is drawn after the shot, so it lies on top of it.
     */
    private Bitmap createPhoto(Bitmap screenshot) {
        Bitmap screenshotScaled;
        Bitmap myBitmap;
        Canvas myCanvas;
        int cH, cW;
        int sH, sW;
        if (takeOne) {
            // With mScale 1 the shot is scaled to 471x530 and drawn into the rect from (5,5) to
            // (471,530). It is therefore squeezed to 466x525 and offset 5 pixels inside the
            // 480x540 frame.
            cW = (int) (471 * ResourceManager.mScale);
            cH = (int) (530 * ResourceManager.mScale);
            sW = (int) (480 * ResourceManager.mScale);
            sH = (int) (540 * ResourceManager.mScale);

            screenshotScaled = Bitmap.createScaledBitmap(screenshot, cW, cH, true);
            myBitmap = Bitmap.createBitmap(sW, sH, Bitmap.Config.ARGB_8888);
            myCanvas = new Canvas(myBitmap);
            Rect SrcR, DstR;

            SrcR = new Rect(0, 0, cW, cH);
            DstR = new Rect(5, 5, cW, cH);
            myCanvas.drawBitmap(screenshotScaled, SrcR, DstR, null);

            Bitmap frame = BitmapFactory.decodeResource(ResourceManager.getContext().getResources(), R.drawable.planetframe);
            SrcR = new Rect(0, 0, sW, sH);
            DstR = new Rect(0, 0, sW, sH);
            screenshotScaled = Bitmap.createScaledBitmap(frame, sW, sH, true);
            myCanvas.drawBitmap(screenshotScaled, SrcR, DstR, null);

            Typeface tf = Typeface.createFromAsset(ResourceManager.getActivity().getAssets(), "fonts/SpeedyFont.ttf");
            Paint textPaint = new Paint();
            textPaint.setTypeface(tf);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.parseColor("#fed135"));
            textPaint.setTextSize(70 * ResourceManager.mScale);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Level is drawn twice at the same point: yellow fill first, then a dark stroke over
            // it as an outline; the stroke pass must come second to stay visible.
            myCanvas.drawText("" + mLevel, 65 * ResourceManager.mScale, sH - 53 * ResourceManager.mScale, textPaint);
            textPaint.setTypeface(tf);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(2 * ResourceManager.mScale);
            textPaint.setColor(Color.parseColor("#301d15"));
            textPaint.setTextSize(70 * ResourceManager.mScale);
            textPaint.setTextAlign(Paint.Align.CENTER);
            myCanvas.drawText("" + mLevel, 65 * ResourceManager.mScale, sH - 53 * ResourceManager.mScale, textPaint);

            textPaint.setTypeface(tf);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.parseColor("#fed135"));
            textPaint.setTextSize(32 * ResourceManager.mScale);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Cash is right-aligned 30 scaled units from the right and bottom edges, filled and
            // then outlined the same way with a thinner stroke.
            myCanvas.drawText("" + mCash, sW - 30 * ResourceManager.mScale, sH - 30 * ResourceManager.mScale, textPaint);
            textPaint.setTypeface(tf);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(1.5f * ResourceManager.mScale);
            textPaint.setColor(Color.parseColor("#301d15"));
            textPaint.setTextSize(32 * ResourceManager.mScale);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            myCanvas.drawText("" + mCash, sW - 30 * ResourceManager.mScale, sH - 30 * ResourceManager.mScale, textPaint);

        } else {
            // A 480x480 shot at the top leaves a 60-unit strip in the 480x540 frame, where the
            // caption is centred 40 units above the bottom edge.
            cW = (int) (480 * ResourceManager.mScale);
            cH = (int) (480 * ResourceManager.mScale);
            sW = (int) (480 * ResourceManager.mScale);
            sH = (int) (540 * ResourceManager.mScale);

            screenshotScaled = Bitmap.createScaledBitmap(screenshot, cW, cH, true);
            myBitmap = Bitmap.createBitmap(sW, sH, Bitmap.Config.ARGB_8888);
            myCanvas = new Canvas(myBitmap);
            Rect SrcR, DstR;

            SrcR = new Rect(0, 0, cW, cH);
            DstR = new Rect(0, 0, cW, cH);
            myCanvas.drawBitmap(screenshotScaled, SrcR, DstR, null);

            Bitmap frame = BitmapFactory.decodeResource(ResourceManager.getContext().getResources(), R.drawable.weedframe);
            SrcR = new Rect(0, 0, sW, sH);
            DstR = new Rect(0, 0, sW, sH);
            screenshotScaled = Bitmap.createScaledBitmap(frame, sW, sH, true);
            myCanvas.drawBitmap(screenshotScaled, SrcR, DstR, null);
            Typeface tfB = Typeface.create(Typeface.createFromAsset(ResourceManager.getActivity().getAssets(),
                    "fonts/MarketingScript.ttf"), Typeface.BOLD);
            Paint textPaint = new Paint();
            textPaint.setTypeface(tfB);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.parseColor("#287117"));
            textPaint.setTextSize(42 * ResourceManager.mScale);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The caption reads My followed by the name in quotes; a null mName prints as null.
            myCanvas.drawText("My " + "\"" + mName + "\"", sW / 2, sH - 40 * ResourceManager.mScale, textPaint);
        }
        return myBitmap;
    }

    /**
     * Encodes the bitmap to JPEG at quality 100 in memory first, then writes the bytes to a new
     * timestamped file. Any exception ends in the error toast instead of propagating.
     */
    public void saveScreenshot(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File f = new File(getPath("WeedPlanet"));
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                // Closed in finally, so a failed write still releases the file before the outer
                // catch shows the error.
                fo.close();
            }
            GameManager.showToast("Photo saved in your WeedPlanet folder!");
        } catch (Exception e) {
            GameManager.showToast("Error saving photo! Got enough space on your SD card?");
        }
    }

    /**
     * Makes sure Pictures/album exists in public external storage; a failed mkdirs is not reported
     * here.
     */
    public void createCD(String album) {
        File file = new File(Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)
                + File.separator + album);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns the full path for a new photo in the Pictures subfolder, named from the current time
     * to the second. Two saves within the same second resolve to the same path, and the later
     * write replaces the earlier file.
     */
    public String getPath(String direct) {
        createCD(direct);
        File sdDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File pictureFileDir = new File(sdDir, direct);
        // If the directory still can't be made, only a debug log is written. The returned path
        // then points into the missing folder, and the write fails later in saveScreenshot.
        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
            Log.d("PhotoHandler", "Can't create directory to save image.");
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dateFormat.format(new Date());
        String photoFile = "WeedPlanet_" + date + ".jpg";
        return pictureFileDir.getPath() + File.separator + photoFile;
    }

}
