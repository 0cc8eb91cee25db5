/*
 * Runs in the background to bring the audio cache's per-URL records in line with the playlist
 * shown on screen, then asks the list to redraw if anything changed. For each playlist item that
 * has a cache entry, a completed download is marked incomplete unless Wi-Fi is connected and the
 * file is found. Queued entries are downloaded when the network is allowed. When the player
 * service is bound, the entry for the item it is playing is set to its live state, and other
 * playing or streaming entries are set to stopped. doInBackground returns a Boolean that
 * onPostExecute reads.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask
{
    /**
     * Not set by the constructor: it must be assigned before execute, or doInBackground throws a
     * NullPointerException on its first line.
     */
    Audio117213 owner;

    CacheRefreshTask()
    {
    }

    protected final Object doInBackground(Object aobj[])
    {
        boolean changed = false;

        // With no playlist or no cache service there is nothing to check, so the task reports
        // false and the list is not redrawn.
        if (owner.playlist != null && owner.audioCacheService != null)
        {
            boolean wifiConnected = NetworkChecker.isWifiConnected();
            boolean networkAllowed = NetworkChecker.isNetworkAllowed();
            if (owner.audioService != null)
            {
                // The live item counts only when the service is playing this same playlist;
                // otherwise AudioItem.empty() stands in, so no row takes the service's live state.
                boolean samePlaylist = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
                AudioItem currentItem;
                if (samePlaylist)
                    currentItem = owner.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int i = 0;
                // isCancelled() is checked before each item, so a cancelled task stops partway and
                // returns whatever it has changed so far.
                for (int j = owner.playlist.size(); i < j && !isCancelled(); i++)
                {
                    AudioItem item = owner.playlist.getItem(i);
                    if (item != null)
                    {
                        String url = item.getUri();
                        boolean isCurrent = item.equals(currentItem);
                        if (owner.audioCacheService.hasItem(url))
                        {
                            CacheItem cacheitem = owner.audioCacheService.getItem(url);
                            boolean stale;
                            CacheState cachestate;
                            // An available entry is cleared unless isWifiConnected() was true and
                            // isCached finds its file.
                            if (cacheitem.isCompleted() && (!wifiConnected || !Audio117213.isCached(owner, url)))
                                stale = true;
                            else
                                stale = false;
                            if (stale)
                            {
                                owner.audioCacheService.setCompleted(url, false);
                                changed = true;
                            }
                            cachestate = cacheitem.getStatus();
                            // A queued entry starts a download only when the network is allowed
                            // and the item is downloadable and not local. If the network is not
                            // allowed, a queued entry is left as it is.
                            if (networkAllowed && cachestate == CacheState.QUEUED)
                            {
                                if (item.isDownloadable() && !item.getType().isLocal())
                                    owner.audioCacheService.download(item.getUri(), false, false);
                            } else
                            if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!samePlaylist || !isCurrent))
                            {
                                owner.audioCacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // changed is set every time the current item is playing or paused, even if
                        // its status already held that value, so a refresh during playback always
                        // redraws the list.
                        if (samePlaylist && isCurrent)
                        {
                            if (owner.audioService.isPlaying())
                                if (owner.audioService.isStreaming())
                                {
                                    owner.audioCacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    owner.audioCacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            else
                            if (owner.audioService.isPaused())
                            {
                                owner.audioCacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else
            {
                // Without a bound player service there is no live item, so this loop only clears
                // completed flags; it does not start downloads or change statuses.
                int index = 0;
                int size = owner.playlist.size();
                do
                {
                    if (index >= size || isCancelled())
                        break;
                    AudioItem item = owner.playlist.getItem(index);
                    if (item != null)
                    {
                        String url = item.getUri();
                        boolean stale;
                        if (owner.audioCacheService.hasItem(url) && owner.audioCacheService.getItem(url).isCompleted() && (!wifiConnected || !Audio117213.isCached(owner, url)))
                            stale = true;
                        else
                            stale = false;
                        if (stale)
                        {
                            owner.audioCacheService.setCompleted(url, false);
                            changed = true;
                        }
                    }
                    index++;
                } while (true);
            }
            return new Boolean(changed);
        }
        changed = false;
        return new Boolean(changed);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean changed = (Boolean)obj;
        // The result is ignored after cancellation, and the list redraws through
        // notifyDataSetChanged only when at least one entry changed.
        if (!isCancelled() && changed.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
