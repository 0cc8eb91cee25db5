/*
 * Callback with a URL's new status in the cache index.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Hears of status changes in the audio cache index.
 */
interface CacheListener {
	void onStatusChanged(String url, CacheState status);
}
