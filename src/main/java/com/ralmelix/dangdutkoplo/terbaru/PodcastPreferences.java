/*
 * Reads the player type from the app's default shared preferences; the class has only static
 * members and a private constructor, so it is never instantiated.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's player settings, kept in its default preferences.
 */
final class PodcastPreferences {
	/** Preference key holding a PlayerType name. */
	static final String PLAYER_TYPE = "player_type";

	private PodcastPreferences() {
	}

	/**
	 * The player type saved under PLAYER_TYPE, STREAM while none is saved.
	 */
	static PlayerType getPlayerType(Context context) {
		String name = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(PLAYER_TYPE, PlayerType.STREAM.name());
		// The saved text must be an exact PlayerType name; valueOf throws IllegalArgumentException
		// for any other.
		return PlayerType.valueOf(name);
	}
}
