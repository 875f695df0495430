/*
 * Relaunches the game activity whenever a broadcast reaches this receiver, adding the new-task
 * flag that a start from a non-activity context requires.
 */
package com.jalrafen.censored;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent restartIntent = new Intent(context, WeedPlanet.class);
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(restartIntent);
	}
}
