/*
 * Maps the audio service's broadcasts onto Audio117213's player controls, seek bar, time blink,
 * title and list. The intent action string selects the branch. A state change updates the controls
 * and then redraws the adapter, and a position change moves the seek bar and the time text. A text
 * change or an error sets the title, and TRACK_CHANGED is accepted with no effect.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Updates the player UI from service broadcasts.
 */
public class Audio117213_AudioServiceReceiver extends BroadcastReceiver {
        /**
         * Final link to the activity passed to the constructor.
         */
        final Audio117213 activity;

        public Audio117213_AudioServiceReceiver(Audio117213 activity) {
                this.activity = activity;
        }

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// All broadcasts are ignored unless the service is playing this activity's playlist.
			if (activity.isServicePlayingList()){
				if ("com.ralmelix.dangdutkoplo.terbaru.broadcast.STATE_CHANGED".equals(action)){
					String state = intent
							.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.extra.STATE");
					intent.getIntExtra("com.ralmelix.dangdutkoplo.terbaru.extra.PLAYER_TYPE", 0);
					

					// valueOf throws if the state extra is missing or is not a PlaybackState name.
					switch (PlaybackState.valueOf(state))
					{
						// Preparing zeroes the bar and time before positions arrive, shows the
						// pause button and stops any blink left from a pause.
						case Preparing:
							if (activity.audioService != null)
							{
								activity.setTrackTitle(activity.audioService.getNowPlayingText());
							}
							
							activity.updatePlayPauseButtons(true);
							Audio117213.stopTimeBlinking(activity);
							
							if (activity.seekBar != null) activity.seekBar.setProgress(0);
							activity.setCurrentTime("0:00");
							break;
							
						// Stopped resets the bar, shows the play button and ends the blink.
						case Stopped:
							Audio117213.resetSeekBar(activity);
							activity.updatePlayPauseButtons(false);
							Audio117213.stopTimeBlinking(activity);

							// The title is cleared on stop unless it already shows the "no track"
							// text.
							if ((activity.statusText != null) && (!activity.statusText.equals(activity.getString(R.string.no_track))))
							{
								activity.setTrackTitle("");
							}
							break;
	
						// Playing refreshes the seek bar through the activity.
						case Playing:
							Audio117213.isPlaybackTraceEnabled();
							activity.updateSeekBar();
							activity.updatePlayPauseButtons(true);
							Audio117213.stopTimeBlinking(activity);
							break;
							
						// Paused shows the play button and starts the blink, so the time flashes
						// while playback waits.
						case Paused:
							activity.updatePlayPauseButtons(false);
							Audio117213.startTimeBlinking(activity);
							break;

						default:
							break;
					}
					
					// Update current track indicator
					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					// A null adapter skips the redraw.
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				else if ("com.ralmelix.dangdutkoplo.terbaru.broadcast.POSITION_CHANGED".equals(action)){
					// Without a seek bar, the time text is not updated either.
					if (activity.seekBar != null){
						int seekPosition = intent
							.getIntExtra("com.ralmelix.dangdutkoplo.terbaru.extra.SEEK_POSITION", 0);
						// A missing extra gives 0, so the bar and the time jump to the start.
						activity.seekBar.setProgress(seekPosition);
						activity.setCurrentTime(Audio117213.formatTime(seekPosition));
					}
					else{
						Audio117213.isPositionTraceEnabled();
					}
				}
				else if ("com.ralmelix.dangdutkoplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)){
					Audio117213.isNowPlayingTraceEnabled();
					String trackTitle = intent
							.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.extra.NOW_PLAYING_TEXT");
					
					// Empty text becomes the "no track" string. While stopped, new text is blanked
					// unless the title already shows "no track".
					if ((trackTitle != null) && (trackTitle.length() != 0))
					{
						// Example: while stopped, with the title showing "Song A", new text "Song
						// B" is replaced by "" and the title goes blank.
						if ((activity.audioService != null) && (activity.audioService.getState() == PlaybackState.Stopped) && ((activity.statusText != null) && (!activity.statusText.equals(activity.getString(R.string.no_track))))) trackTitle = "";
					}
					else
					{
						trackTitle = activity.getString(R.string.no_track);
					}
					activity.setTrackTitle(trackTitle);
				}
				else if ("com.ralmelix.dangdutkoplo.terbaru.broadcast.TRACK_CHANGED".equals(action)){
				}
				else if ("com.ralmelix.dangdutkoplo.terbaru.broadcast.ERROR".equals(action)){
					String errorMessage = intent
							.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.extra.ERROR_MESSAGE");
					
					// A null message leaves the title unchanged.
					if (errorMessage != null) activity.setTrackTitle(errorMessage);
				}
			}
		}
    }
