package com.ralmelix.dangdutkoplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio117209_PlayerServiceConnection implements ServiceConnection
{
    final Audio117209 audio;
    Audio117209_PlayerServiceConnection(Audio117209 Audio117209)
    {
        audio = Audio117209;
    }

    /**
     * Runs on each bind. It adopts the service first, then reconciles the service's playlist with
     * this screen's.
     */
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio117209 audio117209_tmp = audio;
        Audio117209.refreshTrackInfo();
        if (audio.audioService.getState() == PlaybackState.Paused)
            Audio117209.startTimeBlink(audio);
        if (audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            // A service with no playlist, or an empty one, takes this screen's playlist.
            if (playlist == null || playlist.size() == 0)
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setPlaylistKey(Audio117209.getPlaylistKey());
            } else
            if (audio.playlist.isSamePlaylist(playlist))
            {
                // A matching playlist is taken from the service, so screen, adapter and service
                // share one instance. A non-matching one is left alone on both sides.
                audio.playlist = playlist;
                audio.audioService.refresh();
                audio.audioService.setPlaylistKey(Audio117209.getPlaylistKey());
                Audio117209 audio117209_tmp2 = audio;
                Audio117209.getPlaylistKey();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                if (playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio117209 audio117209_tmp3 = audio;
            Audio117209.getPlaylistKey();
            // playFirstTrack runs before clearNeedsSync, and only when needsSync is set.
            if (audio.needsSync)
            {
                Audio117209.playFirstTrack(audio);
                Audio117209.clearNeedsSync(audio);
            }
        }
        // Runs even when no playlist is set.
        Audio117209.updateIndicators(audio);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag changes; audioService keeps its last reference.
        audio.serviceBound = false;
    }
}
