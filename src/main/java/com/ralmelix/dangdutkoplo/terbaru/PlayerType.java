/*
 * Names the only player type, STREAM, which is also returned while none is saved.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * How the player handles a track; the screens ask PodcastPreferences for it.
 */
enum PlayerType {
	STREAM
}
