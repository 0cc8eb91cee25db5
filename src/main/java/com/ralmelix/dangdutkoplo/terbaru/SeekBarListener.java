package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio117206 audio;
    SeekBarListener(Audio117206 Audio117206)
    {
        audio = Audio117206;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Only user drags act here. Programmatic setProgress calls from the progress updater pass
        // flag false and are ignored.
        if (flag && audio.audioService != null)
        {
            if (audio.isServicePlayingPlaylist())
                audio.audioService.seekTo(i);
            // The time label follows the drag even when the service isn't playing this playlist.
            audio.setCurrentTimeText(Audio117206.access$3000(i));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {}

    public final void onStopTrackingTouch(SeekBar seekbar) {}
}
