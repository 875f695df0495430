package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class UpdateCheckTest
{
	/** The server no longer has this version's marker: the menu shows "Update!" in place of the version, and one press opens the market once. */
	@Test
	public void missingMarkerShowsUpdateButton() throws Exception
	{
		GameHost.server = GameServer.start(80, Files.createTempDirectory("updates").toFile());
		GameHost.tutorialDone();
		final GameHost host = GameHost.launch(true);
		host.run(15);
		assertNull(host.text("pop. "));
		host.press(host.text("Update!"));
		assertEquals("market://details?id=com.jalrafen.censored", shadowOf(host.activity).getNextStartedActivity().getDataString());
		assertNull("one press, one store", shadowOf(host.activity).getNextStartedActivity());
	}
}
