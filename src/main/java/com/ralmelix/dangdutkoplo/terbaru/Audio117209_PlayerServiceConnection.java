/*
 * Binds Audio117209 to the audio player service and brings the two into step. On connect it stores
 * the service and refreshes the seek bar, track info and blink state. It then settles whose
 * playlist wins: a service with no tracks takes the screen's, a matching one replaces the
 * screen's, and a different one is left alone. A pending first-track request runs only after that,
 * and the indicators are refreshed last.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio117209_PlayerServiceConnection implements ServiceConnection
{
    /**
     * The activity whose audioService, serviceBound, playlist and pending first-track flag this
     * connection updates.
     */
    final Audio117209 audio;
    Audio117209_PlayerServiceConnection(Audio117209 audio)
    {
        this.audio = audio;
    }

    /**
     * Runs on each bind. It adopts the service first, then reconciles the service's playlist with
     * this screen's.
     */
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast throws ClassCastException if the binder is not a ServiceBinder.
        audio.audioService = (AudioService)((ServiceBinder)service).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio117209.refreshTrackInfo();
        // A service that is already paused at bind time gets the blinking time, as a Paused
        // broadcast would give it.
        if (audio.audioService.getState() == PlaybackState.Paused)
            Audio117209.startTimeBlink(audio);
        // With no screen playlist yet, the reconcile and the pending first track are both skipped.
        if (audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            // A service with no playlist, or an empty one, takes this screen's playlist.
            if (playlist == null || playlist.size() == 0)
            {
                audio.audioService.setPlaylist(audio.playlist);
                // The key is set after refresh, in the same order as in the matching branch below.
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
                Audio117209.getPlaylistKey();
                PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            Audio117209.getPlaylistKey();
            // playFirstTrack runs before the flag is cleared, and only when the flag is set.
            if (audio.playFirstTrackPending)
            {
                // Played only here, once the service is bound and the two playlists have been
                // reconciled.
                Audio117209.playFirstTrack(audio);
                Audio117209.clearPlayFirstTrackPending(audio);
            }
        }
        // Runs even when no playlist is set.
        Audio117209.updateIndicators(audio);
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the flag changes; audioService keeps its last reference.
        audio.serviceBound = false;
    }
}
