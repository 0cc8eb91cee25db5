/*
 * Applies playlist manager broadcasts to Audio117213. LOADED and EXPANDED both install the
 * manager's current playlist with the activity's repeat and shuffle modes, then sync the service
 * and refresh the list and the mode indicators. Both hand the playlist to the service when it had
 * none or held the same one; only LOADED saves and restores the seek bar and the blink. NOT_LOADED
 * starts an expansion, SAVED is ignored, and an ERROR with status ERROR_EXPANDING hides the
 * refresh spinner.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies manager results to the activity.
 */
public class Audio117213_PlaylistManagerReceiver extends BroadcastReceiver {
        /**
         * Final link to the activity passed to the constructor.
         */
        final Audio117213 activity;

        public Audio117213_PlaylistManagerReceiver(Audio117213 activity) {
                this.activity = activity;
        }

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// Computed before the activity's playlist is replaced, so the check uses the old
				// playlist.
				boolean autoPlayNeeded =
						(activity.audioService != null) &&
						((activity.audioService.getPlaylist() == null) ||
						 activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				// The modes are read before the playlist swap, so they come from the activity and
				// not from the loaded playlist.
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayMode shuffleMode = activity.getShuffleMode();
				// A null result means the manager holds no playlist, and this branch changes
				// nothing.
				Playlist receivedPlaylist = Audio117213_PlaylistManager.getCurrentPlaylist();
				
				if (receivedPlaylist != null)
				{
					// The stored modes override the ones saved inside the loaded playlist.
					activity.playlist = receivedPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayMode(shuffleMode);
					Audio117213.syncServicePlaylist(activity, activity.playlist);

					activity.refreshList(activity.getListView());
					Audio117213.refreshModeIndicators(activity);
					// A loaded playlist is saved again here. An expanded one is not, because the
					// expand request already asks for a save.
					activity.savePlaylist();

					// True only with a bound service, so audioService is non-null here.
					if (autoPlayNeeded)
					{
						// setPlaylist comes before notifyPlaylistChanged, so the service is
						// notified after it already holds the new instance.
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.notifyPlaylistChanged();
					}

					Audio117213.isPlaybackTraceEnabled();
					activity.updateSeekBar();
					Audio117213.isPositionTraceEnabled();
					
					// The time blinks while the service is paused.
					if ((activity.audioService != null) && activity.isServicePlayingList() && (activity.audioService.getState() == PlaybackState.Paused))
					{
						Audio117213.startTimeBlinking(activity);
					}

					Audio117213.isCacheTraceEnabled();
				}
			}
			else if ("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
			{
				// With nothing saved to load, the playlist is built by expanding.
				activity.expandPlaylist();
			}
			else if ("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				// Evaluated before the swap below, as in LOADED, against the old playlist.
				boolean autoPlayNeeded =
						(activity.audioService != null) &&
						((activity.audioService.getPlaylist() == null) ||
						 activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayMode shuffleMode = activity.getShuffleMode();
				Playlist receivedPlaylist = Audio117213_PlaylistManager.getCurrentPlaylist();
				
				if (receivedPlaylist != null)
				{
					activity.playlist = receivedPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayMode(shuffleMode);
					Audio117213.syncServicePlaylist(activity, activity.playlist);

					activity.refreshList(activity.getListView());
					Audio117213.refreshModeIndicators(activity);

					if (autoPlayNeeded)
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.notifyPlaylistChanged();
					}

					Audio117213.isCacheTraceEnabled();
				}
				
				// The spinner is hidden even when no playlist came back.
				activity.hideRefreshing();
			}
			else if ("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
			}
			else if ("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.ERROR".equals(action))
			{
				String status;
				status = intent.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.STATUS");
				
				// An ERROR with no status extra does nothing.
				if (status != null)
				{
					// valueOf throws for a status name that is not a PlaylistStatus constant.
					switch (PlaylistStatus.valueOf(status))
					{
						// Only an expand failure ends the spinner; other statuses leave it
						// showing.
						case ERROR_EXPANDING:
							activity.hideRefreshing();
							break;

						default:
							break;
					}
				}
			}
		}

    }
