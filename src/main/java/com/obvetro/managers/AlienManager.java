/*
 * Keeps the hired aliens in a singleton, rebuilding them from the database and creating one object
 * per row, stored under the row's key. Each alien is held both in a map by key and in a list, and
 * add and remove keep the two in step, while refresh walks the list. The database handle is copied
 * from ResourceManager when the singleton is created.
 */
package com.obvetro.managers;

import android.database.Cursor;

import com.obvetro.aliens.Alien;
import com.obvetro.aliens.AlienEntertainerBase;
import com.obvetro.aliens.AlienVisitorBase;
import com.obvetro.aliens.AlienWorkerBase;

import java.util.ArrayList;
import java.util.HashMap;

public class AlienManager {
	
	private static final AlienManager INSTANCE = new AlienManager();
	public HashMap<Integer, Alien> alienMap = new HashMap<Integer, Alien>(); 
	public ArrayList<Alien> alienList = new ArrayList<Alien>();
	DatabaseManager mDB;
	
	public AlienManager(){
		mDB = ResourceManager.mDB;
	}
	
	public static AlienManager getInstance(){
		return INSTANCE;
	}
	
	public void initializeAliens(){
		Cursor c = mDB.getHiredAliens();
		if (c.moveToFirst()) {
			while (c.isAfterLast() == false) {
				addAlien(c.getInt(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("key")));
				c.moveToNext();
			}
		}
		c.close();
	}
	
	public void addAlien(int alienId, int alienKey){
		// Ids 1 to 3 give a worker, 4 an entertainer, and 10, 11 and any other id a visitor; for
		// example, id 2 with key 7 stores a worker under 7.
		switch (alienId){
		case 1:
			alienMap.put(alienKey, new AlienWorkerBase(alienKey));
			break;
		case 2:
			alienMap.put(alienKey, new AlienWorkerBase(alienKey));
			break;
		case 3:
			alienMap.put(alienKey, new AlienWorkerBase(alienKey));
			break;
			
		case 4:
			alienMap.put(alienKey, new AlienEntertainerBase(alienKey));
			break;
			
		case 10:
			alienMap.put(alienKey, new AlienVisitorBase(alienKey));
			break;
		case 11:
			alienMap.put(alienKey, new AlienVisitorBase(alienKey));
			break;
			
		// Default Catch All Item
		default: 
			alienMap.put(alienKey, new AlienVisitorBase(alienKey));
			break;
		}
		// On a repeated key the map keeps only the newest object, while the list holds both.
		alienList.add(alienMap.get(alienKey));
	}
	
	/**
	 * The key must be present; an unknown key gives a null lookup and the delete call throws.
	 */
	public void removeAlien(int alienKey){
		alienList.remove(alienMap.get(alienKey));
		alienMap.get(alienKey).deleteAlien();
		alienMap.remove(alienKey);
	}

	public void refreshAliens() {
		// Refresh follows the list, so aliens refresh in the order they were added.
		for (int i = 0; i<alienList.size();i++){
			alienList.get(i).refreshThis();
		}
	}
}
