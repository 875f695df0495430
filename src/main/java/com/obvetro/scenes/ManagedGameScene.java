/*
 * Base for scenes that load in queued steps behind a loading screen. onLoadingScreenLoadAndShown
 * builds a black scene holding a background sprite, an animated sprite and a text, all placed from
 * the re-centred camera. onLoadScene registers a handler and then calls onLoadLevel, where
 * subclasses can queue LoadingRunnable steps with addLoadingStep. On each later update the handler
 * advances the animation one tile and runs and removes the first step, and sets isLoaded when the
 * queue empties. Disposal of the loading screen and the scene's contents is posted to the update
 * thread.
 */
package com.obvetro.scenes;

import com.obvetro.managers.LoadingRunnable;
import com.obvetro.managers.ResourceManager;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public abstract class ManagedGameScene extends ManagedScene {
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private int frameCount = 0;
	/**
	 * frameCount holds this sprite's tile count, and currentFrame is the tile shown, wrapping back
	 * to 0.
	 */
	private AnimatedSprite mLoadingSprite;
	private int currentFrame = 0;
	private Scene mLoadingScene;
	ArrayList<LoadingRunnable> mLoadingSteps = new ArrayList<LoadingRunnable>();
	/**
	 * Counts every step added; the handler does not decrease it as steps run.
	 */
	public float mLoadingStepsTotal = 0;
	public Text mLoadingText;

	

	/**
	 * The argument is the minimum time in seconds the loading screen stays up; the no-argument
	 * constructor uses 0.01.
	 */
	public ManagedGameScene(float pLoadingScreenMinimumSecondsShown) {
		super(pLoadingScreenMinimumSecondsShown);
	}

	public void addLoadingStep(LoadingRunnable pLoadingStep) {
		mLoadingSteps.add(pLoadingStep);
		mLoadingStepsTotal += 1;
	}


	public ManagedGameScene() {
		this(0.01f);
	}

	@Override
	public void onHideScene() {
	}

	@Override
	public Scene onLoadingScreenLoadAndShown() {
		ResourceManager.getEngine().DisableFixedStep();
		// The camera is centred directly at half its size before anything is built, so the sprites
		// placed at its centre land in the middle of the screen.
		ResourceManager.getCamera().setCenterDirect(
				ResourceManager.getInstance().cameraWidth / 2f,
				ResourceManager.getInstance().cameraHeight / 2f);

		mLoadingScene = new Scene();
		mLoadingScene.setBackground(new Background(0, 0, 0));
		
		
		Sprite mLoadingBGR = new Sprite(ResourceManager.getCamera().getCenterX(), ResourceManager.getCamera().getCenterY(), ResourceManager.mnMap.get("loadingleafs.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		
		mLoadingSprite = new AnimatedSprite(ResourceManager.getCamera().getCenterX(), ResourceManager.getCamera().getCenterY(), ResourceManager.mnMap.get("load.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		frameCount = mLoadingSprite.getTileCount();
		// The text is centred horizontally and placed one line height above the bottom edge:
		// centerY - cameraHeight/2 + lineHeight. It holds up to 300 characters.
		mLoadingText = new Text(ResourceManager.getCamera().getCenterX(), ResourceManager.getCamera().getCenterY() - ResourceManager.getInstance().cameraHeight/2f + ResourceManager.LoadingFont.getLineHeight(), ResourceManager.LoadingFont, "Loading Weed & Planet", 300,
				ResourceManager.getInstance().engine.getVertexBufferObjectManager());
		
		mLoadingScene.attachChild(mLoadingBGR);
		mLoadingScene.attachChild(mLoadingSprite);
		mLoadingScene.attachChild(mLoadingText);
		return mLoadingScene;
	}

	@Override
	public void onLoadingScreenUnloadAndHidden() {
		// The loading scene is disposed on the update thread. The loading atlas is unloaded only
		// if it exists.
		ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingScene.setBackground(null);
                    mLoadingScene.detachChildren();
                    mLoadingScene.dispose();
                    mLoadingScene = null;
					if (ResourceManager.getInstance().Loading_Atlas!=null) {
						ResourceManager.getInstance().Loading_Atlas.unload();
					}
                }
            });
	}

	@Override
	public void onLoadScene() {
		// for internal use:
		willHandle_isLoaded = false;
		// The handler is registered before onLoadLevel, so steps queued there run one per update
		// from the next update onward. If no step is ever queued, the handler does nothing and
		// never sets isLoaded.
		ResourceManager.getInstance().engine
				.registerUpdateHandler(mLoadingStepsHandler);

		onLoadLevel();
	}

	@Override
	public void onShowScene() {
	}

	@Override
	public void onUnloadScene() {
		// The scene's children, modifiers, touch areas and update handlers are cleared on the
		// update thread rather than at once.
		ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				ManagedGameScene.this.detachChildren();
				ManagedGameScene.this.clearEntityModifiers();
				ManagedGameScene.this.clearTouchAreas();
				ManagedGameScene.this.clearUpdateHandlers();
			}
		});

	}

	public abstract void onLoadLevel();

	// ---------------------------------------------------------------------
	// LOADING RUNNABLES
	// ---------------------------------------------------------------------

	public IUpdateHandler mLoadingStepsHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			
			if (!mLoadingSteps.isEmpty()) {
				// One tile per step: with 4 tiles, the steps show tiles 1, 2, 3, 0, 1 and so on.
				currentFrame++;
				if (currentFrame < frameCount){
					mLoadingSprite.setCurrentTileIndex(currentFrame);
			    } else {
					currentFrame = 0;
					mLoadingSprite.setCurrentTileIndex(currentFrame);
				}
				// The step runs before it is removed, so a step that throws stays at the head of
				// the queue.
				mLoadingSteps.get(0).run();
				mLoadingSteps.remove(0);
				// isLoaded becomes true only after the last step has run, and the handler then
				// unregisters itself. Until then it stays false, which keeps the SceneManager
				// loading screen up.
				if (mLoadingSteps.isEmpty()) {
					isLoaded = true;
					ResourceManager.getInstance().engine
							.unregisterUpdateHandler(this);
				} else {
					isLoaded = false;
				}
			}
		}

		@Override
		public void reset() {
		}
	};
}
