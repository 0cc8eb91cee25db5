/*
 * Connects the activity to the audio cache service and tracks whether the binding is live. On
 * connect, the cache service is stored and asked to load its saved data from a named file. On
 * disconnect, the bound flag is cleared and the activity's cache store is reset.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
    final Audio117213 audio;
    CacheServiceConnection(Audio117213 audio117213)
    {
        audio = audio117213;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the cast
        // throws.
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        audio.audioCacheService.requestLoad("Audio117206_cache.dat");
        Audio117213.getPlaylistKey();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // audioCacheService still holds its reference after this; only the flag and cacheStore react.
        audio.cacheServiceBound = false;
        Audio117213.clearCacheStore(audio);
        Audio117213.getPlaylistKey();
    }
}
