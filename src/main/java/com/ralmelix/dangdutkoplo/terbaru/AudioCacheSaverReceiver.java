/*
 * Applies AudioCacheSaver's answers to the AudioCacheService it was built with. An answer counts
 * only when its file name equals savingFileName. SAVED, CANCELLED and ERROR each announce their
 * outcome and clear saving and savingFileName. Each then starts the load that was waiting in
 * pendingLoadName, which completes a save-then-switch: the new index is loaded only after the old
 * one has answered.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	/**
	* This receiver receives broadcasted messages from AudioCacheSaver
	*
	*/

public class AudioCacheSaverReceiver extends BroadcastReceiver {

    final AudioCacheService service;

    public AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String m = intent.getAction();
        // The FILENAME extra is read in each branch, and an intent without it gives null and is
        // ignored.
        if ("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.SAVED".equals(m)) {
            String fn = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
            // Replies for any name other than the save in progress are ignored.
            if (fn != null && fn.equals(service.savingFileName)) {
                service.broadcastSaved(fn);
                // The save flags are cleared before loadCache is called, so it starts with no save
                // marked as in progress.
                service.saving = false;
                service.savingFileName = "";
                // The pending load starts after SAVED, CANCELLED or ERROR alike, so a failed save
                // does not block the switch asked for by requestLoad.
                if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
                    service.loadCache(service.pendingLoadName);
                    // The pending name is cleared even when loadCache skipped it, so it is not
                    // retried after a later save.
                    service.pendingLoadName = "";
                }
            }
        }
        else if ("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.CANCELLED".equals(m)) {
            String fn = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
            if (fn != null && fn.equals(service.savingFileName)) {
                service.broadcastCancelled(fn);
                service.saving = false;
                service.savingFileName = "";
                // pendingLoadName is tested for null as well as empty, since the code here accepts
                // either as "nothing pending".
                if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
                    service.loadCache(service.pendingLoadName);
                    service.pendingLoadName = "";
                }
            }
        }
        else if ("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.ERROR".equals(m)) {
            String fn = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
            if (fn != null && fn.equals(service.savingFileName)) {
                // As in the loader's receiver, broadcastError is called without the file name.
                service.broadcastError();
                service.saving = false;
                service.savingFileName = "";
                if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
                    service.loadCache(service.pendingLoadName);
                    service.pendingLoadName = "";
                }
            }
        }
    }
}
