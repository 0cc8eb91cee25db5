/*
 * Reacts to cache service broadcasts for Audio117209: it plays a just-cached track when the
 * broadcast asks for autoplay, then resyncs the playlist's cache states for every broadcast.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cache broadcasts bring the playlist's cache states in line again, and a download asked with
 * AUTOPLAY is played once it is in the cache.
 */
public class Audio117209_AudioCacheServiceReceiver extends BroadcastReceiver
{
	/**
	 * The activity this receiver updates; set once in the constructor.
	 */
	Audio117209 activity;

    public Audio117209_AudioCacheServiceReceiver(Audio117209 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Audio117209 audio = this.activity;
        Audio117209.isPlaylistLoggingEnabled();
        // A missing AUTOPLAY extra counts as false; with no playlist loaded the autoplay step is
        // skipped but the cache sync still runs.
        if (intent.getBooleanExtra("com.example.dangdutkoplo.terbaru.extra.AUTOPLAY", false) && audio.playlist != null)
        {
            int index = audio.playlist.indexOfUri(intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI"));
            // A -1 index means the FROM_URI track is not in this playlist, and no track starts.
            if (index != -1)
                audio.playTrack(index);
        }
        audio.syncCacheStates();
    }
}
