/*
 * Lists the player states that a Playlist records and the service reports.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Player states broadcast by AudioService; the names travel as the STATE extra.
 */
enum PlaybackState {
	Stopped, Preparing, Playing, Paused
}
