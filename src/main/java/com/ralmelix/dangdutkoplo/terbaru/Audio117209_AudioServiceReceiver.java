/*
 * Turns the audio service's broadcasts into UI changes on Audio117209: play/pause buttons, seek
 * bar, the blinking current time, the track title and the list's now-playing marks. The intent
 * action string selects the branch, and nothing happens unless the activity reports that the
 * service is playing its own playlist. A state change updates the controls and then redraws the
 * adapter. A position change moves the seek bar and the time text, text changes and errors set the
 * title, and TRACK_CHANGED has no effect.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio117209_AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * Final, so the receiver stays tied to the one activity passed to the constructor.
	 */
	final Audio117209 activity;
    public Audio117209_AudioServiceReceiver(Audio117209 activity)
    {
        super();
        this.activity = activity;
    }

	/**
	 * Broadcasts are ignored unless the service plays this activity's playlist. After any state
	 * change the list is redrawn.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Checked on every broadcast, so a service playing another playlist leaves this screen
        // untouched.
        if(activity.isServicePlayingPlaylist())
        {
            if("com.ralmelix.dangdutkoplo.terbaru.broadcast.STATE_CHANGED".equals(action))
            {
                String stateName = intent.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.extra.STATE");
                intent.getIntExtra("com.ralmelix.dangdutkoplo.terbaru.extra.PLAYER_TYPE", 0);
                // valueOf throws if the state extra is null or not a PlaybackState name.
                PlaybackState state = PlaybackState.valueOf(stateName);
                switch(state)
                {
                default:
                    break;

                // Stopped resets the seek bar, shows the play button and ends any time blink.
                case Stopped:
                    Audio117209.resetSeekBar(activity);
                    Audio117209.showPlayPause(activity, false);
                    Audio117209.stopTimeBlink(activity);
                    // The title is cleared on stop unless it already shows the no_track text.
                    if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                        activity.setTrackTitle("");
                    break;

                // Preparing shows the pause button and zeroes the seek bar and time text before
                // the new track reports a position; the title comes from the service when one is
                // bound.
                case Preparing:
                    if(activity.audioService != null)
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    Audio117209.showPlayPause(activity, true);
                    Audio117209.stopTimeBlink(activity);
                    if(activity.seekBar != null)
                        activity.seekBar.setProgress(0);
                    activity.setCurrentTimeText("0:00");
                    break;

                // Playing refreshes the seek bar through the activity and ends any blink left from
                // a pause.
                case Playing:
                    Audio117209.isStateLoggingEnabled();
                    activity.updateSeekBar();
                    Audio117209.showPlayPause(activity, true);
                    Audio117209.stopTimeBlink(activity);
                    break;

                // Paused shows the play button and starts the time blink.
                case Paused:
                    Audio117209.showPlayPause(activity, false);
                    Audio117209.startTimeBlink(activity);
                    break;
                }
                // The cast expects the list adapter to be a BaseAdapter; notifyDataSetChanged
                // redraws the rows so the now-playing marks follow the new state.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if(adapter != null)
                    adapter.notifyDataSetChanged();
            } else
            if("com.ralmelix.dangdutkoplo.terbaru.broadcast.POSITION_CHANGED".equals(action))
            {
                // With no seek bar the position is not shown at all, on the bar or in the time
                // text.
                if(activity.seekBar != null)
                {
                    // Defaults to position 0 when the extra is missing.
                    int position = intent.getIntExtra("com.ralmelix.dangdutkoplo.terbaru.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    // The time text shows the same value as the bar's progress, formatted by
                    // formatTime.
                    activity.setCurrentTimeText(Audio117209.formatTime(position));
                } else
                {
                    Audio117209.isPositionLoggingEnabled();
                }
            } else
            if("com.ralmelix.dangdutkoplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                Audio117209.isTextLoggingEnabled();
                String text = intent.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.extra.NOW_PLAYING_TEXT");
                // Empty text becomes no_track. While the service is stopped, other text blanks the
                // title unless no_track is already shown.
                if(text == null || text.length() == 0)
                    text = activity.getString(R.string.no_track);
                else
                if(activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                    text = "";
                // Example: while stopped, with the title showing "Song A", new text "Song B" is
                // set as "" and the title goes blank.
                activity.setTrackTitle(text);
            } else
            if(!"com.ralmelix.dangdutkoplo.terbaru.broadcast.TRACK_CHANGED".equals(action) && "com.ralmelix.dangdutkoplo.terbaru.broadcast.ERROR".equals(action))
            {
                String errorMessage = intent.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.extra.ERROR_MESSAGE");
                // A null message leaves the title as it is.
                if(errorMessage != null)
                    activity.setTrackTitle(errorMessage);
            }
        }
    }
}
