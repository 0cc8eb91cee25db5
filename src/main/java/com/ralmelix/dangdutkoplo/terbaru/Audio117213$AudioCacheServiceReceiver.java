package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives cache broadcasts; it only calls a constant trace flag.
 */
public class Audio117213$AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio117213 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			Audio117213.isCacheTraceEnabled();
		}

	}
