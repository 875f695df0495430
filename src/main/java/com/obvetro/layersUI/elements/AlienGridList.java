/*
 * Fills the shared paged grid with every alien row from the database, making each tile an
 * AlienItemButton that opens the hire screen for its ID.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.managers.ResourceManager;

import java.util.HashMap;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AlienGridList extends BaseGridList {

	public AlienGridList (HashMap<String, ITiledTextureRegion> regionMap) {
		super(regionMap);
	}

	@Override
	protected BaseItemButton setItemButton(int currentTileLevel, float tempX, float tempY, float width, float height, ITiledTextureRegion texture, VertexBufferObjectManager manager, HashMap<String, ITiledTextureRegion> regionMap) {
		return new AlienItemButton(currentTileLevel, tempX, tempY, width, height, texture, manager, regionMap);
	}

	@Override
	Cursor getDBCursor(int ID) {
		return ResourceManager.mDB.getAllAliens();
	}

}
