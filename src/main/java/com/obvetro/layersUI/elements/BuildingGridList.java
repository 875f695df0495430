/*
 * Supplies the building catalogue to the shared grid list. Each tile becomes a BuildingItemButton,
 * and the rows come from the database's full house list.
 */
package com.obvetro.layersUI.elements;

import android.database.Cursor;

import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.ResourceManager;

import java.util.HashMap;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BuildingGridList extends BaseGridList {
	DatabaseManager mDB;
	
	
	public BuildingGridList(HashMap<String, ITiledTextureRegion> textureMap) {
		super(textureMap);
	}

	@Override
	protected BaseItemButton setItemButton(int currentTileLevel, float tempX,
			float tempY, float width, float height,
			ITiledTextureRegion texture,
			VertexBufferObjectManager vbo, HashMap<String, ITiledTextureRegion> textureMap) {
		// Each tile button opens a BuildingBuy panel for its id.
		return new BuildingItemButton(currentTileLevel, tempX, tempY, width, height, texture,
				vbo, textureMap);
	}
	

	@Override
	Cursor getDBCursor(int id){
	   ResourceManager.getInstance();
	   mDB = ResourceManager.mDB;
	   return mDB.getAllHouses();
	}
}
