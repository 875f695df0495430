/*
 * Lays out database rows as a paged three-by-three grid of item buttons on a frame with back and
 * forward buttons. Subclasses supply the cursor through getDBCursor and the tile type through
 * setItemButton. createTiles builds one button per row from mIndex onward, sets its lock state
 * from that row and registers it as a touch area on the shared building scene. Paging moves mIndex
 * by nine and rebuilds the page, removing the previous tiles first. The cursor stays open until
 * the grid is detached.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.buttons.GrowButton;
import com.obvetro.layersUI.BaseBuildingLayer;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.XPLevelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseGridList extends Entity {

	private final int mCOLUMNS = 3;
    private final int mROWS = 3;
    private final int mTILE_DIMENSION = (int) (94 * ResourceManager.mScale);
    private final int mTILE_PADDING = (int) (8 * ResourceManager.mScale);
	
    private float mInitialX;
    private float mInitialY;
    private int mIndex = 0;
    public int mID;
    public int mAngle;
    /**
     * Absolute cursor position of the next row to place; after a full page it is one past the last
     * tile.
     */
    int mCount;

    Sprite BG;
    GrowButton mForward;
    GrowButton mBack;

    Cursor mCursor;
    Scene mScene;

    ArrayList<BaseItemButton> itemList = new ArrayList<BaseItemButton>();

    private HashMap<String, ITiledTextureRegion> itemMap;

	public BaseGridList(int id, int angle, HashMap<String, ITiledTextureRegion> iMap) {
		// mScene and mCursor are set before initLayout because createTiles registers touch areas
		// on the scene and reads the cursor. getDBCursor is a subclass method, and it runs here
		// before the subclass's own fields are set.
		mScene = setCurrentScene();
		itemMap =  iMap;
		mCursor = getDBCursor(id);
		mID = id;
		mAngle = angle;
		initLayout();
	}

	public BaseGridList(HashMap<String, ITiledTextureRegion> iMap) {
		mScene = setCurrentScene();
		itemMap =  iMap;
		// This constructor leaves mID and mAngle at 0 and always asks for ID 0.
		mCursor = getDBCursor(0);
		initLayout();
	}

	private void initLayout() {
		BG = new Sprite(0, 0 * ResourceManager.mScale, ResourceManager.uiMap.get("frame.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
		attachChild(BG);
		BG.setY(BG.getY() - 30 * ResourceManager.mScale);
		BG.setAlpha(0);

		mForward = new GrowButton (BG.getWidth() - ResourceManager.uiMap.get("next.png").getWidth() / 2 - 2 * mTILE_PADDING, BG.getHeight()/2, ResourceManager.uiMap.get("next.png")) {
			@Override
			public void onClick() {
				// mIndex changes at once, but the rebuild that detaches and attaches tiles runs on
				// the engine's update thread.
				mIndex += (mROWS * mCOLUMNS);
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						createTiles(mIndex);
					}
				});
			}
		};

		mBack = new GrowButton (ResourceManager.uiMap.get("back.png").getWidth() / 2 + 2 * mTILE_PADDING, BG.getHeight()/2, ResourceManager.uiMap.get("back.png")) {
			@Override
			public void onClick() {
				mIndex -= (mROWS * mCOLUMNS);
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						createTiles(mIndex);
					}
				});
			}
		};
		BG.attachChild(mBack);
		BG.attachChild(mForward);

		// centre of the top-left tile of the grid
		mInitialX = (BG.getWidth() / 2) - (((mTILE_DIMENSION + mTILE_PADDING) * mCOLUMNS / 2.0f)) + ((mTILE_DIMENSION + mTILE_PADDING) / 2.0f);
		// At scale 1 the stride is 94 + 8 = 102, so for a frame of width W and height H, mInitialX
		// is W/2 - 153 + 51 = W/2 - 102 and mInitialY is H/2 + 102; rows then step down by
		// lowering Y.
		mInitialY = (BG.getHeight() / 2) + (((mTILE_DIMENSION + mTILE_PADDING) * mROWS / 2.0f)) -((mTILE_DIMENSION + mTILE_PADDING) / 2.0f);

		createTiles(mIndex);
		this.setScale(0);
	}

	abstract BaseItemButton setItemButton(int currentTileLevel, float tempX, float tempY, float width, float height, ITiledTextureRegion texture, VertexBufferObjectManager manager, HashMap<String, ITiledTextureRegion> itemMap);
	abstract Cursor getDBCursor(int mID);

	public Entity getEntity () {
		return this;
	}

	private void createTiles(int index) {
		removeCurrentItems();
		float currentX = mInitialX, currentY = mInitialY;
		int maxTiles = mCursor.getCount();
		// Example with 20 rows: index 9 places rows 9 to 17, while index 18 places only rows 18
		// and 19 and leaves the other slots empty.
		mCount = 0 + index;
		for (int j = 0; j < mROWS; j++) {
			for (int i = 0; i < mCOLUMNS; i++) {
				if (maxTiles > mCount && index + (mROWS*mCOLUMNS) >= mCount) {
					mCursor.moveToPosition(mCount);
					int tempID = mCursor.getInt(mCursor.getColumnIndex("_id"));

					BaseItemButton currentItem = setItemButton(tempID, currentX, currentY, mTILE_DIMENSION, mTILE_DIMENSION, ResourceManager.uiMap.get("square.png"), ResourceManager.getEngine().getVertexBufferObjectManager(), itemMap);
					// The lock columns are read from the row just moved to, so this call must
					// follow moveToPosition.
					currentItem.setItemLocked(isItemLocked());
					currentItem.setScale(0);
					// Tiles pop in one after another: the nth tile on the page waits 0.1 s times
					// n, then grows from 0 to 1 over 0.2 s.
					currentItem.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f *(mCount-index)), new ScaleModifier(0.2f, 0, 1)));
					BG.attachChild(currentItem);
					mScene.registerTouchArea(currentItem);
					itemList.add(currentItem);

					currentX += mTILE_DIMENSION + mTILE_PADDING;
					mCount++;
				}
			}
			currentX = mInitialX;
			currentY -= mTILE_DIMENSION + mTILE_PADDING;
		}
		// Forward is live only if rows remain past this page: with 20 rows, index 9 enables it (20
		// > 18) and index 18 disables it.
		if (maxTiles>(index + (mROWS * mCOLUMNS))) {
			mScene.registerTouchArea(mForward);
			mForward.setEnabled(true);
		} else {
			mScene.unregisterTouchArea(mForward);
			mForward.setEnabled(false);
		}
		if (index>0) {
			mScene.registerTouchArea(mBack);
			mBack.setEnabled(true);
		} else {
			mScene.unregisterTouchArea(mBack);
			mBack.setEnabled(false);
		}
	}

    public void removeCurrentItems() {
        Iterator<BaseItemButton> it = itemList.iterator();
        while (it.hasNext()) {
            BaseItemButton currentItem = it.next();
            mScene.unregisterTouchArea(currentItem);
            currentItem.detachSelf();

        }
        itemList.clear();
    }

    private int isItemLocked () {
		boolean bldg = ResourceManager.mDB.isHouseBuilt(mCursor.getInt(mCursor.getColumnIndex("bldg")));
		if (mCursor.getInt(mCursor.getColumnIndex("locked")) <= XPLevelManager.getInstance().mLevel && bldg) {
			return 0; 	//return 0 if unlocked
		}
		return 1;		//return 1 if locked
	}

    private Scene setCurrentScene() {

    	return BaseBuildingLayer.mScene;

    }

	@Override
	public void onDetached() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDetached();
	}
}
