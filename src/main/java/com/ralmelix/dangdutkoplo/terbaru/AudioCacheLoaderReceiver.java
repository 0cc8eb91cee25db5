/*
 * Applies AudioCacheLoader's answers to the AudioCacheService it was built with. An answer counts
 * only when its file name equals loadingFileName. LOADED installs the parcelled index as
 * service.cache with a LoaderCallback listener and announces it, while CANCELLED and ERROR
 * announce their outcome. All three then clear loading and loadingFileName so that another load
 * may start.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	/**
	* This receiver receives broadcasted messages from AudioCacheLoader
	*/

public class AudioCacheLoaderReceiver extends BroadcastReceiver {

    final AudioCacheService service;

    public AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String m = intent.getAction();
        if ("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.LOADED".equals(m)) {
            String fn = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
            // Only the reply for the load in progress counts. Replies for any other name are
            // ignored.
            if (fn != null && fn.equals(service.loadingFileName)) {
                // Recording the name makes a later requestLoad save back to this file before
                // switching.
                service.cacheFileName = fn;
                // The loaded parcel replaces the whole index, including every item status.
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.example.dangdutkoplo.terbaru.extra.AUDIO_CACHE");
                // A load that was queued behind a save is now done, so its pending name is cleared
                // and the saver's receiver will not start it again.
                if (fn.equals(service.pendingLoadName))
                    service.pendingLoadName = "";
                // The listener must be set on every new index, because the parcel does not carry
                // one; without it, status changes would reach no one.
                service.cache.setListener(new LoaderCallback(this));
                service.broadcastLoaded(fn);
                service.loading = false;
                service.loadingFileName = "";
            }
        }
        else if ("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.CANCELLED".equals(m)) {
            String fn = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
            if (fn != null && fn.equals(service.loadingFileName)) {
                service.broadcastCancelled(fn);
                service.loading = false;
                service.loadingFileName = "";
            }
        }
        else if ("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.ERROR".equals(m)) {
            String fn = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
            if (fn != null && fn.equals(service.loadingFileName)) {
                // Unlike the loaded and cancelled answers, broadcastError is given no file name.
                service.broadcastError();
                service.loading = false;
                service.loadingFileName = "";
            }
        }
    }
}
