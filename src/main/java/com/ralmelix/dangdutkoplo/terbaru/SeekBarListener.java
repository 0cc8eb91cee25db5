/*
 * Turns seek-bar drags into seeks on the player service and keeps the time label in step.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio117213 audio;
    SeekBarListener(Audio117213 audio117213)
    {
        audio = audio117213;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Only changes made by the user act here, so setProgress calls from ProgressUpdateRunnable
        // do not trigger a seek.
        if (flag && audio.audioService != null)
        {
            // The service seeks only while it is playing this list, but the label follows the
            // thumb either way.
            if (audio.isServicePlayingList())
                audio.audioService.seekTo(i);
            audio.setCurrentTime(Audio117213.formatTime(i));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {}

    public final void onStopTrackingTouch(SeekBar seekbar) {}
}
