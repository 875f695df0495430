package com.obvetro.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrafen.censored.GameHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A failed Load ends the scene at Re-Launch, so each failing save needs a process of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class BackupBrokenSaveTest
{
	/** A save without the houses' table: Load fails and the player's houses stay. */
	@Test
	public void brokenSaveKeepsTheGame() throws Exception
	{
		GameHost.tutorialDone();
		GameHost.db().buildHouse(6, 20);
		final int houses = builtHouses();
		assertTrue(houses > 0);
		final File save = File.createTempFile("save", ".sqlite");
		Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("weedplanet.sqlite").toPath(), save.toPath(), StandardCopyOption.REPLACE_EXISTING);
		final SQLiteDatabase db = SQLiteDatabase.openDatabase(save.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DROP TABLE housepositions");
		db.close();
		BackupLoadTest.loadFails(save);
		assertEquals(houses, builtHouses());
	}

	private static int builtHouses()
	{
		final Cursor c = GameHost.db().getBuiltHouses();
		final int count = c.getCount();
		c.close();
		return count;
	}
}
