/*
 * NONE is the status every new CacheItem starts with, as from empty().
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The status of one URL in the audio cache index: where its download stands, and whether the
 * player is using it.
 */
enum CacheState {
	NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED,
	STOPPED
}
