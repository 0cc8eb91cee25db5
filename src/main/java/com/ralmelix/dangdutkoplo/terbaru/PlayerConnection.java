/*
 * Binds the activity to the audio service. On connect, it stores the service, updates the seek
 * bar, track info and mode indicators, starts the time blinking when playback is paused, and
 * reconciles the playlists. On disconnect, it only clears serviceBound.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerConnection implements ServiceConnection {
    final Audio117213 audio;

    PlayerConnection(Audio117213 audio117213) {
        this.audio = audio117213;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioService, otherwise these
        // casts throw ClassCastException.
        this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.audio.serviceBound = true;
        this.audio.updateSeekBar();
        Audio117213.refreshTrackInfo();
        if (this.audio.audioService.getState() == PlaybackState.Paused) {
            Audio117213.startTimeBlinking(this.audio);
        }
        if (this.audio.playlist != null && this.audio.audioService != null) {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            // A service with no playlist, or an empty one, is given the activity's playlist and
            // the playlist key.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.refresh();
                this.audio.audioService.setPlaylistKey(Audio117213.getPlaylistKey());
            } else if (this.audio.playlist.isSamePlaylist(servicePlaylist)) {
                this.audio.playlist = servicePlaylist;
                this.audio.audioService.refresh();
                this.audio.audioService.setPlaylistKey(Audio117213.getPlaylistKey());
                Audio117213.getPlaylistKey();
                PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio117213.getPlaylistKey();
            // A pending restart refreshes the list view and then clears the flag, so it runs once
            // for each request.
            if (this.audio.restartPlaybackPending) {
                this.audio.refreshList(this.audio.getListView());
                Audio117213.clearRestartPlaybackPending(this.audio);
            }
        }
        Audio117213.refreshModeIndicators(this.audio);
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.audio.serviceBound = false;
    }
}
