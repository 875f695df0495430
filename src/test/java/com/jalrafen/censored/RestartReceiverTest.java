package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest
{
	/** The relaunch alarm's broadcast (set by Save & Load before it exits) starts the game afresh in a new task. */
	@Test
	public void relaunchBroadcastStartsTheGameInANewTask()
	{
		final Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, RestartReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		final Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WeedPlanet.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
