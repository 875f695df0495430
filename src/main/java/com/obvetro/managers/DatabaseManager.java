/*
 * Creates and serves the game's SQLite store through one shared SQLiteOpenHelper. On first open,
 * onCreate runs the schema, inserts the single score, casino and account rows, and fills the
 * catalogue tables: houses, aliens, events, tutorial, five task tables, jokes, and weeds generated
 * from their names. Player state lives in housepositions and plantpositions, keyed by angle, and
 * in aliensactive, keyed by an autoincrement key. The getters join these tables to the catalogue
 * by id. Every public method is synchronized and goes through the query, number and exec helpers,
 * and each returned cursor stays open for the caller to close.
 */
package com.obvetro.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

/**
 * The game's store, the file weedplanet.sqlite in the app's databases folder. The game and
 * WeedService (its own process) share the file, so getters query every time and every mutator
 * commits at once. BackupRestore uploads the file whole and restores tables by name, so it keeps
 * the rollback journal (no write-ahead log) and numeric columns are INTEGER.
 */
public class DatabaseManager extends SQLiteOpenHelper {
	/**
	 * Each process has its own copy of this static, so each process gets its own helper on the
	 * same file.
	 */
	private static DatabaseManager INSTANCE;

	/**
	 * onCreate runs these in order before any row is inserted. UNIQUE on status.name lets addEvent
	 * insert with OR IGNORE and keep one row per key. DEFAULT values fill the progress and flag
	 * columns that the seed rows leave out.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE score (_id INTEGER PRIMARY KEY, cash INTEGER, joint INTEGER, water INTEGER, light INTEGER, shit INTEGER, xp INTEGER, level INTEGER, time INTEGER)",
		"CREATE TABLE housepositions (key INTEGER PRIMARY KEY AUTOINCREMENT, houseid INTEGER, angle INTEGER, level INTEGER DEFAULT 1)",
		"CREATE TABLE plantpositions (key INTEGER PRIMARY KEY AUTOINCREMENT, weedid INTEGER, angle INTEGER, start INTEGER, finish INTEGER, extra INTEGER DEFAULT 0)",
		"CREATE TABLE aliensactive (key INTEGER PRIMARY KEY AUTOINCREMENT, alienid INTEGER, start INTEGER, tasks INTEGER DEFAULT 0)",
		"CREATE TABLE status (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
		"CREATE TABLE inventory (_id INTEGER PRIMARY KEY, harvest INTEGER)",
		"CREATE TABLE confiscated (_id INTEGER PRIMARY KEY, harvest INTEGER)",
		"CREATE TABLE tutorial (_id INTEGER PRIMARY KEY, title TEXT, \"desc\" TEXT, xp INTEGER, cash INTEGER, joints INTEGER, locked INTEGER DEFAULT 0)",
		"CREATE TABLE taskweed (_id INTEGER PRIMARY KEY, title TEXT UNIQUE, \"desc\" TEXT, xp INTEGER, cash INTEGER, joints INTEGER, locked INTEGER DEFAULT 0, weedid INTEGER, weedreq INTEGER, weedcur INTEGER DEFAULT 0)",
		"CREATE TABLE taskcash (_id INTEGER PRIMARY KEY, title TEXT UNIQUE, \"desc\" TEXT, xp INTEGER, cash INTEGER, joints INTEGER, locked INTEGER DEFAULT 0, cashreq INTEGER, cashcur INTEGER DEFAULT 0)",
		"CREATE TABLE taskbuild (_id INTEGER PRIMARY KEY, title TEXT UNIQUE, \"desc\" TEXT, xp INTEGER, cash INTEGER, joints INTEGER, locked INTEGER DEFAULT 0, buildingid INTEGER, buildinglevelreq INTEGER, buildingreq INTEGER, buildinglevelcur INTEGER DEFAULT 0, buildingcur INTEGER DEFAULT 0)",
		"CREATE TABLE taskalien (_id INTEGER PRIMARY KEY, title TEXT UNIQUE, \"desc\" TEXT, xp INTEGER, cash INTEGER, joints INTEGER, locked INTEGER DEFAULT 0, alienid INTEGER, alienreq INTEGER, aliencur INTEGER DEFAULT 0)",
		"CREATE TABLE taskinvite (_id INTEGER PRIMARY KEY, title TEXT UNIQUE, \"desc\" TEXT, xp INTEGER, cash INTEGER, joints INTEGER, locked INTEGER DEFAULT 0, invitereq INTEGER, invitecur INTEGER DEFAULT 0)",
		"CREATE TABLE houses (_id INTEGER PRIMARY KEY, title TEXT, \"desc\" TEXT, price INTEGER, joints INTEGER, units INTEGER, type INTEGER, locked INTEGER, bldg INTEGER)",
		"CREATE TABLE weeds (_id INTEGER PRIMARY KEY, title TEXT, \"desc\" TEXT, price INTEGER, water INTEGER, light INTEGER, shit INTEGER, joints INTEGER, locked INTEGER, bldg INTEGER, finish INTEGER, harvest INTEGER, sale INTEGER)",
		"CREATE TABLE aliens (_id INTEGER PRIMARY KEY, title TEXT, \"desc\" TEXT, price INTEGER, joints INTEGER, locked INTEGER, bldg INTEGER, passive INTEGER, type INTEGER, units INTEGER, finish INTEGER, walk INTEGER, work INTEGER, chill INTEGER, worktime INTEGER)",
		"CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, \"desc\" TEXT, freq INTEGER, finish INTEGER, start INTEGER DEFAULT 0, active INTEGER DEFAULT 0, duration INTEGER DEFAULT 0)",
		"CREATE TABLE casino (_id INTEGER PRIMARY KEY, time INTEGER, chips INTEGER, plays INTEGER, winnings INTEGER)",
		"CREATE TABLE jokes (_id INTEGER PRIMARY KEY, line1 TEXT, line2 TEXT)",
		"CREATE TABLE account (_id INTEGER PRIMARY KEY, name TEXT)"
	};

	// _id, title, desc, price, joints, units, type, locked (XP level), bldg (house that must be built)
	private static final Object[][] HOUSES = {
		{0, "Grow House", "Grows cash every hour.", 100, 0, 10, 4, 1, 0},
		{1, "Water Tower", "Pumps water every hour.", 150, 0, 5, 1, 2, 0},
		{2, "Light Tower", "Makes light every hour.", 150, 0, 4, 2, 2, 0},
		{3, "Fertilizer Plant", "Makes fertilizer every hour.", 150, 0, 3, 3, 3, 0},
		{4, "Storage Shed", "A place to keep your stuff.", 200, 0, 0, 0, 4, 0},
		{5, "Radar Station", "Spots trouble before it lands.", 300, 0, 0, 0, 3, 0},
		{6, "Small Field", "Grows the easy strains.", 100, 0, 0, 0, 1, 0},
		{7, "Medium Field", "Grows the stronger strains.", 500, 0, 0, 0, 4, 0},
		{8, "Big Field", "Grows the rarest strains.", 1500, 0, 0, 0, 8, 0},
		{420, "Coming Soon", "More buildings are on the way.", 0, 0, 0, 0, 99, 0}
	};

	// Weed ids 1-24 in this order; 1-8 grow in field 6, 9-16 in 7, 17-24 in 8 (see seedWeeds).
	private static final String[] WEEDS = {"Starter Kush", "Purple Haze", "Northern Lights", "White Widow",
		"Blue Dream", "Sour Diesel", "OG Kush", "Jack Herer", "Skunk No. 1", "AK-47", "Silver Haze",
		"Green Crack", "Lemon Haze", "Pineapple Express", "Bubba Kush", "Trainwreck", "Chemdawg",
		"Durban Poison", "Cheese", "Amnesia Haze", "Blueberry", "Alien Kush", "Granddaddy Purple", "Moon Rock"};

	// _id, title, desc, price, joints, locked, bldg, passive, type, units, finish, walk, work, chill, worktime
	private static final Object[][] ALIENS = {
		{0, "Snoop Visitor", "Buyers pay more while he stays.", 200, 0, 3, 0, 1, 0, 10, 1440, 150, 150, 150, 10},
		{1, "Weed Trimmer", "Makes plants grow faster.", 100, 0, 2, 0, 0, 1, 10, 10, 150, 150, 150, 10},
		{2, "Harvest Helper", "Adds to a plant's harvest.", 150, 0, 3, 0, 0, 2, 1, 10, 150, 150, 150, 10},
		{3, "Master Grower", "Adds more to a plant's harvest.", 400, 0, 5, 0, 0, 2, 2, 20, 150, 150, 150, 10},
		{4, "Party Alien", "Keeps the others going longer.", 300, 0, 6, 0, 0, 4, 2, 10, 150, 150, 150, 10},
		{10, "Tourist", "Boosts production while he stays.", 300, 0, 5, 0, 1, 6, 10, 1440, 150, 150, 150, 10},
		{11, "Big Tipper", "Buyers pay a lot more.", 500, 0, 7, 0, 1, 0, 25, 720, 150, 150, 150, 10},
		{420, "Coming Soon", "More stoners are on the way.", 0, 0, 99, 0, 1, 0, 0, 0, 150, 150, 150, 10}
	};

	// _id, title, desc, freq (minutes after the last start), finish (minutes before arrival)
	private static final Object[][] EVENTS = {
		{1, "Bug Invasion", "Space bugs are coming for your plants. Squash them!", 720, 60},
		{2, "Pig Raid", "The pigs are coming to take your stash. Hide it!", 1440, 60}
	};

	// _id, title, desc, xp, cash, joints; row 11 stays open and marks the tutorial as done
	private static final Object[][] TUTORIAL = {
		{0, "Welcome", "Welcome to Weed Planet.", 0, 0, 0},
		{1, "Hello Stoner", "Log in with Facebook or press Next.", 5, 50, 0},
		{2, "Grow House", "Build a Grow House to make cash.", 5, 25, 0},
		{3, "Look Around", "Pinch to zoom out and see your planet.", 5, 25, 0},
		{4, "Weed Field", "Build a Small Field to grow weed.", 5, 25, 0},
		{5, "Plant Weed", "Tap the field and plant some weed.", 5, 25, 0},
		{6, "Harvest", "Tap the ready plant to pick it.", 5, 25, 0},
		{7, "Sell Weed", "Sell your harvest at the Weed Station.", 5, 25, 0},
		{8, "Look Inside", "Open the bank, the trophies or a building.", 5, 25, 1},
		{9, "Say Cheese", "Take a picture of your planet.", 0, 0, 0},
		{10, "All Done", "You are ready to grow on your own.", 0, 0, 0},
		{11, "Done", "Tutorial complete.", 0, 0, 0}
	};

	/**
	 * The first six columns shared by every task table. Each task insert appends that table's own
	 * columns, and each row gives its values in the same order.
	 */
	private static final String TASK = "_id, title, \"desc\", xp, cash, joints, ";
	/**
	 * weedid and weedreq: row 2, for example, asks for 20 of weed 7.
	 */
	private static final Object[][] TASKWEED = {
		{1, "Green Thumb", "Grow 10 Purple Haze.", 10, 50, 0, 2, 10},
		{2, "Kush Lover", "Grow 20 OG Kush.", 20, 100, 1, 7, 20}
	};
	/**
	 * cashreq is the amount to reach.
	 */
	private static final Object[][] TASKCASH = {
		{1, "Pocket Money", "Earn $1000.", 10, 0, 1, 1000},
		{2, "Big Money", "Earn $10000.", 20, 0, 2, 10000}
	};
	// buildingid, buildinglevelreq (0 = count buildingreq copies), buildingreq
	private static final Object[][] TASKBUILD = {
		{1, "Farmer", "Build 3 Small Fields.", 10, 100, 0, 6, 0, 3},
		{2, "Upgrader", "Get a Grow House to level 3.", 20, 200, 1, 0, 3, 1}
	};
	/**
	 * alienid and alienreq: three of alien 1.
	 */
	private static final Object[][] TASKALIEN = {
		{1, "The Boss", "Hire 3 Weed Trimmers.", 20, 200, 1, 1, 3}
	};
	/**
	 * invitereq is the number of invites needed.
	 */
	private static final Object[][] TASKINVITE = {
		{1, "Social Stoner", "Invite 5 friends.", 10, 100, 1, 5}
	};

