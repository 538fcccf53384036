package com.boontaran;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Replacement for the com.boontaran library's DataManager, written from how this game calls it:
 * integers kept in the libGDX Preferences of the given name, saved at once.
 */
public class DataManager {
	private final Preferences preferences;

	public DataManager(String name) {
		preferences = Gdx.app.getPreferences(name);
	}

	public void saveInt(String key, int value) {
		preferences.putInteger(key, value);
		preferences.flush();
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInteger(key, defaultValue);
	}
}
