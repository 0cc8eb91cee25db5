/*
 * Updates the seek bar and current-time text from the player service's position, and reposts
 * itself to the seek bar once a second while playback continues. When there is no seek bar, it
 * refreshes the track info instead.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class ProgressUpdateRunnable implements Runnable
{
    final Audio117213 owner;
    ProgressUpdateRunnable(Audio117213 audio117213)
    {
        owner = audio117213;
    }

    public final void run()
    {
        if (owner.audioService != null)
            if (owner.seekBar != null)
            {
                int i = owner.audioService.getPosition();
                // A position of -1 is still written to the seek bar, but the label shows 0:00
                // instead of a formatted time.
                if (i != -1)
                {
                    owner.seekBar.setProgress(i);
                    owner.setCurrentTime(Audio117213.formatTime(i));
                } else
                {
                    owner.seekBar.setProgress(i);
                    owner.setCurrentTime("0:00");
                }
                // It reposts itself only while the service is playing, so pausing or stopping ends
                // the one-second loop until something posts it again.
                if (owner.audioService.isPlaying())
                    owner.seekBar.postDelayed(owner.progressRunnable, 1000L);
            } else
            {
                // This branch does not repost, so the loop stops when the seek bar is missing.
                Audio117213.refreshTrackInfo();
            }
    }
}
