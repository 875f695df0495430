package com.obvetro.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalrafen.censored.GameHost;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class BackupLoadTest
{
	/** A save made earlier (cash 1111), then play (cash 2222): Load reports the save's date, fails while the server has no save or answers an error and while the storage isn't mounted, then restores it. */
	@Test
	public void loadRestoresTheSavedTables() throws Exception
	{
		GameHost.tutorialDone();
		GameHost.db().updateCash(1111);
		final byte[] save = Files.readAllBytes(RuntimeEnvironment.getApplication().getDatabasePath("weedplanet.sqlite").toPath());
		final File updates = new File("stubs/gameserver/updates");
		GameHost.server = GameServer.start(80, updates);
		upload(save);
		GameHost.db().updateCash(2222);
		final GameHost host = GameHost.launch(true);
		final BackupRestore br = BackupSaveTest.openBackup(host);

		host.press(br.mRestoreText);
		final String date = BackupSaveTest.read(BackupSaveTest.SERVER + "wpcIN.php?myname=" + GameHost.ACCOUNT);
		assertEquals("Load Progress:", br.mTitleText.getText().toString());
		assertTrue(br.mDescText.getText().toString().endsWith("saved on: " + date));
		host.run(1);

		GameHost.server.stop();
		GameHost.server = GameServer.start(80, updates);
		host.press(br.mRestoreText);
		BackupSaveTest.await(host, "Loading Failed");
		assertEquals(2222, GameHost.db().getCash());
		host.run(1);

		// A server that answers at once, before the buttons have faded out: the failure is shown and the buttons come back.
		GameHost.server.stop();
		final HttpServer quick = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		quick.createContext("/", pExchange -> { pExchange.sendResponseHeaders(503, -1); pExchange.close(); });
		quick.start();
		host.press(br.mRestoreText);
		host.run(1);
		host.press(br.mRestoreText);
		host.run(1);
		host.press(br.mRestoreText);
		BackupSaveTest.await(host, "Loading Failed");
		host.run(1);
		quick.stop(0);
		GameHost.server = GameServer.start(80, updates);

		upload(save);
		// The device's storage not mounted: the downloaded save isn't kept, the load fails once and the buttons come back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		host.press(br.mRestoreText);
		host.run(1);
		host.press(br.mRestoreText);
		host.run(1);
		host.press(br.mRestoreText);
		BackupSaveTest.await(host, "Loading Failed");
		assertEquals(2222, GameHost.db().getCash());
		host.run(1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		host.press(br.mRestoreText);
		host.run(1);
		host.press(br.mRestoreText);
		host.run(1);
		host.press(br.mRestoreText);
		BackupSaveTest.await(host, "Loading Successful");
		assertEquals(1111, GameHost.db().getCash());
	}

	/** The save uploaded as the account's, the game launched and Load pressed: it fails. */
	static void loadFails(File pSave) throws Exception
	{
		GameHost.server = GameServer.start(80, new File("stubs/gameserver/updates"));
		upload(Files.readAllBytes(pSave.toPath()));
		final GameHost host = GameHost.launch(true);
		final BackupRestore br = BackupSaveTest.openBackup(host);

		host.press(br.mRestoreText);
		host.run(1);
		host.press(br.mRestoreText);
		BackupSaveTest.await(host, "Loading Failed");
	}

	/** The client's upload: a multipart POST of the database file and the account. */
	static void upload(byte[] pFile) throws Exception
	{
		final HttpURLConnection c = (HttpURLConnection) new URL(BackupSaveTest.SERVER + "wpcUL.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--B\r\nContent-Disposition: form-data; name=\"myname\"\r\n\r\n" + GameHost.ACCOUNT
					+ "\r\n--B\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\"weedplanet.sqlite\"\r\n\r\n").getBytes("UTF-8"));
			out.write(pFile);
			out.write("\r\n--B--\r\n".getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}
}
