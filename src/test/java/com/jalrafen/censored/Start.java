package com.jalrafen.censored;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start under Robolectric, its host here (not a test: it asserts nothing). See the
 * README: mvn -q test -Dtest=Start -Dstart.seconds=120 [-Dstart.sd=true]
 * The device's storage (the game's database) is kept in target/start-device between runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.HD)
public class Start
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		if (Boolean.getBoolean("start.sd")) RuntimeEnvironment.setQualifiers(GameHost.SD);
		final File kept = new File("target/start-device/weedplanet.sqlite");
		final File db = RuntimeEnvironment.getApplication().getDatabasePath("weedplanet.sqlite");
		if (kept.exists()) {
			db.getParentFile().mkdirs();
			Files.copy(kept.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		final GameHost host = GameHost.launch(true);
		final float seconds = Float.parseFloat(System.getProperty("start.seconds", "120"));
		String shown = "";
		// One engine tick at a time, so that what the loading steps show is seen too.
		for (int tick = 0; tick < seconds * 60; tick++) {
			host.run(1 / 60f);
			if (tick % 60 == 0) host.endIntroVideo();
			// Nothing is rendered here: what is on the screen is told in words whenever it changes.
			final String screen = host.screen();
			if (!screen.equals(shown)) System.out.println("== on the screen at " + tick / 60 + " s ==\n" + (shown = screen));
		}
		kept.getParentFile().mkdirs();
		Files.copy(db.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
