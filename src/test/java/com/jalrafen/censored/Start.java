package com.jalrafen.censored;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start under Robolectric, its host here (not a test: it asserts nothing). See the
 * README: mvn -q test -Dtest=Start -Dstart.seconds=120 [-Dstart.sd=true]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		if (Boolean.getBoolean("start.sd")) RuntimeEnvironment.setQualifiers("w480dp-h320dp-land-mdpi");
		final GameHost host = GameHost.launch(true);
		final float seconds = Float.parseFloat(System.getProperty("start.seconds", "120"));
		for (int t = 0; t < seconds; t++) {
			host.run(1);
			host.endIntroVideo();
		}
		System.out.println("== on the screen after " + seconds + " s ==\n" + host.screen());
	}
}
