/*
 * Connects Audio117213 to the cache service. Connecting stores the service, marks it bound and
 * asks it to load this screen's own cache file. Disconnecting marks it unbound and drops the
 * activity's cache store, while audioCacheService keeps its last reference.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio117213_CacheServiceConnection implements ServiceConnection {
    /**
     * The activity whose cache fields this connection sets.
     */
    final Audio117213 audio;

    Audio117213_CacheServiceConnection(Audio117213 audio117213) {
        this.audio = audio117213;
    }

    /**
     * Binds the cache service. The binder must be a ServiceBinder, or the cast throws
     * ClassCastException.
     */
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        // The flag is set before requestLoad. The disconnect callback clears it again.
        this.audio.cacheServiceBound = true;
        // The file name is specific to this screen and separate from Audio117209's cache file.
        this.audio.audioCacheService.requestLoad("Audio117213_cache.dat");
        Audio117213.getPlaylistKey();
    }

    public final void onServiceDisconnected(ComponentName name) {
        // The flag is cleared before cacheStore is dropped, mirroring the order used on
        // connect.
        this.audio.cacheServiceBound = false;
        Audio117213.clearCacheStore(this.audio);
        Audio117213.getPlaylistKey();
    }
}
