package com.ralmelix.dangdutkoplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
    final Audio117206 audio;
    CacheServiceConnection(Audio117206 Audio117206)
    {
        audio = Audio117206;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        // The cache file name is fixed, and loading starts as soon as the service binds.
        audio.cacheService.requestLoad("Audio117206_cache.dat");
        Audio117206 audio117206 = audio;
        Audio117206.access$4800();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // cacheService still holds its reference after this; only the flag and access$7800 react.
        audio.cacheServiceBound = false;
        Audio117206.access$7800(audio);
        Audio117206 audio117206 = audio;
        Audio117206.access$4800();
    }
}