	private static final Object[][] JOKES = {
		{1, "Why did the farmer win an award?", "He was outstanding in his field."},
		{2, "What do aliens smoke?", "Astro-turf."},
		{3, "How do you make a planet laugh?", "Tell it a space joke. It's out of this world."},
		{4, "Why was the weed plant so calm?", "It had deep roots."}
	};

	/**
	 * Version 1 and no cursor factory. The constructor does not open the file; the first
	 * getWritableDatabase call does.
	 */
	private DatabaseManager(Context context) {
		super(context, "weedplanet.sqlite", null, 1);
	}

	/**
	 * The first call's context builds the helper, and later calls return it and ignore their
	 * argument. synchronized keeps two threads from building two helpers.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (INSTANCE == null) INSTANCE = new DatabaseManager(context);
		return INSTANCE;
	}

	/**
	 * onConfigure runs on every open, before onCreate, so the journal setting holds for a new file
	 * and an existing one alike.
	 */
	@Override
	public void onConfigure(SQLiteDatabase db) {
		db.disableWriteAheadLogging();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables must exist before the seed inserts that follow.
		for (String sql : SCHEMA) db.execSQL(sql);
		// A new player starts with 300 cash, 10 joints and level 1. Every score read takes this
		// row with LIMIT 1, and every score update changes it without a WHERE clause.
		db.execSQL("INSERT INTO score (_id, cash, joint, water, light, shit, xp, level, time) VALUES (1, 300, 10, 0, 0, 0, 0, 1, 0)");
		// The single casino row starts with 3 chips. updateCasinoInfo writes to the whole table.
		db.execSQL("INSERT INTO casino (_id, time, chips, plays, winnings) VALUES (1, 0, 3, 0, 0)");
		// The name is empty until lockAccount stores a generated id.
		db.execSQL("INSERT INTO account (_id, name) VALUES (1, '')");
		// Each column list names the seed columns in the order of the row values, and columns left
		// out take their defaults.
		insert(db, "houses", "_id, title, \"desc\", price, joints, units, type, locked, bldg", HOUSES);
		insert(db, "aliens", "_id, title, \"desc\", price, joints, locked, bldg, passive, type, units, finish, walk, work, chill, worktime", ALIENS);
		insert(db, "events", "_id, title, \"desc\", freq, finish", EVENTS);
		insert(db, "tutorial", "_id, title, \"desc\", xp, cash, joints", TUTORIAL);
		insert(db, "taskweed", TASK + "weedid, weedreq", TASKWEED);
		insert(db, "taskcash", TASK + "cashreq", TASKCASH);
		insert(db, "taskbuild", TASK + "buildingid, buildinglevelreq, buildingreq", TASKBUILD);
		insert(db, "taskalien", TASK + "alienid, alienreq", TASKALIEN);
		insert(db, "taskinvite", TASK + "invitereq", TASKINVITE);
		insert(db, "jokes", "_id, line1, line2", JOKES);
		// Weed i: price 10·i, water/light 2·i and fertilizer i (weed 1 needs none, for the
		// tutorial), ready in 10·i minutes (weed 1 in one), unlocked at level (i+1)/2.
		Object[][] weeds = new Object[WEEDS.length][];
		// For i = 9: field 6 + 8/8 = 7, price 90, water and light 18, fertilizer 9, level 5, ready
		// in 90, harvest 5 + 9/3 = 8, sale 12. For i = 1: field 6, no needs, level 1, ready in 1,
		// harvest 5, sale 4.
		for (int i = 1; i <= WEEDS.length; i++) {
			// Integer division puts eight strains in each field: i from 1 to 8 gives 6, 9 to 16
			// gives 7, and 17 to 24 gives 8.
			int field = 6 + (i - 1) / 8;
			int need = i == 1 ? 0 : 1;
			// Indexing HOUSES by the field id works because rows 6 to 8 of HOUSES carry ids 6 to
			// 8. The description names the field that grows the strain.
			weeds[i - 1] = new Object[] {i, WEEDS[i - 1], "Grows in the " + HOUSES[field][1] + ".", 10 * i,
					need * 2 * i, need * 2 * i, need * i, 0, (i + 1) / 2, field, i == 1 ? 1 : 10 * i, 5 + i / 3, 3 + i};
		}
		insert(db, "weeds", "_id, title, \"desc\", price, water, light, shit, joints, locked, bldg, finish, harvest, sale", weeds);
	}

