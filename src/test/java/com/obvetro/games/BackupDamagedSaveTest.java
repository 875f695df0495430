package com.obvetro.games;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrafen.censored.GameHost;

import java.io.File;
import java.io.RandomAccessFile;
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
public class BackupDamagedSaveTest
{
	/** A save (cash 1111) damaged in one page of a table Load doesn't copy: Load fails and the game (cash 2222) stays. */
	@Test
	public void damagedSaveKeepsTheGame() throws Exception
	{
		GameHost.tutorialDone();
		GameHost.db().updateCash(1111);
		final File save = File.createTempFile("save", ".sqlite");
		Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("weedplanet.sqlite").toPath(), save.toPath(), StandardCopyOption.REPLACE_EXISTING);
		final SQLiteDatabase db = SQLiteDatabase.openDatabase(save.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		final long page = db.getPageSize();
		final Cursor c = db.rawQuery("SELECT rootpage FROM sqlite_master WHERE name = 'jokes'", null);
		c.moveToFirst();
		final long jokes = c.getLong(0);
		c.close();
		db.close();
		try (RandomAccessFile f = new RandomAccessFile(save, "rw")) {
			f.seek((jokes - 1) * page);
			f.write(new byte[(int) page]);
		}
		GameHost.db().updateCash(2222);
		BackupLoadTest.loadFails(save);
		assertEquals(2222, GameHost.db().getCash());
	}
}
