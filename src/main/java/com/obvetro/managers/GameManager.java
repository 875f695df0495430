/*
 * Holds the game's economy and placement rules as static helpers over the shared database from
 * ResourceManager: checking and spending cash, joints and growing resources, crediting sales, and
 * buying, moving, upgrading and selling buildings, aliens and weed. Each purchase first reads
 * current totals, deducts only when every amount is covered, writes the new totals back, then
 * updates the matching manager (BuildingManager, AlienManager, WeedManager) and achievement task.
 * Shortfalls play an error sound and show a random message through a custom toast built on the UI
 * thread.
 */
package com.obvetro.managers;

import android.database.Cursor;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetro.achievements.AlienTask;
import com.obvetro.achievements.BuildingTask;
import com.obvetro.achievements.CashTask;
import com.obvetro.buildings.Building;
import com.obvetro.buildings.WeedField;
import com.obvetro.elements.Planet;
import com.obvetro.layersUI.BankLayer;
import com.jalrafen.censored.R;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class GameManager {
	private static final GameManager INSTANCE = new GameManager();
	/**
	 * Capacity each level adds per building of house id 1 (water), 2 (light) and 3 (shit); see the
	 * calculate*Cap methods.
	 */
	public static int wCap = 50;
	public static int lCap = 40;
	public static int sCap = 30;
	/**
	 * Copied when INSTANCE is built during class initialization, so ResourceManager.mDB must
	 * already be set the first time GameManager is touched.
	 */
	private DatabaseManager mDB = ResourceManager.mDB;

	public static GameManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Deducts only when the balance covers the amount and plays the purchase sound; returns false
	 * with no other effect otherwise.
	 */
	public static boolean spendJoints(int joints) {
		boolean spent = false;
		int jointCount = getInstance().mDB.getJoints();
		
		if (jointCount >= joints) {
			jointCount -= joints;
			getInstance().mDB.updateJoints(jointCount);
			SFXManager.playSFX(SFXManager.mPurchase, false);
			spent = true;
		}

		return spent;
	}

	public static boolean spendCash(int price) {
		boolean spent = false;
		int cashTotal = getInstance().mDB.getCash();
		if (cashTotal >= price) {
			cashTotal -= price;
			getInstance().mDB.updateCash(cashTotal);
			SFXManager.playSFX(SFXManager.mPurchase, false);
			spent = true;

		}
		return spent;
	}

	/**
	 * All five totals come from one score row and are written back together, so a purchase
	 * succeeds only if every amount is covered. With no score row it returns false.
	 */
	public static boolean spendResources(int price, int water, int light,
			int shit, int joint) {
		
		Cursor c = ResourceManager.mDB.getScore();
		
		if (c.moveToFirst()) {
			int cashTotal = c.getInt(c.getColumnIndex("cash"));
			int waterTotal = c.getInt(c.getColumnIndex("water"));
			int lightTotal = c.getInt(c.getColumnIndex("light"));
			int shitTotal = c.getInt(c.getColumnIndex("shit"));
			int jointTotal = c.getInt(c.getColumnIndex("joint"));
			
			if (cashTotal >= price&&waterTotal >= water &&lightTotal >= light &&shitTotal >= shit &&jointTotal >= joint) {
				cashTotal -= price;
				waterTotal -= water;
				lightTotal -= light;
				shitTotal -= shit;
				jointTotal -= joint;
				c.close();
				getInstance().mDB.updateResources(cashTotal, waterTotal, lightTotal, shitTotal, jointTotal);
				SFXManager.playSFX(SFXManager.mPurchase, false);
				return true;
			}
			c.close();
		}
		return false;
	}
	
	
	
	/**
	 * Checks cash, water, light, shit and joint in that order and shows a message only for the
	 * first shortfall found; an empty score cursor yields false with no message.
	 */
	public static boolean hasResources(int price, int water, int light, int shit, int joint) {
		boolean enough = false;
		
		Cursor c = ResourceManager.mDB.getScore();

		if (c.moveToFirst()) {
			int cashTotal = c.getInt(c.getColumnIndex("cash"));
			int waterTotal = c.getInt(c.getColumnIndex("water"));
			int lightTotal = c.getInt(c.getColumnIndex("light"));
			int shitTotal = c.getInt(c.getColumnIndex("shit"));
			int jointTotal = c.getInt(c.getColumnIndex("joint"));

			c.close();
			
			if(cashTotal<price)
				noCashText();
			else if(waterTotal<water)
				noWaterText();
			else if(lightTotal<light)
				noLightText();
			else if(shitTotal<shit)
				noShitText();
			else if(jointTotal<joint)
				noJointText();
			else
				enough = true;
		}
		return enough;
	}

	/**
	 * Unlike earnCash, this also counts the amount toward the cash achievement.
	 */
	public static void sellIt(int price) {

		int cashTotal = getInstance().mDB.getCash();
		cashTotal += price;
		getInstance().mDB.updateCash(cashTotal);
		CashTask.getInstance().updateAchievement(price);
	}
	
	public static void earnJoints(int joints) {
		int jointsTotal = getInstance().mDB.getJoints();
		jointsTotal += joints;
		getInstance().mDB.updateJoints(jointsTotal);
	}

	public static void earnCash(int cash) {
		int cashTotal = getInstance().mDB.getCash();
		cashTotal += cash;
		getInstance().mDB.updateCash(cashTotal);
	}

	public static boolean checkCash(int price) {
		int cashTotal = getInstance().mDB.getCash();
		return (cashTotal >= price);
	}

	/**
	 * Stops at the first building whose sprite overlaps the placement beam.
	 */
	public static boolean isOccupied(AnimatedSprite beam) {
		boolean occupied = false;

		for (Building curItem : BuildingManager.getInstance().buildingList) {
			if (beam.collidesWith(curItem.mSprite)) {
				occupied = true;
				break;
			}
		}
		return occupied;
	}

	public static void sellBuilding(int angle) {

		Cursor c = ResourceManager.mDB.getHouseByAngle(angle);

		if (c.moveToFirst()) {
			// Refunds half the stored price, truncated: a price of 75 returns 37.
			int cashBack = (int) (c.getInt(c.getColumnIndex("price")) * 0.5F);
			sellIt(cashBack);
			BuildingManager.getInstance().removeBuilding(angle);
			ResourceManager.mDB.deleteHouseByAngle(angle);

			c.close();

		}

	}

	public static void buyBuilding(int mID) {

		int id = mID;
		// The house is stored at the angle opposite the planet's rotation, folded into 0 to 359:
		// rotation 90 gives -90, plus 360 is 270; rotation 450 gives -(450 % 360) = -90, so 270 as
		// well.
		float angle = Planet.getInstance().worldSprite.getRotation();

		int newAngle = (int) -angle;
		if (angle > 360 || angle < -360)
			newAngle = (int) -(angle % 360);
		if (newAngle < 0)
			newAngle += 360;

		ResourceManager.mDB.buildHouse(id, newAngle);
		BuildingManager.getInstance().addBuilding(id, newAngle);
		BuildingTask.getInstance().updateAchievement();
	}

	
	public static void moveBuilding(int angleID) {
		float angle = Planet.getInstance().worldSprite.getRotation();

		int newAngle = (int) -angle;
		if (angle > 360 || angle < -360)
			newAngle = (int) -(angle % 360);
		if (newAngle < 0)
			newAngle += 360;

		// moveHouse returns the house id, which is needed to recreate the building at its new
		// angle.
		int id = ResourceManager.mDB.moveHouse(angleID, newAngle);
		BuildingManager.getInstance().addBuilding(id, newAngle);
	}
	
public static void cancelMoveBuilding(int angleID) {
		
		// Moving a house to its own angle puts it back where it was and re-adds its sprite there.
		int id = ResourceManager.mDB.moveHouse(angleID, angleID);
		BuildingManager.getInstance().addBuilding(id, angleID);
	}

	public static void upgradeBuilding(int angle) {
		Cursor c = ResourceManager.mDB.getHouseByAngle(angle);

		if (c.moveToFirst()) {
			// The price is computed from the row read before the upgrade, so it uses the current
			// level.
			int upgradePrice = getUpgradePrice(c);

			if (spendCash(upgradePrice)) {
				ResourceManager.mDB.upgradeHouse(angle,
						c.getInt(c.getColumnIndex("level")) + 1);
				BuildingManager.getInstance().buildingMap.get(angle)
						.refreshHouse();
				SceneManager.getInstance().showGame();
				levelUpAnimation();
				BuildingTask.getInstance().updateAchievement();
			} else {
				noCashText();
			}

			c.close();
		}
	}
	
	
	public static void downgradeBuilding(int angle) {
		Cursor c = ResourceManager.mDB.getHouseByAngle(angle);

		if (c.moveToFirst()) {
				// Sets the level to 3 whatever the current level is.
				ResourceManager.mDB.upgradeHouse(angle,3);
			c.close();
		}
	}

	/**
	 * Price times (level + 1) times 0.3, truncated: price 1000 at level 1 costs 1000 * 0.6 = 600.
	 */
	public static int getUpgradePrice(Cursor c) {
		return (int) (c.getInt(c.getColumnIndex("price")) * ((c
				.getInt(c.getColumnIndex("level")) + 1) * 0.3F));
	}

	/**
	 * Units times (2 * level - 1): level 1 yields units, level 3 yields 5 * units.
	 */
	public static int getOutput(Cursor c, int level) {
		return c.getInt(c.getColumnIndex("units"))
				* (((level - 1) + level));
	}

	
	/**
	 * Units times level times 10: 5 units at level 2 hold 100.
	 */
	public static int getCapacity(Cursor c, int level) {
		return c.getInt(c.getColumnIndex("units")) * level * 10;
	}
	
	
	public static int calculateWaterCap(DatabaseManager db) {

		// Sums level * wCap over every built house with id 1: two houses at levels 1 and 3 give 50
		// + 150 = 200.
		Cursor c = db.getBuiltHouseByID(1);
		int waterCap = 0;

		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				waterCap += c.getInt(c.getColumnIndex("level")) * wCap;
				c.moveToNext();
			}
		}

		if (c != null)
			c.close();

		return waterCap;

	}
	public static int calculateLightCap(DatabaseManager db) {

		Cursor c = db.getBuiltHouseByID(2);
		int lightCap = 0;

		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				lightCap += c.getInt(c.getColumnIndex("level")) * lCap;
				c.moveToNext();
			}
		}

		if (c != null)
			c.close();

		return lightCap;

	}
	
	
	public static int calculateShitCap(DatabaseManager db) {

		Cursor c = db.getBuiltHouseByID(3);
		int shitCap = 0;

		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				shitCap += c.getInt(c.getColumnIndex("level")) * sCap;
				c.moveToNext();
			}
		}

		if (c != null)
			c.close();

		return shitCap;

	}
	
	
	public static void buyAlien (int mID){
		Cursor c = ResourceManager.mDB.getAlienByID(mID);

		if (c.moveToFirst()) {

			// An alien with a joints cost of 0 is paid in cash; any other value is paid in joints.
			if(c.getInt(c.getColumnIndex("joints"))==0){
				if (spendCash(c.getInt(c.getColumnIndex("price")))) {
					ResourceManager.mDB.hireAlien(mID, ResourceManager
							.getActivity().mTime);
					Cursor mCursor = ResourceManager.mDB.getHiredAliens();
					// The hired alien just added is taken as the last row of getHiredAliens, so
					// that query must return it last.
					mCursor.moveToLast();

					AlienManager
							.getInstance()
							.addAlien(
									mCursor.getInt(mCursor
											.getColumnIndex("_id")),
									mCursor.getInt(mCursor
											.getColumnIndex("key")));
					AlienTask.getInstance().updateAchievement(mID);

				} else {
					noCashText();
				}
			}else{
				if (spendJoints(c.getInt(c.getColumnIndex("joints")))) {
					ResourceManager.mDB.hireAlien(mID, ResourceManager
							.getActivity().mTime);
					Cursor mCursor = ResourceManager.mDB.getHiredAliens();
					mCursor.moveToLast();

					AlienManager
							.getInstance()
							.addAlien(
									mCursor.getInt(mCursor
											.getColumnIndex("_id")),
									mCursor.getInt(mCursor
											.getColumnIndex("key")));
					AlienTask.getInstance().updateAchievement(mID);

				} else {
					noJointText();
				}
			}
			
			
			c.close();
		}
		
	}
	
	
	
	public static void killAlien (int mKey){
		
		ResourceManager.mDB.deleteAlienByKey(mKey);
		AlienManager.getInstance().removeAlien(mKey);
	}



	private static void levelUpAnimation() {

	}

	public static void buyWeed(int mAngle, int mID) {
		Cursor c = ResourceManager.mDB.getWeedByID(mID);

		if (c.moveToFirst()) {

			// hasResources shows the shortfall message; when it fails, the field at this angle is
			// emptied instead of planted.
			if (hasResources(c.getInt(c.getColumnIndex("price")), c.getInt(c
					.getColumnIndex("water")), c.getInt(c
					.getColumnIndex("light")), c.getInt(c
					.getColumnIndex("shit")), c.getInt(c
					.getColumnIndex("joints")))
					)
			
					
			{
				
				// Totals are read again here, so the spend only goes through if they still cover
				// the cost.
				if (spendResources(c.getInt(c.getColumnIndex("price")), c.getInt(c
						.getColumnIndex("water")), c.getInt(c
						.getColumnIndex("light")), c.getInt(c
						.getColumnIndex("shit")), c.getInt(c
						.getColumnIndex("joints")))){
				
				// The service is bound before the weed is stored with the current activity time.
				ResourceManager.getActivity().bindService();
				ResourceManager.mDB.plantWeed(mID, mAngle,
						ResourceManager.getActivity().mTime);
				WeedManager.getInstance().addWeed(mAngle, mID);
				}
			} else
				((WeedField) BuildingManager.getInstance().buildingMap
						.get(mAngle)).emptyField();
			c.close();

		}

	}

	
	public static void removeWeedFromDB(int mAngle) {
		Cursor c = ResourceManager.mDB.getWeedByAngle(mAngle);

		// Removes only when a weed row exists at this angle.
		if (c.moveToFirst()) {
			ResourceManager.mDB.removeWeed(mAngle);
			c.close();
		}

	}

	
	public static String noCashText() {
		SFXManager.playSFX(SFXManager.mError, false);
		Random r = new Random();
		String text = "Not enough Moola!";

		switch (r.nextInt(3)) {
		case 0:
			text = "I think you're broke, man.";
			break;
		case 1:
			text = "This shit ain't free! Get some cash, brah...";
			break;
		case 2:
			text = "Don't try to play a playa. Get a loan!";
			break;

		}

		showToast(text);
		return text;
	}
	
	
	public static String noWaterText() {
		SFXManager.playSFX(SFXManager.mError, false);
		Random r = new Random();
		String text = "Not enough Moola!";

		switch (r.nextInt(3)) {
		case 0:
			text = "This strain needs more water!";
			break;
		case 1:
			text = "Not enough water! Use joints to top off your water reserves.";
			break;
		case 2:
			text = "It's dry out here. Get more water first!";
			break;

		}

		showToast(text);
		return text;
	}
	
	public static String noLightText() {
		SFXManager.playSFX(SFXManager.mError, false);
		Random r = new Random();
		String text = "Not enough Moola!";

		switch (r.nextInt(3)) {
		case 0:
			text = "This strain needs a light source.";
			break;
		case 1:
			text = "Not enough light! Use joints to top off your light reserves.";
			break;
		case 2:
			text = "It's too dark! Produce more artificial light!";
			break;

		}

		showToast(text);
		return text;
	}
	
	public static String noShitText() {
		SFXManager.playSFX(SFXManager.mError, false);
		Random r = new Random();
		String text = "Not enough Moola!";

		switch (r.nextInt(3)) {
		case 0:
			text = "This strain requires natural fertilizer.";
			break;
		case 1:
			text = "No shit! Use joints to top off your fertilizer reserves.";
			break;
		case 2:
			text = "Want to grow this strain? Get more fertilizer!";
			break;

		}

		showToast(text);
		return text;
	}
	
	
	public static String noJointText() {
		SFXManager.playSFX(SFXManager.mError, false);
		Random r = new Random();
		String text = "Not enough Moola!";

		switch (r.nextInt(3)) {
		case 0:
			text = "What kind of joint is this? Get more joints!";
			break;
		case 1:
			text = "This aint a joint, it's a toothpick. Get more joints!";
			break;
		case 2:
			text = "Life's easier when you got joints! Get more joints!";
			break;

		}
		// Besides the message, a joint shortfall opens the bank layer.
		SceneManager.getInstance().showLayer(new BankLayer(), false, false, true);
		showToast(text);
		return text;
	}
	
	

	

	/**
	 * Plays the radio sound at once, then builds and shows the toast on the UI thread, since views
	 * must be created there.
	 */
	public static void showToast(final String text) {
		// Toast for feedback.
		SFXManager.playSFX(SFXManager.mRadio, false);
		ResourceManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LayoutInflater inflater = ResourceManager.getActivity()
						.getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast,
						(ViewGroup) ResourceManager.getActivity()
								.findViewById(R.id.toast_root));
				TextView textView = (TextView) layout.findViewById(R.id.tvToast);
				textView.setText(text);

				
				final Toast toast = new Toast(ResourceManager.getContext());
				toast.setGravity(Gravity.BOTTOM, 0, 20);
				toast.setDuration(1000);
				
			
				// Shows the toast again on each tick and at the end of the one-second countdown to
				// keep it on screen.
				final CountDownTimer timer = new CountDownTimer(1000, 1000) {
					public void onTick(long millisUntilFinished) {
						toast.show();
					}

					public void onFinish() {
						toast.show();
					}
				};
				// Tapping the toast cancels both the timer and the toast, so it disappears
				// immediately.
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timer.cancel();
						toast.cancel();
					}
				});

				
				
				
				
				toast.setView(layout);
				toast.show();
				timer.start();
			};
		});
	}
}
