/*
 * Keeps one shared pool of Explosion objects built on the "flames.png" tiled texture. New items
 * are allocated when the pool runs dry, and each item handed back is reset through its own recycle
 * method.
 */
package com.obvetro.asteroids;

import com.obvetro.managers.ResourceManager;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.adt.pool.GenericPool;

public class ExplosionPool extends GenericPool<Explosion> {

	/**
	 * Created when the class loads, so the texture must already be in ResourceManager.inMap when
	 * the pool is first touched.
	 */
	private static final ExplosionPool INSTANCE = new ExplosionPool();

	private ITiledTextureRegion mTexture;

	public ExplosionPool() {
		mTexture = ResourceManager.inMap.get("flames.png");
	}

	// Getters and setters
	// ===========================================================
	public static ExplosionPool getInstance() {
		return INSTANCE;
	}

	// Methods from SuperClass/Interfaces
	// ===========================================================
	@Override
	protected Explosion onAllocatePoolItem() {
		return new Explosion(mTexture);
	}
	
    @Override
    protected void onHandleRecycleItem(Explosion pItem) {
        pItem.recycle();
    }
}
