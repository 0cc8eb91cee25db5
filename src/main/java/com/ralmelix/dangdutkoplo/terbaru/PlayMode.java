/*
 * Names the two play orders a Playlist can use for its tracks.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The play order of a playlist, stored by name under PLAYLIST_MODE in the "AudioActivity"
 * preferences.
 */
enum PlayMode {
	SEQUENTIAL, SHUFFLE
}
