/*
 * Connects the activity to the player service and brings both sides to the same playlist. On
 * connect it stores the service, updates the seek bar and track info, and starts the time blinking
 * if playback is paused. If the service has no playlist, it gets the activity's playlist. If it
 * already holds the same one, the activity and its adapter adopt the service's instance. Mode
 * indicators are refreshed last.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection
{
    final Audio117213 audio;
     PlayerServiceConnection(Audio117213 audio117213)
    {
        audio = audio117213;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio117213.refreshTrackInfo();
        // A paused service at bind time makes the time display blink right away.
        if (audio.audioService.getState() == PlaybackState.Paused)
            Audio117213.startTimeBlinking(audio);
        if (audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by the activity's, which is
            // refreshed and tagged with the playlist key.
            if (playlist == null || playlist.size() == 0)
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setPlaylistKey(Audio117213.getPlaylistKey());
            } else
            if (audio.playlist.isSamePlaylist(playlist))
            {
                audio.playlist = playlist;
                audio.audioService.refresh();
                audio.audioService.setPlaylistKey(Audio117213.getPlaylistKey());
                Audio117213.getPlaylistKey();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                if (playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio117213.getPlaylistKey();
            // refreshList runs before clearRestartPlaybackPending, and only when restartPlaybackPending is set.
            if (audio.restartPlaybackPending)
            {
                audio.refreshList(audio.getListView());
                Audio117213.clearRestartPlaybackPending(audio);
            }
        }
        Audio117213.refreshModeIndicators(audio);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; audioService still holds the old reference after a disconnect.
        audio.serviceBound = false;
    }
}
