/*
 * Checks that a weed which ripens while the game is paused is announced in a notification, and
 * that the notification's two actions lead back to the game or to the home screen. The test plants
 * one weed in each of three fields and moves the clock on, first with the game running and then
 * paused. Robolectric's shadow notification manager gives access to what was posted under id 420.
 * Each action's PendingIntent is fired, and the next started activity is checked against what that
 * action should open.
 */
package com.jalrafen.censored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class HarvestNotificationTest
{
	/** A weed ready while the game is away is notified (not while it is played); "Harvest!" opens the game, "Chill Man!" on a later one goes home, once. */
	@Test
	public void readyWeedIsNotifiedAndItsActionsOpenTheGameOrHome() throws Exception
	{
		// Each value is passed both as the house's field and as the weed's field, so each weed
		// goes into the house built for it.
		final int[] fields = { 20, 60, 100 };
		for (int i = 0; i < 3; i++) {
			GameHost.db().buildHouse(6, fields[i]);
			GameHost.db().plantWeed(i + 1, fields[i], 0);	// ready at minutes 1, 20 and 30
		}
		final GameHost host = GameHost.toMenu();
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

		// At minute 1 the first weed is ready, but the activity is still running, so nothing may
		// be posted.
		host.minutes(1);
		assertNull(notifications.getNotification(420));

		host.controller.pause();
		// Pausing comes first, so that the next 19 minutes, which end at minute 20, run with the
		// game away.
		host.minutes(19);
		Notification ready = notifications.getNotification(420);
		assertEquals("Purple Haze Ready!", ready.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your Purple Haze harvest is ready!", ready.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Harvest!", ready.actions[0].title);
		// send() fires the action's PendingIntent, and run(1) lets it be handled before the checks
		// that follow.
		ready.actions[0].actionIntent.send();
		host.run(1);
		assertTrue(notifications.getAllNotifications().isEmpty());
		final Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeedPlanet.class.getName(), game.getComponent().getClassName());
		// The mask keeps only the two flags being checked, so other flags set on the intent do not
		// matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, game.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

		// Ten more minutes reach minute 30, when the third weed is ready.
		host.minutes(10);
		ready = notifications.getNotification(420);
		assertEquals("Northern Lights Ready!", ready.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Chill Man!", ready.actions[1].title);
		ready.actions[1].actionIntent.send();
		host.run(1);
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// getNextStartedActivity takes one intent from a queue, so null here means exactly one
		// home intent was started.
		assertNull("one tap goes home once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
