/*
 * Built with the AudioCacheService whose index it updates, it maps each downloader broadcast onto
 * that index: DOWNLOADING sets the status, DOWNLOADED marks the entry completed and DOWNLOADED,
 * CANCELLED sets only the status, and ERROR sets ERROR. DOWNLOADING, DOWNLOADED and ERROR are also
 * passed on through the service. Every branch needs a non-empty FROM_URI still in the index, so
 * stray or stale broadcasts change nothing.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	/**
	* This receiver gets broadcast-messages from FileDownloader
	*
	*/

public class FileDownloaderReceiver extends BroadcastReceiver {

    /**
     * service.cache is read on every broadcast rather than kept, so a replaced index is used from
     * then on.
     */
    final AudioCacheService service;

    public FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action gives null, which matches no branch.
        String m = intent.getAction();
        if ("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.DOWNLOADING".equals(m)) {
            String url = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI");
            if (url != null && url.length() > 0) {
                // Urls missing from the current index are ignored, for example after another index
                // file was loaded.
                if (service.cache.hasItem(url)) {
                    String loc = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH");
                    // Status is set before the broadcast, so anything that reads the index when it
                    // hears it sees DOWNLOADING.
                    service.cache.setStatus(url, CacheState.DOWNLOADING);
                    service.broadcastDownloading(url, loc);
                }
            }
        }
        // This is a separate if rather than else-if. Each intent has one action, so at most one
        // branch still runs.
        if ("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.DOWNLOADED".equals(m)) {
            String url = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI");
            if (url != null && url.length() > 0) {
                if (service.cache.hasItem(url)) {
                    String loc = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH");
                    // Completed is set before the status, so whatever sees DOWNLOADED finds the
                    // file already marked complete.
                    service.cache.setCompleted(url, true);
                    service.cache.setStatus(url, CacheState.DOWNLOADED);
                    // The AUTOPLAY value given to download comes back through the downloader
                    // broadcast.
                    boolean autoplay = intent.getBooleanExtra("com.example.dangdutkoplo.terbaru.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(url, loc, autoplay);
                }
            }
        }
        else if ("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.CANCELLED".equals(m)) {
            String url = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI");
            if (url != null && url.length() > 0) {
                // Only the status changes here. No AudioCache broadcast is sent from this branch.
                if (service.cache.hasItem(url))
                    service.cache.setStatus(url, CacheState.CANCELLED);
            }
        }
        else if ("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.ERROR".equals(m)) {
            String url = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI");
            if (url != null && url.length() > 0) {
                if (service.cache.hasItem(url)) {
                    // Set whether or not a message follows.
                    service.cache.setStatus(url, CacheState.ERROR);
                    String message = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.ERROR_MESSAGE");
                    // When a message is present it goes out through broadcastErrorFile. Otherwise
                    // the generic error with an empty FILE is sent.
                    if (message != null && message.length() > 0) {
                        service.broadcastErrorFile(message);
                    } else
                        service.broadcastError();
                }
            }
        }
    }
}
