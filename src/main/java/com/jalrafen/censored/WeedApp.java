package com.jalrafen.censored;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application. It is also created in the service's process, so it sets up nothing of the game;
 * it only hands out the default shared preferences and one editor for them, so "nointro" lives
 * beside the prefs ResourceManager reads.
 */
public class WeedApp extends Application
{
	private SharedPreferences.Editor editor;

	public SharedPreferences getPrefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public SharedPreferences.Editor getEditor()
	{
		if (editor == null) editor = getPrefs().edit();
		return editor;
	}
}
