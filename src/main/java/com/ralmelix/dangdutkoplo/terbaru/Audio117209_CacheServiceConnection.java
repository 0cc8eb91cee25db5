/*
 * Connects Audio117209 to the cache service. On connect it stores the service, marks it bound and
 * asks it to load this screen's cache file; on disconnect it clears the bound flag and the
 * activity's cache store.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service for Audio117209. The binder must be a ServiceBinder, or the cast throws
 * ClassCastException.
 */
final class Audio117209_CacheServiceConnection implements ServiceConnection {
    /**
     * The activity whose audioCacheService, cacheServiceBound and cache store this connection
     * sets.
     */
    final Audio117209 audio;

    Audio117209_CacheServiceConnection(Audio117209 audio) {
        this.audio = audio;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        // The flag is set before requestLoad, so it already reads true while the load request
        // runs.
        this.audio.cacheServiceBound = true;
        // The file name belongs to this screen, which keeps its cache data apart from
        // Audio117213's file.
        this.audio.audioCacheService.requestLoad("Audio117209_cache.dat");
        Audio117209.getPlaylistKey();
    }

    public final void onServiceDisconnected(ComponentName name) {
        // audioCacheService keeps its last reference; only the flag and the cache store are
        // cleared.
        this.audio.cacheServiceBound = false;
        Audio117209.clearCacheStore(this.audio);
        Audio117209.getPlaylistKey();
    }
}
