/*
 * A self-rescheduling Runnable that moves Audio117209's seek bar and current-time text to the
 * service's playback position. Each run reads the position once. While the service reports
 * playing, the run posts the activity's seekUpdater on the seek bar one second later, so polling
 * continues through whatever that field holds.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class Audio117209_ProgressUpdater implements Runnable {
    /**
     * The activity whose service, seek bar, time text and seekUpdater this runnable uses.
     */
    final Audio117209 audio;

    Audio117209_ProgressUpdater(Audio117209 audio) {
        this.audio = audio;
    }

    /**
     * Does nothing without a service. It reschedules itself only while playing, so polling stops
     * on pause or stop.
     */
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                // A single read, so the bar and the time text always show the same position.
                int currentPosition = this.audio.audioService.getPosition();
                // -1 is passed to the seek bar unchanged, but the time text shows "0:00".
                if (currentPosition != -1) {
                    this.audio.seekBar.setProgress(currentPosition);
                    this.audio.setCurrentTimeText(Audio117209.formatTime(currentPosition));
                } else {
                    this.audio.seekBar.setProgress(currentPosition);
                    this.audio.setCurrentTimeText("0:00");
                }
                if (this.audio.audioService.isPlaying()) {
                    // The next update is queued on the seek bar's handler one second later.
                    this.audio.seekBar.postDelayed(this.audio.seekUpdater, 1000);
                }
            } else {
                // With no seek bar there is nothing to move.
                Audio117209.refreshTrackInfo();
            }
        }
    }
}
