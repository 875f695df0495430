/*
 * Shows the inventory from the database as a slide-in panel of up to four item tiles at a time,
 * with paging and sell controls. onLoadLayer builds the dimmed backdrop, panel sprite and buttons
 * once, and onShowLayer starts the slide-in after a few frames. When the slide-in finishes,
 * createItems fills the current page, and paging or selling rebuilds it. onHideLayer slides the
 * panel out; when that finishes, the panel is disposed and SceneManager hides the layer.
 */
package com.obvetro.layersUI;

import android.database.Cursor;

import com.obvetro.buttons.TileButton;
import com.obvetro.elements.WeedStation;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.layersUI.elements.WeedStationItem;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseExponentialOut;

public class WeedStationLayer extends ManagedLayer {

	/**
	 * A single shared instance, so every field below holds state that lasts across each time the
	 * layer is shown.
	 */
	private static final WeedStationLayer INSTANCE = new WeedStationLayer();
	/**
	 * Set after any sale that earned money; onHideLayer then sets WeedStation's mIsSelling flag.
	 */
	boolean mIsSold = false;

	private static final float mCameraHeight = ResourceManager.getInstance().cameraHeight;
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;

	private static Sprite mBGR;

	ArrayList<WeedStationItem> itemList = new ArrayList<WeedStationItem>();

	private int mIndex;

	/**
	 * A 4 by 1 grid, so each page holds at most four inventory rows; mIndex always moves by the
	 * same 4.
	 */
	private final int mCOLUMNS = 4;
	private final int mROWS = 1;
	/**
	 * Taken from the pack image width; it sets the horizontal step between tiles and the row step.
	 */
	private final int mTILE_DIMENSION = (int) ResourceManager.uiMap.get("iweedpack.png").getWidth();
	private final int mTILE_PADDING = (int) (10 * ResourceManager.mScale);

	/**
	 * Cursor position of the next row to place; it starts at the page index and goes up once per
	 * tile placed.
	 */
	int mCount;
	int mStart;
	int mFinish;

	// These are for animating the BGR for falling in or out.
	IEntityModifier.IEntityModifierListener listener;
	IEntityModifier.IEntityModifierListener inListener;

	MoveYModifier slideIn;
	MoveYModifier slideOut;

	Cursor mCursor;

	private float mInitialX;
	private float mInitialY;

	// Buttons
	TileButton mClose;
	TileButton mSell;
	TileButton mCancel;
	TileButton mForward;
	TileButton mBack;
	TileButton mSellAll;

	public static WeedStationLayer getInstance() {
		return INSTANCE;
	}

