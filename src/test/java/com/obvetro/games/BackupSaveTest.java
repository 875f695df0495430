package com.obvetro.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrafen.censored.GameHost;
import com.jalrafen.censored.RestartReceiver;
import com.obvetro.buttons.GrowSmallButton;
import com.obvetro.managers.SceneManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class BackupSaveTest
{
	static final String SERVER = "http://www.studio.example/GAMES/";

	/** Options -> Backup: Save fails without an account or a connection; Load finds no save; Save uploads weedplanet.sqlite, which the server then dates and hands back; Re-Launch restarts. */
	@Test
	public void saveStoresTheDatabase() throws Exception
	{
		GameHost.tutorialDone();
		GameHost.db().updateCash(1234);
		final GameHost host = GameHost.launch(true);
		final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).removeAllAccounts();
		final BackupRestore br = openBackup(host);

		// No Google account on the device: the save fails and the buttons come back.
		host.press(br.mBackupText);
		host.run(1);
		host.press(br.mBackupText);
		await(host, "Saving Failed");
		host.run(1);
		// No connection: the save fails at once, before the buttons have faded out, and they come back.
		shadowOf(accounts).addAccount(new Account(GameHost.ACCOUNT, "com.google"));
		GameHost.server.stop();
		host.press(br.mBackupText);
		host.run(1);
		host.press(br.mBackupText);
		host.run(1);
		host.press(br.mBackupText);
		await(host, "Saving Failed");
		host.run(1);
		host.press(br.mBackupText);
		assertNotNull(host.text("Backup & Restore"));
		host.run(1);
		GameHost.server = GameServer.start(80, new File("stubs/gameserver/updates"));

		host.press(br.mRestoreText);
		assertNotNull(host.text("Save Not Found!"));
		host.run(1);
		host.press(br.mExitText);
		host.run(1);

		host.press(br.mBackupText);
		assertNotNull(host.text("Create a Savegame"));
		host.run(1);
		host.press(br.mBackupText);
		await(host, "Saving Successful");

		final String date = read(SERVER + "wpcIN.php?myname=" + GameHost.ACCOUNT);
		assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		final File saved = File.createTempFile("save", ".sqlite");
		try (InputStream in = new URL(SERVER + "wpcDL.php?myname=" + GameHost.ACCOUNT).openStream()) {
			Files.copy(in, saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		final SQLiteDatabase db = SQLiteDatabase.openDatabase(saved.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		final Cursor c = db.rawQuery("SELECT cash FROM score", null);
		assertTrue(c.moveToFirst());
		assertEquals(1234, c.getInt(0));
		c.close();
		db.close();

		host.run(1);
		assertEquals("exit 0", relaunch(host, br));
		assertEquals(RestartReceiver.class.getName(), shadowOf(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
				.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}

	/** Re-Launch ends the process for the alarm's restart; here System.exit is caught and its status told. */
	static String relaunch(GameHost pHost, BackupRestore pScene)
	{
		final SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission pPermission) { }
			@Override public void checkExit(int pStatus) { throw new SecurityException("exit " + pStatus); }
		});
		try {
			pHost.press(pScene.mExitText);
			return "no exit";
		} catch (SecurityException e) {
			return e.getMessage();
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Menu -> Options -> Backup, the Save & Load scene loaded and read a second (its info request answered meanwhile). */
	static BackupRestore openBackup(GameHost pHost) throws InterruptedException
	{
		pHost.run(15);
		assertNull("this version's update marker is on the server", pHost.text("Update!"));
		pHost.press(GameHost.first(SceneManager.getInstance().mCurrentLayer, GrowSmallButton.class));
		pHost.run(1);
		pHost.press(GameHost.first(SceneManager.getInstance().mCurrentLayer, GrowSmallButton.class));
		pHost.run(5);
		assertNotNull(pHost.text("Save & Load"));
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			pHost.run(0.1f);
		}
		return (BackupRestore) pHost.activity.getEngine().getScene();
	}

	/** Runs the game while the server answers (in real time), until the words are on the screen. */
	static void await(GameHost pHost, String pWords) throws InterruptedException
	{
		for (int i = 0; i < 100 && pHost.text(pWords) == null; i++) {
			Thread.sleep(50);
			pHost.run(0.1f);
		}
		assertNotNull(pHost.screen(), pHost.text(pWords));
	}

	static String read(String pUrl) throws Exception
	{
		try (InputStream in = new URL(pUrl).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
