/*
 * Fills the grid for a weed building with one WeedItemButton per strain row returned for that
 * building's id. getDBCursor supplies the rows and setItemButton builds each button. The grid's
 * angle is passed to each button so that a clicked button can open WeedBuy for the right building.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;

import java.util.HashMap;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class WeedGridList extends BaseGridList {
	DatabaseManager mDB;
	
	public WeedGridList(int ID, int Angle, HashMap<String, ITiledTextureRegion> itemMap) {
		super(ID, Angle, itemMap);
	}

	@Override
	protected BaseItemButton setItemButton(int currentTileLevel, float tempX, float tempY,
			float width, float height, ITiledTextureRegion texture, VertexBufferObjectManager vbo,
			HashMap<String, ITiledTextureRegion> textureMap) {
		// mAngle is the building angle given to the constructor, and each button passes it on to
		// WeedBuy.
		return new WeedItemButton(mAngle,currentTileLevel, tempX, tempY, width, height,
                texture, vbo, textureMap);
	}

	@Override
	Cursor getDBCursor(int id) {
		// The shared database is stored in mDB and then queried for all strains of building id.
		mDB = ResourceManager.mDB;
		return mDB.getAllWeedsByBuilding(id);
	}
}