	public WeedStationLayer() {
		mIndex = 0;

		// Runs when slideOut ends. The panel is torn down on the update thread so the engine is
		// not changing the scene while it draws it.
		listener = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mBGR.clearEntityModifiers();
						mBGR.detachChildren();
						mBGR.dispose();
					}
				});
				SceneManager.getInstance().hideLayer();
			}
		};

		// Runs when slideIn ends, so the tiles are built only after the panel is in place.
		inListener = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				createItems(mIndex);
			}
		};

		// Drops the panel from Y 0 to the middle of the screen in half a second.
		slideIn = new MoveYModifier(0.5f, 0, ResourceManager.getInstance().cameraHeight / 2, inListener);
		// Moves the panel from plus to minus half its height in 0.3 seconds, which puts it below
		// the bottom edge.
		slideOut = new MoveYModifier(0.3f, (ResourceManager.uiMap.get("bgr.png").getHeight()) / 2, -(ResourceManager.uiMap.get("bgr.png").getHeight() / 2), listener);

	}

	@Override
	public void onHideLayer() {
		mBGR.registerEntityModifier(slideOut);
		if (mIsSold) {
			WeedStation.getInstance().mIsSelling = true;
		}
	}

	@Override
	public void onLoadLayer() {
		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mBongUI, false);

		// The backdrop, panel and buttons are built only on the first load; later loads just play
		// the sounds.
		if (!mHasLoaded) {
			mHasLoaded = true;

			final Rectangle fadableBGRect = new Rectangle(ResourceManager.getInstance().cameraWidth / 2, ResourceManager.getInstance().cameraHeight / 2, ResourceManager
					.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, ResourceManager.getActivity().getVertexBufferObjectManager());
			// A black rectangle at 50% alpha that covers the whole camera and dims the scene
			// behind the panel.
			fadableBGRect.setColor(0f, 0f, 0f, 0.5f);
			attachChild(fadableBGRect);

			mBGR = new Sprite(0, 0, ResourceManager.uiMap.get("bgr.png"), ResourceManager.getActivity().getVertexBufferObjectManager());
			// Starts above the top of the screen, ready for slideIn.
			mBGR.setPosition(mCameraWidth / 2, -mBGR.getHeight());

			final Sprite titleSprite = new Sprite((mBGR.getWidth() / 2), (mBGR.getHeight() - (70 * ResourceManager.mScale)), ResourceManager.uiMap.get("weedtitle.png"),
					ResourceManager.getActivity().getVertexBufferObjectManager());
			mBGR.attachChild(titleSprite);

			addButtons();
			attachChild(mBGR);
		}
	}

	@Override
	public void onShowLayer() {
		// Waits until the third update before it starts slideIn, then removes itself so the
		// modifier is registered once.
		mBGR.registerUpdateHandler(new IUpdateHandler() {
			int counter = 0;

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				counter++;
				if (counter > 2) {
					mBGR.registerEntityModifier(slideIn);
					mBGR.unregisterUpdateHandler(this);
				}
			}
		});
	}

	@Override
	public void onUnloadLayer() {
	}

	private void addButtons() {

		final float forwardX = mBGR.getWidth() - (ResourceManager.uiMap.get("next.png").getWidth() / 2) - (mTILE_PADDING * 6.4f);
		final float forwardY = mBGR.getHeight() / 2;
		final ITiledTextureRegion forwardRegion = ResourceManager.uiMap.get("next.png");
		mForward = new TileButton(forwardX, forwardY, forwardRegion) {
			@Override
			public void onClick() {
				// Moves to the next page of four and rebuilds it on the update thread. The touch
				// area is only registered while createItems finds more rows past this page.
				mIndex += 4;
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						createItems(mIndex);
					}
				});
			}
		};

		final float backHalfWidth = ResourceManager.uiMap.get("back.png").getWidth() / 2;
		final float backX = (backHalfWidth + (mTILE_PADDING * 6));
		final float backY = mBGR.getHeight() / 2;
		final ITiledTextureRegion backRegion = ResourceManager.uiMap.get("back.png");
		mBack = new TileButton(backX, backY, backRegion) {
			@Override
			public void onClick() {
				mIndex -= 4;
				ResourceManager.getActivity().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						createItems(mIndex);
					}
				});
			}
		};
		mBGR.attachChild(mBack);
		mBGR.attachChild(mForward);

		final ITiledTextureRegion closeRegion = ResourceManager.uiMap.get("close.png");
		mClose = new TileButton(0, 0, closeRegion) {
			@Override
			public void onClick() {
				SceneManager.getInstance().mCurrentLayer.onHideLayer();
			}
		};

		// The close button sits at the top-right corner of the panel, 55 scaled units below its
		// top edge.
		mClose.setPosition(mBGR.getWidth() - mClose.getWidth(), mBGR.getHeight() - (55 * ResourceManager.mScale));

		final ITiledTextureRegion sellRegion = ResourceManager.uiMap.get("isell.png");
		mSell = new TileButton(0, 0, sellRegion) {
			@Override
			public void onClick() {
				sellItems();
			}
		};
		
		final ITiledTextureRegion sellAllRegion = ResourceManager.uiMap.get("isellall.png");
		mSellAll = new TileButton(0, 0, sellAllRegion) {
			@Override
			public void onClick() {
				sellAllItems();
			}
		};

		final ITiledTextureRegion cancelRegion = ResourceManager.uiMap.get("icancel.png");
		mCancel = new TileButton(0, 0, cancelRegion) {
			@Override
			public void onClick() {
				SceneManager.getInstance().mCurrentLayer.onHideLayer();
			}
		};

		mBGR.attachChild(mClose);
		mBGR.attachChild(mSell);
		mBGR.attachChild(mSellAll);
		mBGR.attachChild(mCancel);

		// Cancel, Sell and Sell All sit in one row at a quarter, a half and three quarters of the
		// panel width.
		mSell.setPosition(mBGR.getWidth() / 2, 65 * ResourceManager.mScale);
		mCancel.setPosition(mBGR.getWidth() * 0.25f, mSell.getY());
		mSellAll.setPosition(mBGR.getWidth() * 0.75f, mSell.getY());

		registerTouchArea(mClose);
		registerTouchArea(mSell);
		registerTouchArea(mSellAll);
		registerTouchArea(mCancel);

		// Position of the first tile. The Y is the panel center raised by half a pack height,
		// minus 12 scaled units.
		mInitialX = 259 * ResourceManager.mScale;
		final float centerY = mBGR.getHeight() / 2;

		mInitialY = ((centerY + (ResourceManager.uiMap.get("iweedpack.png").getHeight() / 2)) - (12 * ResourceManager.mScale));
	}

	/**
	 * The parameter hides the field of the same name, so callers pass the page start. Example:
	 * with 6 inventory rows and index 4, rows 4 and 5 are placed, Forward is disabled because 6 is
	 * not greater than 8, and Back is enabled because 4 is greater than 0.
	 */
	private void createItems(int mIndex) {
		mCursor = ResourceManager.mDB.getInventory();

		// Old tiles are dropped first, so a rebuild at the same index shows counts updated by a
		// sale.
		removeCurrentItems();

		float currentX = mInitialX;
		float currentY = mInitialY;

		int counter = 0;
		int tileCount = mCursor.getCount();
		mCount = mIndex + 0;

		// With an empty inventory no tiles are placed and the paging buttons keep their previous
		// state, but the cursor is still closed.
		if (tileCount != 0) {
			for (int r = 0; r < mROWS; r++) {
				for (int c = 0; c < mCOLUMNS; c++) {
					if ((tileCount > mCount) && (mIndex + 4 >= mCount)) {
						mCursor.moveToPosition(mCount);
						final int mID = mCursor.getInt(mCursor.getColumnIndex("_id"));

						// Each tile starts far below the panel, at camera height plus 400 scaled
						// units in panel coordinates.
						final WeedStationItem item = new WeedStationItem(this, mID, currentX, ResourceManager.getInstance().cameraHeight + (400*ResourceManager.mScale));

						// The delay grows by 0.2 seconds per tile (0, 0.2, 0.4, 0.6), so the tiles
						// slide into place one after another.
						final SequenceEntityModifier sequenceModifier = new SequenceEntityModifier(new DelayModifier(counter * 0.2f), new MoveYModifier(0.5f, item.getY(),
								currentY, EaseExponentialOut.getInstance()));
						item.registerEntityModifier(sequenceModifier);

						mBGR.attachChild(item);

						itemList.add(item);

						// Each next tile steps right by the tile width minus 10 scaled units, so
						// neighbouring tiles overlap slightly.
						currentX = (mTILE_DIMENSION + currentX) - (10 * ResourceManager.mScale);
						counter++;
						mCount++;
					}
				}
				// Resets X and lowers Y for the next row; with a single row this only changes
				// local values.
				currentX = mInitialX;
				currentY -= mTILE_DIMENSION + mTILE_PADDING;
			}
			// Forward is live only when rows remain beyond the four on this page.
			if (tileCount > mIndex + 4) {
				registerTouchArea(mForward);
				mForward.setEnabled(true);
			} else {
				unregisterTouchArea(mForward);
				mForward.setEnabled(false);
			}
			if (mIndex > 0) {
				registerTouchArea(mBack);
				mBack.setEnabled(true);
			} else {
				unregisterTouchArea(mBack);
				mBack.setEnabled(false);
			}
		}
		mCursor.close();
	}

	private void removeCurrentItems() {

		// Touch is unregistered before each tile is detached, so removed tiles no longer take
		// input.
		for (final WeedStationItem curItem : itemList) {
			curItem.unregisterTouch();
			curItem.detachSelf();

		}
		itemList.clear();
	}
	
	private void sellAllItems() {
		int totalProfit = 0;
		
		for (final WeedStationItem curItem : itemList) {
			// Adds up the amount each visible tile returns from sellAll; only the tiles on the
			// current page are sold.
			totalProfit += curItem.sellAll();
		}
		if (totalProfit > 0) {
			GameManager.showToast("You've just earned $" + String.valueOf(totalProfit) + "!");
			createItems(mIndex);
			mIsSold = true;
			SFXManager.playSFX(SFXManager.mSell, false);
			// A successful Sell All also closes the panel, which starts slideOut.
			onHideLayer();
		} else {
			SFXManager.playSFX(SFXManager.mError, false);
			GameManager.showToast("Are you selling or smoking, man?");
		}
	}
	

	private void sellItems() {
		int totalProfit = 0;
		
		for (final WeedStationItem curItem : itemList) {
			// Same as sellAllItems, but it uses each tile's sellItem and leaves the panel open
			// after a sale.
			totalProfit += curItem.sellItem();
		}
		if (totalProfit > 0) {
			GameManager.showToast("You've just earned $" + String.valueOf(totalProfit) + "!");
			createItems(mIndex);
			mIsSold = true;
			SFXManager.playSFX(SFXManager.mSell, false);
		} else {
			SFXManager.playSFX(SFXManager.mError, false);
			GameManager.showToast("Are you selling or smoking, man?");
		}

	}
}
