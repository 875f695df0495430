/*
 * A single shared pool that builds asteroids on demand from one texture and parks each returned
 * asteroid through its recycle method.
 */
package com.obvetro.asteroids;

import com.obvetro.managers.ResourceManager;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.adt.pool.GenericPool;

public class AsteroidPool extends GenericPool<Asteroid> {
    private static final AsteroidPool INSTANCE = new AsteroidPool();
    /**
     * Read when the pool instance is created, so the texture must already be in
     * ResourceManager.inMap by then.
     */
    private ITiledTextureRegion mTexture = ResourceManager.inMap.get("asteroid.png");

    public static AsteroidPool getInstance() {
        return INSTANCE;
    }

    @Override
    protected Asteroid onAllocatePoolItem() {
        return new Asteroid(mTexture);
    }

    @Override
    protected void onHandleRecycleItem(final Asteroid pItem) {
        pItem.recycle();
    }
}
