/*
 * Base for the index save and load services: a subclass does its work in onHandleIntent and
 * answers through reply.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.IntentService;
import android.content.Intent;

/**
 * What AudioCacheSaver and AudioCacheLoader share: an IntentService that works on one index file
 * and answers with a broadcast carrying FILENAME. Destroyed while it works, it counts as
 * cancelled.
 */
abstract class CacheIndexService extends IntentService {
	/**
	 * Set by onDestroy on the main thread and read by the worker thread, so it is volatile.
	 */
	volatile boolean cancelled;

	CacheIndexService(String name) {
		super(name);
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}

	/** Broadcasts the answer for the index file, with the index as AUDIO_CACHE when given. */
	final void reply(String action, String filename, AudioCacheMap cache) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME", filename);
		if (cache != null)
			intent.putExtra("com.example.dangdutkoplo.terbaru.extra.AUDIO_CACHE", cache);
		sendBroadcast(intent);
	}
}
