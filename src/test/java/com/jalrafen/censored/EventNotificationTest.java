package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvetro.events.EventManager;
import com.obvetro.layersUI.RadarLayer;
import com.obvetro.managers.SceneManager;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class EventNotificationTest
{
	/** An event due while the game is played starts in the game (radar panel); one due while it is away is notified with its arrival time, and each tap on a notification acts once. */
	@Test
	public void dueEventStartsInTheGameOrIsNotified() throws Exception
	{
		GameHost.db().buildHouse(5, 90);	// the radar
		GameHost.db().saveTime(1441);		// past both events' frequencies (720 and 1440 minutes)
		final GameHost host = GameHost.toMenu();
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

		// What the service's event Timer runs when its delay is up.
		final Method startEvent = WeedService.class.getDeclaredMethod("startEvent");
		startEvent.setAccessible(true);
		startEvent.invoke(GameHost.service);
		host.run(1);
		assertEquals(1, GameHost.db().getActiveEventID());
		assertEquals("Bug Invasion", EventManager.getInstance().mTitle);
		assertEquals(RadarLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertNotNull(host.text("Space bugs are coming"));
		assertNull(notifications.getNotification(421));

		// The game reports the event over; the next one falls due while the game is away.
		host.activity.getService().eventFinished();
		host.controller.pause();
		startEvent.invoke(GameHost.service);
		assertEquals(2, GameHost.db().getActiveEventID());
		final Notification event = notifications.getNotification(421);
		assertTrue(event.extras.getString(Notification.EXTRA_TITLE).startsWith("Pig Raid [IN: 01:"));
		assertEquals("The pigs are coming to take your stash. Hide it!", event.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Get Ready!", event.actions[0].title);
		event.actions[0].actionIntent.send();
		host.run(1);
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertEquals(WeedPlanet.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Once over, the first event (every 720 minutes) falls due again and is notified: "Chill Man!" goes home, once.
		host.activity.getService().eventFinished();
		host.minutes(721);
		startEvent.invoke(GameHost.service);
		notifications.getNotification(421).actions[1].actionIntent.send();
		host.run(1);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertNull("one tap goes home once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
