package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive only calls isPlaylistLoggingEnabled and changes nothing in the activity.
 */
public class Audio117209$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio117209 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Audio117209 audio = this.activity;
        Audio117209.isPlaylistLoggingEnabled();
    }
}
