/*
 * Handles cache service broadcasts for Audio117213: a track asked for with AUTOPLAY starts if it
 * is in the playlist, and then the playlist's cache states are resynced for every broadcast.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives cache broadcasts: the playlist's cache states are brought in line again, and a download
 * asked with AUTOPLAY is played once it is in the cache.
 */
public class Audio117213_AudioCacheServiceReceiver extends BroadcastReceiver {
		/**
		 * Set once in the constructor; not final, but nothing here reassigns it.
		 */
		Audio117213 activity;

		public Audio117213_AudioCacheServiceReceiver(Audio117213 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Audio117213.isCacheTraceEnabled();
			// A missing AUTOPLAY extra means false; a null playlist skips the autoplay step but
			// not the sync.
			if (intent.getBooleanExtra("com.example.dangdutkoplo.terbaru.extra.AUTOPLAY", false) && (activity.playlist != null)) {
				int index = activity.playlist.indexOfUri(intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI"));
				// -1 means the URI is not in this playlist, so nothing plays.
				if (index != -1) {
					activity.playTrack(index);
				}
			}
			activity.syncCacheStates();
		}

	}