	/**
	 * Builds one placeholder per value of the first row, so every row of a table must have the
	 * same length: HOUSES rows give nine marks. The statement then runs once per row, with the row
	 * as its bind arguments.
	 */
	private static void insert(SQLiteDatabase db, String table, String columns, Object[][] rows) {
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < rows[0].length; i++) marks.append(", ?");
		String sql = "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")";
		for (Object[] row : rows) db.execSQL(sql, row);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	// ---------------------------------------------
	// HELPERS
	// ---------------------------------------------
	private SQLiteDatabase db() {
		// getWritableDatabase opens the file on first use and returns the same database object
		// afterwards. That is why exec calls made between beginTransaction and endTransaction on
		// one thread join that transaction.
		return getWritableDatabase();
	}

	private static String[] args(Object... values) {
		String[] s = new String[values.length];
		// Every query argument is bound as text. A comparison with an INTEGER column still matches
		// because SQLite converts the text to a number for it, so WHERE _id = ? with '5' finds id
		// 5.
		for (int i = 0; i < values.length; i++) s[i] = String.valueOf(values[i]);
		return s;
	}

	private Cursor query(String sql, Object... values) {
		return db().rawQuery(sql, args(values));
	}

	/** First column of the first row as a long, or fallback when there is no row or it is null. */
	private long number(long fallback, String sql, Object... values) {
		Cursor c = query(sql, values);
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : fallback;
		} finally {
			c.close();
		}
	}

	private void exec(String sql, Object... values) {
		// Unlike query, values go to execSQL as objects, so numbers bind as numbers. A failing
		// statement throws.
		db().execSQL(sql, values);
	}

	// ---------------------------------------------
	// SCORE / RESOURCES
	// ---------------------------------------------
	public synchronized Cursor getScore() {
		// time is left out; getTime reads it.
		return query("SELECT cash, joint, water, light, shit, xp, level FROM score LIMIT 1");
	}

	public synchronized int getCash() {
		return (int) number(0, "SELECT cash FROM score LIMIT 1");
	}

	public synchronized void updateCash(int cash) {
		exec("UPDATE score SET cash = ?", cash);
	}

	public synchronized int getJoints() {
		return (int) number(0, "SELECT joint FROM score LIMIT 1");
	}

	public synchronized void updateJoints(int joints) {
		exec("UPDATE score SET joint = ?", joints);
	}

	/**
	 * Overwrites five stored values with absolute amounts, while xp and level keep theirs.
	 */
	public synchronized void updateResources(int cash, int water, int light, int shit, int joint) {
		exec("UPDATE score SET cash = ?, water = ?, light = ?, shit = ?, joint = ?", cash, water, light, shit, joint);
	}

	public synchronized void increaseResources(int cash, int water, int light, int shit, int joint, int xp) {
		// Adds in SQL, so nothing is read first, and negative arguments subtract. For example,
		// cash 300 with arguments (-100, 0, 0, 0, 0, 5) leaves cash 200 and adds 5 XP.
		exec("UPDATE score SET cash = cash + ?, water = water + ?, light = light + ?, shit = shit + ?, joint = joint + ?, xp = xp + ?",
				cash, water, light, shit, joint, xp);
	}

	public synchronized void updateXP(int xp) {
		exec("UPDATE score SET xp = ?", xp);
	}

	public synchronized void updateLevel(int level) {
		exec("UPDATE score SET level = ?", level);
	}

	// ---------------------------------------------
	// TIME / ACCOUNT / FLAGS
	// ---------------------------------------------
	/** Game minutes counted by WeedService. */
	public synchronized long getTime() {
		return number(0, "SELECT time FROM score LIMIT 1");
	}

	public synchronized void saveTime(long time) {
		exec("UPDATE score SET time = ?", time);
	}

	public synchronized String getAccount() {
		Cursor c = query("SELECT name FROM account LIMIT 1");
		try {
			// Returns an empty string when there is no row or the name is null. onCreate stores an
			// empty name too, so an empty result does not tell these cases apart.
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	/** Gives the install a generated account id, so later getAccount calls return it. */
	public synchronized void lockAccount() {
		String name = UUID.randomUUID().toString();
		// onCreate inserts the account row, so the update branch is the usual one, and the insert
		// covers a table with no rows. Each call stores a fresh random id in place of the previous
		// one.
		if (number(0, "SELECT COUNT(*) FROM account") == 0) exec("INSERT INTO account (_id, name) VALUES (1, ?)", name);
		else exec("UPDATE account SET name = ?", name);
	}

	public synchronized boolean isAchieved(String key) {
		// A key counts as achieved while its row exists in status; removeEvent clears it.
		return number(0, "SELECT COUNT(*) FROM status WHERE name = ?", key) > 0;
	}

	public synchronized void stepAchieved(String key) {
		// Shares the status table with addEvent, so a step key and an event key with the same text
		// are the same flag.
		addEvent(key);
	}

	public synchronized void addEvent(String key) {
		// OR IGNORE together with UNIQUE name makes a repeated key a no-op, which keeps at most
		// one row per key.
		exec("INSERT OR IGNORE INTO status (name) VALUES (?)", key);
	}

	public synchronized void removeEvent(String key) {
		exec("DELETE FROM status WHERE name = ?", key);
	}

	// ---------------------------------------------
	// HOUSES
	// ---------------------------------------------
	public synchronized Cursor getAllHouses() {
		return query("SELECT * FROM houses ORDER BY _id");
	}

	public synchronized Cursor getHouseByID(int id) {
		return query("SELECT * FROM houses WHERE _id = ?", id);
	}

	/** _id is the catalogue id of each built house. */
	public synchronized Cursor getBuiltHouses() {
		// ORDER BY key returns the houses in the order they were built.
		return query("SELECT houseid AS _id, angle, level FROM housepositions ORDER BY key");
	}

	public synchronized Cursor getBuiltHouseByID(int id) {
		// Returns one row per built copy of that house, in build order, each with its angle and
		// level. There are no rows when it is not built.
		return query("SELECT h._id AS _id, p.angle AS angle, p.level AS level, h.units AS units, h.type AS type "
				+ "FROM housepositions p JOIN houses h ON h._id = p.houseid WHERE p.houseid = ? ORDER BY p.key", id);
	}

	/** Building.getHouseData reads this by position: 1 _id, 2 title, 3 desc, 4 level, 6 type, 7 units, 8 price. */
	public synchronized Cursor getHouseByAngle(int angle) {
		return query("SELECT p.angle AS angle, h._id AS _id, h.title AS title, h.\"desc\" AS \"desc\", p.level AS level, h.locked AS locked, "
				+ "h.type AS type, h.units AS units, h.price AS price, h.joints AS joints, h.bldg AS bldg "
				+ "FROM housepositions p JOIN houses h ON h._id = p.houseid WHERE p.angle = ?", angle);
	}

	public synchronized int getHouseIDByAngle(int angle) {
		// Returns -1 when no house stands at the angle.
		return (int) number(-1, "SELECT houseid FROM housepositions WHERE angle = ?", angle);
	}

	public synchronized boolean isHouseBuilt(int id) {
		return number(0, "SELECT COUNT(*) FROM housepositions WHERE houseid = ?", id) > 0;
	}

	/** A new house starts at level 1 and replaces whatever stood at that angle. */
	public synchronized void buildHouse(int id, int angle) {
		SQLiteDatabase db = db();
		// The delete and the insert commit together, so a failure in either rolls both back and
		// leaves the old house.
		db.beginTransaction();
		try {
			exec("DELETE FROM housepositions WHERE angle = ?", angle);
			exec("INSERT INTO housepositions (houseid, angle, level) VALUES (?, ?, 1)", id, angle);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Returns the catalogue id of the moved house (-1 if none stood at oldAngle). */
	public synchronized int moveHouse(int oldAngle, int newAngle) {
		// Read before the update, which moves the row away from oldAngle.
		int id = getHouseIDByAngle(oldAngle);
		exec("UPDATE housepositions SET angle = ? WHERE angle = ?", newAngle, oldAngle);
		return id;
	}

	public synchronized void upgradeHouse(int angle, int level) {
		// Sets the level outright rather than adding to it.
		exec("UPDATE housepositions SET level = ? WHERE angle = ?", level, angle);
	}

	public synchronized void deleteHouseByAngle(int angle) {
		exec("DELETE FROM housepositions WHERE angle = ?", angle);
	}

	// ---------------------------------------------
	// WEEDS
	// ---------------------------------------------
	public synchronized Cursor getWeedByID(int id) {
		return query("SELECT * FROM weeds WHERE _id = ?", id);
	}

	public synchronized Cursor getAllWeedsByBuilding(int field) {
		return query("SELECT * FROM weeds WHERE bldg = ? ORDER BY _id", field);
	}

	/** _id is the weed's catalogue id; finish is the planted row's own (boostable) time. */
	public synchronized Cursor getPlantedWeeds() {
		return query("SELECT p.angle AS angle, w._id AS _id, p.start AS start, p.finish AS finish, w.title AS title "
				+ "FROM plantpositions p JOIN weeds w ON w._id = p.weedid ORDER BY p.key");
	}

	public synchronized Cursor getWeedByAngle(int angle) {
		return query("SELECT w._id AS _id, w.title AS title, w.\"desc\" AS \"desc\", p.start AS start, p.finish AS finish, w.price AS price, "
				+ "w.harvest AS harvest, p.extra AS extra, w.bldg AS bldg, p.angle AS angle "
				+ "FROM plantpositions p JOIN weeds w ON w._id = p.weedid WHERE p.angle = ?", angle);
	}

	/** The plant copies the strain's finish time, which boosts later shorten for this plant only. */
	public synchronized void plantWeed(int id, int angle, long time) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			exec("DELETE FROM plantpositions WHERE angle = ?", angle);
			// Copies finish from the catalogue in the same statement, so weed 3 planted at time
			// 500 gets start 500 and finish 30. An id not in weeds inserts nothing, which leaves
			// the angle empty after the delete.
			exec("INSERT INTO plantpositions (weedid, angle, start, finish, extra) SELECT _id, ?, ?, finish, 0 FROM weeds WHERE _id = ?", angle, time, id);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void removeWeed(int angle) {
		exec("DELETE FROM plantpositions WHERE angle = ?", angle);
	}

	public synchronized void updateWeedExtra(int angle, int extra) {
		// Replaces any earlier extra with the value given.
		exec("UPDATE plantpositions SET extra = ? WHERE angle = ?", extra, angle);
	}

	public synchronized void updateWeedTime(int angle, int finish) {
		// Replaces only this plant's copied growth time; the catalogue row is left unchanged.
		exec("UPDATE plantpositions SET finish = ? WHERE angle = ?", finish, angle);
	}

	// ---------------------------------------------
	// ALIENS
	// ---------------------------------------------
	public synchronized Cursor getAllAliens() {
		return query("SELECT * FROM aliens ORDER BY _id");
	}

	public synchronized Cursor getAlienByID(int id) {
		return query("SELECT * FROM aliens WHERE _id = ?", id);
	}

	public synchronized void hireAlien(int id, long time) {
		// Each hire adds a row with its own key, so the same alien can be hired more than once,
		// and its job count starts at 0.
		exec("INSERT INTO aliensactive (alienid, start, tasks) VALUES (?, ?, 0)", id, time);
	}

	/** Oldest first, so the alien just hired is the last row. _id is the catalogue id. */
	public synchronized Cursor getHiredAliens() {
		return query("SELECT alienid AS _id, key FROM aliensactive ORDER BY key");
	}

	/** start is the hire time; finish is the catalogue's jobs or visa minutes. */
	public synchronized Cursor getAlienByKey(int key) {
		return query("SELECT a._id AS _id, a.title AS title, a.\"desc\" AS \"desc\", a.type AS type, a.units AS units, s.start AS start, "
				+ "a.finish AS finish, a.walk AS walk, a.work AS work, a.chill AS chill, a.worktime AS worktime, a.passive AS passive, s.key AS key "
				+ "FROM aliensactive s JOIN aliens a ON a._id = s.alienid WHERE s.key = ?", key);
	}

	public synchronized Cursor getPassiveAliens() {
		// Returns every hired alien whose catalogue row has passive = 1, together with its hire
		// time. In the seed data those are ids 0, 10, 11 and 420.
		return query("SELECT s.start AS start, a.finish AS finish, a.type AS type, a.units AS units "
				+ "FROM aliensactive s JOIN aliens a ON a._id = s.alienid WHERE a.passive = 1");
	}

	/** Hired visitors that raise the sell price by units percent (the "+Profit" type 0). */
	public synchronized Cursor getSnoopAliens() {
		// In the seed data ids 0, 11 and 420 match, with 10, 25 and 0 units. Hiring the same one
		// twice returns two rows.
		return query("SELECT a.units AS units FROM aliensactive s JOIN aliens a ON a._id = s.alienid WHERE a.passive = 1 AND a.type = 0");
	}

	/** Jobs the alien has done so far. */
	public synchronized int getAlienTaskByKey(int key) {
		// Returns 0 when the key is unknown.
		return (int) number(0, "SELECT tasks FROM aliensactive WHERE key = ?", key);
	}

	public synchronized void increaseAlienTaskCompleted(int key) {
		exec("UPDATE aliensactive SET tasks = tasks + 1 WHERE key = ?", key);
	}

	public synchronized void decreaseAlienTaskCompleted(int key, int amount) {
		// Subtracts amount from the job count; the result is not clamped at 0.
		exec("UPDATE aliensactive SET tasks = tasks - ? WHERE key = ?", amount, key);
	}

	/** Elapsed visa time is now minus start, so moving start forward gives back the minutes. */
	public synchronized void decreaseAlienTimeCompleted(int key, int minutes) {
		exec("UPDATE aliensactive SET start = start + ? WHERE key = ?", minutes, key);
	}

	public synchronized void deleteAlienByKey(int key) {
		exec("DELETE FROM aliensactive WHERE key = ?", key);
	}

	// ---------------------------------------------
	// INVENTORY / CONFISCATED
	// ---------------------------------------------
	public synchronized Cursor getInventory() {
		// Rows at 0 or below are hidden, and decreaseInventory deletes such rows anyway.
		return query("SELECT _id, harvest FROM inventory WHERE harvest > 0 ORDER BY _id");
	}

	/** price is the strain's sale price per unit. */
	public synchronized Cursor getInventoryItem(int id) {
		// Returns one row for a strain in stock, with price taken from weeds.sale. There is no row
		// when the strain is not in inventory.
		return query("SELECT i._id AS _id, i.harvest AS harvest, w.title AS title, w.sale AS price "
				+ "FROM inventory i JOIN weeds w ON w._id = i._id WHERE i._id = ?", id);
	}

	private void add(String table, int id, int amount) {
		// Inserting if missing and then adding keeps one row per strain. Adding 5 of strain 3 to
		// an empty table inserts (3, 0) and raises it to 5, and adding 2 more gives 7. table is
		// only ever inventory or confiscated.
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			exec("INSERT OR IGNORE INTO " + table + " (_id, harvest) VALUES (?, 0)", id);
			exec("UPDATE " + table + " SET harvest = harvest + ? WHERE _id = ?", amount, id);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void addToInventory(int id, int amount) {
		add("inventory", id, amount);
	}

	public synchronized void decreaseInventory(int id, int amount) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			exec("UPDATE inventory SET harvest = harvest - ? WHERE _id = ?", amount, id);
			// Deletes every row at or below 0, not just this strain's. Selling 7 from a stock of 5
			// leaves -2, so the row goes.
			exec("DELETE FROM inventory WHERE harvest <= 0");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void addToConfiscated(int id, int amount) {
		add("confiscated", id, amount);
	}

	public synchronized Cursor getConfiscated() {
		return query("SELECT _id, harvest FROM confiscated WHERE harvest > 0");
	}

	/** What the confiscated stash would sell for. */
	public synchronized int getConfiscatedValue() {
		// SUM over no rows is NULL, which number turns into 0. For example, 4 units of strain 2
		// (sale 5) plus 2 of strain 9 (sale 12) give 44.
		return (int) number(0, "SELECT SUM(c.harvest * w.sale) FROM confiscated c JOIN weeds w ON w._id = c._id");
	}

	public synchronized void confiscatedToInventory() {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Makes sure each confiscated strain has an inventory row, so the update below has a
			// row to add to.
			exec("INSERT OR IGNORE INTO inventory (_id, harvest) SELECT _id, 0 FROM confiscated");
			// confiscated._id is a primary key, so the subquery's SUM is that one row's harvest.
			// The confiscated rows stay in place, so clearConfiscatedItems must follow or a second
			// call adds them again.
			exec("UPDATE inventory SET harvest = harvest + (SELECT SUM(harvest) FROM confiscated c WHERE c._id = inventory._id) "
					+ "WHERE _id IN (SELECT _id FROM confiscated)");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void clearConfiscatedItems() {
		exec("DELETE FROM confiscated");
	}

	// ---------------------------------------------
	// EVENTS
	// ---------------------------------------------
	public synchronized Cursor getAllEvents() {
		return query("SELECT _id, title, \"desc\", freq, finish, start FROM events ORDER BY _id");
	}

	/** 0 when no event is running. */
	public synchronized int getActiveEventID() {
		// When no event has its active flag set, number returns its fallback 0, which no seeded
		// event uses as its id.
		return (int) number(0, "SELECT _id FROM events WHERE active = 1 LIMIT 1");
	}

	/** finish is this run's length, so the arrival is start + finish. */
	public synchronized Cursor getActiveEventInfo() {
		return query("SELECT _id, title, \"desc\", start, duration AS finish FROM events WHERE active = 1 LIMIT 1");
	}

	public synchronized void setEventStarted(int id, long time, int duration) {
		// The run length goes into duration, so the catalogue's finish is never overwritten.
		exec("UPDATE events SET active = 1, start = ?, duration = ? WHERE _id = ?", time, duration, id);
	}

	public synchronized void setEventFinished() {
		// Clears the flag on every event, while start and duration keep their last values.
		exec("UPDATE events SET active = 0");
	}

	// ---------------------------------------------
	// TUTORIAL / TASKS (locked 1 = completed)
	// ---------------------------------------------
	/** The first step not yet completed, already on its row (callers read it without moving). */
	public synchronized Cursor getTutorialCurrent() {
		// The current step is the open row with the lowest _id, whatever order steps were
		// completed in. If every row is locked, the cursor is empty and moveToFirst returns false.
		Cursor c = query("SELECT _id, title, \"desc\", locked, xp, cash, joints FROM tutorial WHERE locked = 0 ORDER BY _id LIMIT 1");
		c.moveToFirst();
		return c;
	}

	public synchronized void setTutorialComplete(int step) {
		exec("UPDATE tutorial SET locked = 1 WHERE _id = ?", step);
	}

	private Cursor task(String table) {
		// Each kind of task is served one at a time: the open row with the lowest _id, or an empty
		// cursor once all are completed. Table and column names are concatenated into the SQL, and
		// come only from the fixed names in the methods below.
		return query("SELECT * FROM " + table + " WHERE locked = 0 ORDER BY _id LIMIT 1");
	}

	private void setTask(String table, String column, int task, int value) {
		exec("UPDATE " + table + " SET " + column + " = ? WHERE _id = ?", value, task);
	}

	public synchronized Cursor getTaskWeed() {
		return task("taskweed");
	}

	public synchronized Cursor getTaskCash() {
		return task("taskcash");
	}

	public synchronized Cursor getTaskBuild() {
		return task("taskbuild");
	}

	public synchronized Cursor getTaskAlien() {
		return task("taskalien");
	}

	public synchronized Cursor getTaskInvite() {
		return task("taskinvite");
	}

	public synchronized void updateTaskWeed(int task, int cur) {
		setTask("taskweed", "weedcur", task, cur);
	}

	public synchronized void updateTaskCash(int task, int cur) {
		setTask("taskcash", "cashcur", task, cur);
	}

	public synchronized void updateTaskBuild(int task, int count) {
		// buildingcur counts built copies, for tasks whose buildinglevelreq is 0.
		setTask("taskbuild", "buildingcur", task, count);
	}

	public synchronized void updateTaskBuild2(int task, int level) {
		// buildinglevelcur holds the level reached, for tasks that ask for a level.
		setTask("taskbuild", "buildinglevelcur", task, level);
	}

	public synchronized void updateTaskAlien(int task, int cur) {
		setTask("taskalien", "aliencur", task, cur);
	}

	public synchronized void updateTaskInvite(int task, int cur) {
		setTask("taskinvite", "invitecur", task, cur);
	}

	public synchronized void setCompleteWeed(int task) {
		// Setting locked to 1 completes the task, so getTaskWeed moves on to the next _id.
		setTask("taskweed", "locked", task, 1);
	}

	public synchronized void setCompleteCash(int task) {
		setTask("taskcash", "locked", task, 1);
	}

	public synchronized void setCompleteBuild(int task) {
		setTask("taskbuild", "locked", task, 1);
	}

	public synchronized void setCompleteAlien(int task) {
		setTask("taskalien", "locked", task, 1);
	}

	public synchronized void setCompleteInvite(int task) {
		setTask("taskinvite", "locked", task, 1);
	}

	// ---------------------------------------------
	// CASINO / JOKES
	// ---------------------------------------------
	public synchronized Cursor getCasinoInfo() {
		return query("SELECT time, chips, plays, winnings FROM casino LIMIT 1");
	}

	/** An argument of -1 leaves that field unchanged. */
	public synchronized void updateCasinoInfo(int chips, int plays, long time, int winnings) {
		ContentValues values = new ContentValues();
		if (chips != -1) values.put("chips", chips);
		if (plays != -1) values.put("plays", plays);
		if (time != -1) values.put("time", time);
		if (winnings != -1) values.put("winnings", winnings);
		// With no WHERE clause the single casino row is updated, and when every argument is -1
		// nothing is written. For example, (2, -1, -1, 50) sets only chips to 2 and winnings to
		// 50.
		if (values.size() > 0) db().update("casino", values, null, null);
	}

	/** One random joke, already on its row: 1 first line, 2 second line. */
	public synchronized Cursor getAJoke() {
		// ORDER BY RANDOM() orders all rows randomly and keeps one. With no jokes the cursor is
		// empty and moveToFirst returns false.
		Cursor c = query("SELECT _id, line1, line2 FROM jokes ORDER BY RANDOM() LIMIT 1");
		c.moveToFirst();
		return c;
	}
}
