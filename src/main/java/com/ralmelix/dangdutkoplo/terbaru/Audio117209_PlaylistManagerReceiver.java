/*
 * Applies results from the Audio117209 playlist manager to the activity. A loaded or expanded
 * playlist replaces the screen's, takes the repeat and play modes the activity reports, and is
 * pushed to the service, the list and the indicators. When the manager reports no saved playlist,
 * an expansion starts, and an ERROR with status ERROR_EXPANDING ends the refresh progress. Whether
 * the service gets the new playlist is decided before the screen's playlist is replaced, so that
 * test compares against the old one.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio117209_PlaylistManagerReceiver extends BroadcastReceiver
{
	/**
	 * Final reference to the activity passed to the constructor.
	 */
	final Audio117209 activity;
    public Audio117209_PlaylistManagerReceiver(Audio117209 activity)
    {
        super();
        this.activity = activity;
    }

	/**
	 * LOADED and EXPANDED both apply the saved modes, sync the service, redraw the list and update
	 * the indicators; only LOADED also saves. NOT_LOADED starts an expansion, and SAVED is
	 * ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
    {
        // Starts true and is only ever cleared, inside LOADED or EXPANDED, by the service check.
        boolean wasServicePlayingPlaylist = true;
        String action = intent.getAction();
        if("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // Stays true when the service has no playlist, and also when it holds this same
            // playlist.
            if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
                wasServicePlayingPlaylist = false;
            // The modes are read from the activity before the swap, so the loaded playlist ends up
            // with the screen's current modes instead of any it carried.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayMode playMode = activity.getPlaylistMode();
            // A null result means the manager has no playlist, and this branch changes nothing.
            Playlist loadedPlaylist = Audio117209_PlaylistManager.getCurrentPlaylist();
            if(loadedPlaylist != null)
            {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                Audio117209.syncServicePlaylist(activity, activity.playlist);
                Audio117209.refreshList(activity, activity.getListView());
                Audio117209.updateIndicators(activity);
                activity.savePlaylist();
                if(wasServicePlayingPlaylist)
                {
                    // The flag is true only with a non-null service, so audioService is set here.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
                Audio117209.isStateLoggingEnabled();
                activity.updateSeekBar();
                Audio117209.isPositionLoggingEnabled();
                // The same condition the service receiver applies: the blink starts only when the
                // paused playback belongs to this playlist.
                if(activity.audioService != null && activity.isServicePlayingPlaylist() && activity.audioService.getState() == PlaybackState.Paused)
                    Audio117209.startTimeBlink(activity);
                Audio117209.isPlaylistLoggingEnabled();
            }
        } else
        if("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            activity.expandPlaylist();
        else
        if("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            // The same service check as in LOADED, made before this branch swaps the playlist.
            if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
                wasServicePlayingPlaylist = false;
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayMode playMode = activity.getPlaylistMode();
            Playlist loadedPlaylist = Audio117209_PlaylistManager.getCurrentPlaylist();
            if(loadedPlaylist != null)
            {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                Audio117209.syncServicePlaylist(activity, activity.playlist);
                Audio117209.refreshList(activity, activity.getListView());
                Audio117209.updateIndicators(activity);
                if(wasServicePlayingPlaylist)
                {
                    // The service gets the expanded playlist when it had none or was playing the
                    // earlier instance of this one.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
                Audio117209.isPlaylistLoggingEnabled();
            }
            // Progress is hidden even when no playlist came back.
            activity.hideRefreshProgress();
        } else
        if(!"com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
            // Only actions that are not LOADED, NOT_LOADED, EXPANDED or SAVED get here, and of
            // those only ERROR is acted on.
            if("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.ERROR".equals(action))
            {
                String statusText = intent.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.STATUS");
                // An error with no status extra is ignored.
                if(statusText != null)
                {
                    // valueOf throws on an unknown status name. Only ERROR_EXPANDING hides the
                    // refresh progress.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusText);
                    switch(status)
                    {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        break;

                    default:
                        break;
                    }
                }
            }
        }
    }
}
