/*
 * Keeps the planted weeds in memory in two public collections: a map keyed by angle and a list in
 * insertion order. initializeWeed fills both from the database rows of planted weeds. addWeed and
 * removeWeed keep the two collections in step, and refreshWeed calls refreshThis on every listed
 * weed.
 */
package com.obvetro.managers;

import android.database.Cursor;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.elements.Weed;

import java.util.ArrayList;
import java.util.HashMap;

public class WeedManager {
    // ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------
    private static final WeedManager INSTANCE = new WeedManager();

    public HashMap<Integer, Weed> weedMap = new HashMap<>();
    public ArrayList<Weed> weedList = new ArrayList<>();

    DatabaseManager mDB = ResourceManager.mDB;

    // Singleton
    public static WeedManager getInstance() {
        return INSTANCE;
    }

    public void initializeWeed(){
        Cursor c = mDB.getPlantedWeeds();

        if(c.moveToFirst()){
            while (!c.isAfterLast())
            {
                // Each row passes its angle and _id, but addWeed stores only the angle.
                addWeed(c.getInt(c.getColumnIndex("angle")), c.getInt(c.getColumnIndex("_id")));
                c.moveToNext();
            }
        }
        c.close();
    }

    public void addWeed(int mAngle, int mID){
        // The angle is the key, so adding at an angle that is already used replaces the map entry
        // while the list keeps both weeds. tutorialCheck(5) runs for every weed, including those
        // loaded here.
        weedMap.put(mAngle, new Weed(mAngle));
        AchievementManager.getInstance().tutorialCheck(5);
        weedList.add(weedMap.get(mAngle));
    }

    public void removeWeed(int mAngle){
        // The list removal looks up the weed through the map, so it has to run before the map
        // entry is removed. An unknown angle fails at deleteWeed with a NullPointerException.
        weedList.remove(weedMap.get(mAngle));
        weedMap.get(mAngle).deleteWeed();
        weedMap.remove(mAngle);
    }

    public void refreshWeed(){
        for(int i = 0; i< weedList.size(); i++){
            weedList.get(i).refreshThis();
        }
    }
}
