/*
 * Holds the built structures in a singleton, keyed by their angle, and rebuilds them from the
 * database at start. Each row's id picks the class: 0 gives a grow house, 5 a radar, 6 to 8 a weed
 * field, and anything else a resource building. Every building goes into the map and the full
 * list, and weed fields also go into a separate field list. Remove and move take a building out of
 * all three and differ only in the call made on it.
 */
package com.obvetro.managers;

import android.database.Cursor;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.buildings.Building;
import com.obvetro.buildings.GrowHouse;
import com.obvetro.buildings.RadarBuilding;
import com.obvetro.buildings.ResourceBuilding;
import com.obvetro.buildings.WeedField;

import java.util.ArrayList;
import java.util.HashMap;

public class BuildingManager {
	
	private static final BuildingManager INSTANCE = new BuildingManager();
	public HashMap<Integer, Building> buildingMap = new HashMap<Integer, Building>(); 
	public ArrayList<Building> buildingList = new ArrayList<Building>();
	public ArrayList<Building> fieldList = new ArrayList<Building>();
	DatabaseManager mDB;
	
	public BuildingManager(){
		mDB = ResourceManager.mDB;
		// The building sound effects are loaded here, so they load when the singleton instance is
		// built.
		SFXManager.loadBuildingFX();
	}
	
	public static BuildingManager getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Rows go through addBuilding in cursor order, so each loaded building also runs the tutorial
	 * check.
	 */
	public void initializeBuildings(){
		Cursor c = mDB.getBuiltHouses();
		if (c.moveToFirst()) {
			while (c.isAfterLast() == false) {
				addBuilding(c.getInt(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("angle")));
				c.moveToNext();
			}
		}
		c.close();
	}
	
	public void addBuilding(int houseId, int houseAngle){
		// Buildings are keyed by angle, so two rows with the same angle leave only the later one
		// in the map while both stay in the lists. For example, id 7 at angle 90 stores a weed
		// field under 90 and also appends it to the field list.
		switch (houseId){
		case 0:
			buildingMap.put(houseAngle, new GrowHouse(houseId, houseAngle));
			break;
		case 1:
			buildingMap.put(houseAngle, new ResourceBuilding(houseId, houseAngle));
			break;
		case 2:
			buildingMap.put(houseAngle, new ResourceBuilding(houseId, houseAngle));
			break;			
		case 3:
			buildingMap.put(houseAngle, new ResourceBuilding(houseId, houseAngle));
			break;
		case 4:
			buildingMap.put(houseAngle, new ResourceBuilding(houseId, houseAngle));
			break;
		case 5:
			buildingMap.put(houseAngle, new RadarBuilding(houseId, houseAngle));
			break;
		case 6:
			buildingMap.put(houseAngle, new WeedField(houseId, houseAngle));
			fieldList.add(buildingMap.get(houseAngle));
			break;
		case 7:
			buildingMap.put(houseAngle, new WeedField(houseId, houseAngle));
			fieldList.add(buildingMap.get(houseAngle));
			break;
		case 8:
			buildingMap.put(houseAngle, new WeedField(houseId, houseAngle));
			fieldList.add(buildingMap.get(houseAngle));
			break;
			
		// Default Catch All Resource Building
		default: 
			buildingMap.put(houseAngle, new ResourceBuilding(houseId, houseAngle));
			break;
		}
		AchievementManager.getInstance().tutorialCheck(0);
		buildingList.add(buildingMap.get(houseAngle));
	}
	
	public void removeBuilding(int houseAngle){
		// The removals need the map entry, so the lists and the building are handled before the
		// map entry is dropped. The angle must be present.
		buildingList.remove(buildingMap.get(houseAngle));
		fieldList.remove(buildingMap.get(houseAngle));
		buildingMap.get(houseAngle).deleteHouse();
		buildingMap.remove(houseAngle);
	}

	/**
	 * Takes the building out of the same three collections as removeBuilding, but calls
	 * destroyHouseMove instead of deleteHouse; the angle must be present or the call throws.
	 */
	public void moveBuilding(int houseAngle) {
		buildingList.remove(buildingMap.get(houseAngle));
		fieldList.remove(buildingMap.get(houseAngle));
		buildingMap.get(houseAngle).destroyHouseMove();
		buildingMap.remove(houseAngle);		
	}
}
