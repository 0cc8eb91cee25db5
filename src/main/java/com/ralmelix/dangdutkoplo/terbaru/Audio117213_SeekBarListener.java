/*
 * Handles one Audio117213 screen's seek bar. A drag by the user moves the time text to the thumb
 * and seeks the service when it plays this screen's list. Starting or ending a touch does nothing.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.SeekBar;

final class Audio117213_SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio117213 audio;

    Audio117213_SeekBarListener(Audio117213 audio117213) {
        this.audio = audio117213;
    }

    /**
     * Only user drags act here. Programmatic progress updates are ignored, which avoids seeking
     * from the updater.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.audio.audioService != null) {
            // Seeks only when the service is playing this list. The time text still follows the
            // thumb either way.
            if (this.audio.isServicePlayingList()) {
                // The progress is passed on unchanged because the updater fills the bar from
                // getPosition, so the bar and the service use the same unit.
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setCurrentTime(Audio117213.formatTime(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
