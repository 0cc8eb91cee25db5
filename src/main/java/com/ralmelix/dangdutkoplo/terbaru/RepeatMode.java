/*
 * Names the repeat modes that Playlist consults at the ends of the play order.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Stored by name under REPEAT_MODE in the "AudioActivity" preferences.
 */
enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
