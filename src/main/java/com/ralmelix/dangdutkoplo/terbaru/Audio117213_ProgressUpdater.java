/*
 * Copies the screen's service position onto its seek bar and time text, then posts itself on the
 * seek bar again a second later while playback continues, so one post keeps a once-a-second loop
 * running. With no seek bar it refreshes the track info and does not post itself again.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class Audio117213_ProgressUpdater implements Runnable {
    final Audio117213 audio;

    Audio117213_ProgressUpdater(Audio117213 audio117213) {
        this.audio = audio117213;
    }

    /**
     * Does nothing without a service. It reschedules itself only while playing, so polling stops
     * on pause or stop.
     */
    public final void run() {
        // Both fields are read again on every tick. If the screen drops either one, the loop ends
        // at the next run because nothing is posted.
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                int currentPosition = this.audio.audioService.getPosition();
                // -1 is passed to the seek bar unchanged, but the time text shows "0:00".
                if (currentPosition != -1) {
                    this.audio.seekBar.setProgress(currentPosition);
                    this.audio.setCurrentTime(Audio117213.formatTime(currentPosition));
                } else {
                    this.audio.seekBar.setProgress(currentPosition);
                    this.audio.setCurrentTime("0:00");
                }
                if (this.audio.audioService.isPlaying()) {
                    // The next update is queued on the seek bar's handler one second later, using
                    // progressRunnable.
                    this.audio.seekBar.postDelayed(this.audio.progressRunnable, 1000);
                }
            } else {
                // With no seek bar to move, the track info is refreshed.
                Audio117213.refreshTrackInfo();
            }
        }
    }
}
