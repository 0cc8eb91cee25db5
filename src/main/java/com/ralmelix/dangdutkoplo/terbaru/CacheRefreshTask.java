package com.ralmelix.dangdutkoplo.terbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings cache flags and states in line with the playlist and the player. It returns true if
 * anything changed, so onPostExecute refreshes the list.
 */
final class CacheRefreshTask extends AsyncTask
{
    /**
     * Must be set before execute(); it is dereferenced without a null check.
     */
    Audio117213 owner;

    CacheRefreshTask()
    {
    }

    protected final Object doInBackground(Object aobj[])
    {
        boolean flag = false;

        if (owner.playlist != null && owner.audioCacheService != null)
        {
            // Both network checks are read once per pass, not per item.
            boolean flag1 = NetworkChecker.isWifiConnected();
            boolean flag2 = NetworkChecker.isNetworkAllowed();
            if (owner.audioService != null)
            {
                // If the service holds another playlist, the empty item matches no track, so no
                // entry is treated as current.
                boolean flag3 = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
                AudioItem audioitem;
                if (flag3)
                    audioitem = owner.audioService.getCurrentItem();
                else
                    audioitem = AudioItem.empty();
                int i = 0;
                // A cancel stops the pass early; changes already made stay.
                for (int j = owner.playlist.size(); i < j && !isCancelled(); i++)
                {
                    AudioItem audioitem1 = owner.playlist.getItem(i);
                    if (audioitem1 != null)
                    {
                        String s = audioitem1.getUri();
                        boolean flag6 = audioitem1.equals(audioitem);
                        if (owner.audioCacheService.hasItem(s))
                        {
                            CacheItem cacheitem = owner.audioCacheService.getItem(s);
                            boolean flag7;
                            CacheState cachestate;
                            // An available entry is cleared unless isWifiConnected() was true and
                            // access$3400 accepts this URL.
                            if (cacheitem.isCompleted() && (!flag1 || !Audio117213.isCached(owner, s)))
                                flag7 = true;
                            else
                                flag7 = false;
                            if (flag7)
                            {
                                owner.audioCacheService.setCompleted(s, false);
                                flag = true;
                            }
                            cachestate = cacheitem.getStatus();
                            // A QUEUED entry starts downloading only when the network is allowed
                            // and the item is downloadable and not yet downloaded.
                            if (flag2 && cachestate == CacheState.QUEUED)
                            {
                                if (audioitem1.isDownloadable() && !audioitem1.getType().isLocal())
                                    owner.audioCacheService.download(audioitem1.getUri(), false, false);
                            } else
                            if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag3 || !flag6))
                            {
                                // A PLAYING or STREAMING mark on any track other than the
                                // service's current one is reset to STOPPED.
                                owner.audioCacheService.setStatus(s, CacheState.STOPPED);
                                flag = true;
                            }
                        }
                        // The current track is marked even if the cache doesn't contain it. A
                        // player that is neither playing nor paused leaves its state unchanged.
                        if (flag3 && flag6)
                        {
                            if (owner.audioService.isPlaying())
                                if (owner.audioService.isStreaming())
                                {
                                    owner.audioCacheService.setStatus(s, CacheState.STREAMING);
                                    flag = true;
                                } else
                                {
                                    owner.audioCacheService.setStatus(s, CacheState.PLAYING);
                                    flag = true;
                                }
                            else
                            if (owner.audioService.isPaused())
                            {
                                owner.audioCacheService.setStatus(s, CacheState.PAUSED);
                                flag = true;
                            }
                        }
                    }
                }
            } else
            {
                // Without a player, only the availability flags are checked.
                int l = 0;
                int i1 = owner.playlist.size();
                do
                {
                    if (l >= i1 || isCancelled())
                        break;
                    AudioItem audioitem2 = owner.playlist.getItem(l);
                    if (audioitem2 != null)
                    {
                        String s1 = audioitem2.getUri();
                        boolean flag11;
                        if (owner.audioCacheService.hasItem(s1) && owner.audioCacheService.getItem(s1).isCompleted() && (!flag1 || !Audio117213.isCached(owner, s1)))
                            flag11 = true;
                        else
                            flag11 = false;
                        if (flag11)
                        {
                            owner.audioCacheService.setCompleted(s1, false);
                            flag = true;
                        }
                    }
                    l++;
                } while (true);
            }
            return new Boolean(flag);
        }
        AudioCacheService audiocacheservice;
        if (owner.playlist != null)
        {
            audiocacheservice = owner.audioCacheService;
        }
        // Without a playlist or cache service, nothing changes and no refresh follows.
        flag = false;
        return new Boolean(flag);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // A cancelled task never triggers a list refresh.
        if (!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)owner.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
