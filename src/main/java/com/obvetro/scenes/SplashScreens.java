/*
 * Shows a single warning image as a splash, then switches to the game scene. onLoadScene loads the
 * shared texture, sets up the camera and a black background, and attaches the sprite almost fully
 * transparent. It then starts a short update-handler countdown that attaches the animation. The
 * animation's finish listener is what moves on to WeedGame. The texture, sprite and animation are
 * static, so every instance of this class shares them, and unloadSplashTextures releases the
 * texture they all depend on.
 */
package com.obvetro.scenes;

import com.obvetro.games.WeedGame;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

public class SplashScreens extends ManagedSplashScreen {

	@Override
	public void onLoadScene() {

		// The atlas must be loaded before the sprite that samples it is drawn;
		// unloadSplashTextures undoes this.
		mADHDTexture.load();

		ResourceManager.getCamera().setCenterDirect(ResourceManager.getInstance().cameraWidth / 2f, ResourceManager
				.getInstance().cameraHeight / 2f);
		this.setBackgroundEnabled(true);
		this.setBackground(new Background(0f, 0f, 0f));

		// The sprite stays nearly invisible until the fade-in part of the sequence raises its
		// alpha.
		mADHDSprite.setAlpha(0.001f);

		this.attachChild(mADHDSprite);

		// The modifier is a static field, so each call to onLoadScene adds one more listener to
		// the same object.
		mADHD_SequenceEntityModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Runs once the whole sequence (scale, fade and pause) has finished, about 7.7
				// seconds after it is registered.
				SceneManager.getInstance().showScene(new WeedGame());
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
		});

		// Wait a few frames before starting the animation
		registerUpdateHandler(new IUpdateHandler() {

			// Counts update ticks of this scene, starting from zero each time onLoadScene builds a
			// new handler.
			int counter = 0;

			public void onUpdate(float pSecondsElapsed) {
				counter++;
				// The counter reaches 3 on the third update, so the animation starts on that frame
				// and not on the first.
				if (counter > 2) {
					mADHDSprite.registerEntityModifier(mADHD_SequenceEntityModifier);
					// Removing the handler here means the modifier is registered only once;
					// otherwise it would be registered again on every later frame.
					SplashScreens.this.thisManagedSplashScene.unregisterUpdateHandler(this);
				}
			}

			public void reset() {
			}
		});
	}

	/*******************************************************************************
	 * Big animation stuff
	 *******************************************************************************/

	private static final float mEachAnimationDuration = .7f;
	private static final float mEachAnimationPauseDuration = 7f;
	private static final float mEachScaleToSize = 1f;

	/**
	 * All static fields are built when the class is first loaded, so the engine, context and
	 * camera size must already be available in ResourceManager by then.
	 */
	private static final BitmapTextureAtlas mADHDTexture = new BitmapTextureAtlas(ResourceManager.getEngine()
			.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
	private static final ITextureRegion mADHDTextureRegion = BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(mADHDTexture, ResourceManager.getContext(), "gfx/Splash/warning.png", 0, 0);

	/**
	 * Placed horizontally centred on the camera at y 0.
	 */
	private static final Sprite mADHDSprite = new Sprite(ResourceManager.getInstance().cameraWidth / 2f, 0,
			mADHDTextureRegion, ResourceManager.getEngine().getVertexBufferObjectManager());

	/**
	 * The sequence runs a 0.7 second zoom from scale 25 down to 1 around the sprite centre,
	 * together with a fade-in, and then a 7 second hold: 0.7 + 7 = 7.7 seconds in total.
	 */
	private static final SequenceEntityModifier mADHD_SequenceEntityModifier = new SequenceEntityModifier(
			new ParallelEntityModifier(new ScaleAtModifier(mEachAnimationDuration, 25f, mEachScaleToSize, 0.5f, 0.5f),
					new FadeInModifier(mEachAnimationDuration)), new DelayModifier(mEachAnimationPauseDuration));

	@Override
	public void unloadSplashTextures() {
		// Releases the shared atlas; the static sprite still points at its region, so onLoadScene
		// must load it again before the next use.
		mADHDTexture.unload();
	}
}
