/*
 * Background task that brings each playlist item's cache entry in line with the network state and
 * the bound player, then refreshes the list if any entry changed. The owner field must be set
 * before execute, because doInBackground dereferences it. The loop runs off the UI thread, and
 * onPostExecute notifies the adapter on the UI thread. When no service is bound, only the
 * completed flags are checked.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {
    Audio117209 owner;

    CacheSyncTask() {
    }

    // Brings the cache states of the playlist items in line with the player; returns whether anything changed.
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        // If the playlist or the cache service is missing, the task does nothing and reports no
        // change.
        if (this.owner.playlist == null || this.owner.audioCacheService == null) {
            changed = false;
        } else {
            changed = false;
            boolean connected = NetworkChecker.isAvailable();
            boolean autoDownload = NetworkChecker.isNetworkAllowed();
            if (this.owner.audioService != null) {
                boolean isPlaylistCurrent = this.owner.playlist.isSamePlaylist(this.owner.audioService.getPlaylist());
                // When the service is playing a different playlist, the empty item is used, so
                // matchesCurrent is false for every entry.
                AudioItem currentItem = isPlaylistCurrent ? this.owner.audioService.getCurrentItem() : AudioItem.empty();
                int length = this.owner.playlist.size();
                int i = 0;
                // The loop checks isCancelled on every pass, so a cancel stops the work before the
                // next item.
                while (i < length && !isCancelled()) {
                    AudioItem item = this.owner.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getUri();
                        boolean matchesCurrent = item.equals(currentItem);
                        if (this.owner.audioCacheService.hasItem(id)) {
                            CacheItem cacheItem = this.owner.audioCacheService.getItem(id);
                            // A completed entry is marked incomplete when there is no connection,
                            // or when Audio117209.isCached reports the id as not cached.
                            if (cacheItem.isCompleted() && (!connected || !Audio117209.isCached(this.owner, id))) {
                                this.owner.audioCacheService.setCompleted(id, false);
                                changed = true;
                            }
                            CacheState status = cacheItem.getStatus();
                            // A queued entry starts a download only when auto download is allowed
                            // and the item is downloadable and not local. Otherwise, a PLAYING or
                            // STREAMING entry that is not the service's current item is set to
                            // STOPPED.
                            if (autoDownload && status == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getType().isLocal()) {
                                    this.owner.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((status == CacheState.PLAYING || status == CacheState.STREAMING) && (!isPlaylistCurrent || !matchesCurrent)) {
                                this.owner.audioCacheService.setStatus(id, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // For the service's current item, the status follows the service:
                        // STREAMING or PLAYING while it plays, PAUSED when it is paused, and
                        // unchanged otherwise. changed is set even when the status already had
                        // that value.
                        if (isPlaylistCurrent && matchesCurrent) {
                            if (this.owner.audioService.isPlaying()) {
                                if (this.owner.audioService.isStreaming()) {
                                    this.owner.audioCacheService.setStatus(id, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.owner.audioCacheService.setStatus(id, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.owner.audioService.isPaused()) {
                                this.owner.audioCacheService.setStatus(id, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                int length = this.owner.playlist.size();
                int i = 0;
                while (i < length && !isCancelled()) {
                    AudioItem item = this.owner.playlist.getItem(i);
                    if (item != null) {
                        String id = item.getUri();
                        // Without a bound service, only the completed flag is reset, by the same
                        // rule as in the branch above.
                        if (this.owner.audioCacheService.hasItem(id) && this.owner.audioCacheService.getItem(id).isCompleted() && (!connected || !Audio117209.isCached(this.owner, id))) {
                            this.owner.audioCacheService.setCompleted(id, false);
                            changed = true;
                        }
                    }
                    i++;
                }
            }
        }
        return new Boolean(changed);
    }

    protected final void onPostExecute(Object result) {
        // The adapter is refreshed only when some entry changed, so a pass with no changes causes
        // no redraw.
        if (!isCancelled() && ((Boolean) result).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected final void onCancelled() {
    }
}
