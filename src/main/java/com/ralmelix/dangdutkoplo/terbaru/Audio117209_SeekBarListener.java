/*
 * Lets the user seek Audio117209's playback from the seek bar. A drag moves the service's position
 * when the service plays this playlist and always updates the time label; touch start and stop
 * need no handling.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.SeekBar;

final class Audio117209_SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio117209 audio;
    Audio117209_SeekBarListener(Audio117209 audio)
    {
        this.audio = audio;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Only user drags act here. Programmatic setProgress calls pass fromUser false and are
        // ignored.
        if (fromUser && audio.audioService != null)
        {
            if (audio.isServicePlayingPlaylist())
                audio.audioService.seekTo(progress);
            // The time label follows the drag even when the service isn't playing this playlist.
            audio.setCurrentTimeText(Audio117209.formatTime(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {}

    public final void onStopTrackingTouch(SeekBar seekbar) {}
}
