/*
 * Shows the achievement overlay: a dimmed screen with a panel sprite that slides in, holds one
 * swappable content entity and slides out. onLoadLayer builds the dim rectangle and the panel and
 * loads an AchievementList into it. onShowLayer marks achievements as seen and starts the slide-in
 * a few frames later. onHideLayer starts the slide-out, and its listener detaches the panel and
 * asks SceneManager to hide the layer. The panel and its current content are static, so all
 * instances share them.
 */
package com.obvetro.achievements;

import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class LayerAchievement extends ManagedLayer{
    private static Sprite mBGR;
    private static final LayerAchievement INSTANCE = new LayerAchievement();

    public static LayerAchievement getInstance() { return INSTANCE; }
    /**
     * The value is copied when the layer is constructed, so later step changes are not seen here.
     */
    int mTask = AchievementManager.getInstance().mTask;

    DatabaseManager mDB;
    static Entity mCurrentEntity;
    static Entity mNextEntity;

    private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;

    public LayerAchievement(){
        mDB = ResourceManager.getActivity().mDB;

    }
    IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            // The detach is posted to the engine's update thread, while hideLayer is requested
            // right away.
            ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    mBGR.clearEntityModifiers();
                    mBGR.detachChildren();
                    mBGR.detachSelf();
                }
            });
            SceneManager.getInstance().hideLayer();
        }

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

        }
    };

    /**
     * Moves the panel from y 0 to the camera's vertical center plus cameraBottom over 0.5 seconds.
     */
    MoveYModifier slideIn = new MoveYModifier(0.5f, 0, (ResourceManager.getInstance().cameraHeight / 2f) + ResourceManager.getInstance().cameraBottom);
    /**
     * Moves the panel from half the tv.png height to minus that height over 0.3 seconds, then
     * calls listener.
     */
    MoveYModifier slideOut = new MoveYModifier(0.3f, ResourceManager.uiMap.get("tv.png").getHeight() / 2f, ( - ResourceManager.uiMap.get("tv.png").getHeight() / 2f), listener);

    @Override
    public void onHideLayer() {
        mBGR.registerEntityModifier(slideOut);
    }

    @Override
    public void onLoadLayer() {
        SFXManager.musicInBGR();
        SFXManager.playSFX(SFXManager.mNotification, false);
        // The inherited mHasLoaded flag means the overlay is built only on the first load, while
        // the sounds play on every load.
        if(!mHasLoaded){
            mHasLoaded = true;

            Rectangle fadableBGRect = new Rectangle(ResourceManager.getInstance().cameraWidth / 2f, ResourceManager.getInstance().cameraHeight / 2f, ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getActivity().getVertexBufferObjectManager());
            fadableBGRect.setColor(0, 0, 0, 0.5f);
            attachChild(fadableBGRect);

            mBGR = new  Sprite(0.0f, 0.0f,  ResourceManager.uiMap.get("tv.png"), ResourceManager.getActivity().getVertexBufferObjectManager() );
            mBGR.setPosition(mCameraWidth / 2f, - mBGR.getHeight() );

            loadDisplay(new AchievementList(this));
            attachChild(mBGR);

        }
    }

    @Override
    public void onShowLayer() {
        AchievementManager.getInstance().mNew = false;
        // Wait a few frames before sliding the panel in
        mBGR.registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                // The slide-in starts on the third update after showing, not on the first frame.
                counter++;
                if(counter > 2) {
                    mBGR.registerEntityModifier(slideIn);
                    mBGR.unregisterUpdateHandler(this);
                }
            }

            @Override
            public void reset() {}
            int counter = 0;
        });

    }

    @Override
    public void onUnloadLayer() {

    }

    /**
     * The old content is disposed later on the update thread, while the new one is attached at
     * once, centered in the panel and raised by 15 times mScale.
     */
    public void loadDisplay(Entity newEntity){
        hideEntity(mCurrentEntity);
        showEntity(newEntity);
    }
    public void showEntity(Entity entity){
        entity.setPosition(mBGR.getWidth() / 2f, mBGR.getHeight() / 2f + (15f * ResourceManager.mScale) );
        mBGR.attachChild(entity);
        mCurrentEntity = entity;
    }

    public void hideEntity(final Entity e){
        if(e != null){
            ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    e.clearEntityModifiers();
                    e.detachSelf();
                    e.dispose();
                }
            });
        }
    }
}
