/*
 * Performs one step of the blinking current-time view for Audio117213: each run flips the view
 * between visible and invisible. The phase is kept in the activity's blinkShowsTime field, and the
 * blink happens only while other code keeps posting this runnable.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.view.View;

final class Audio117213_BlinkIndicator implements Runnable {
    /**
     * The activity whose currentTimeView and blinkShowsTime this runnable shares.
     */
    final Audio117213 audio;

    Audio117213_BlinkIndicator(Audio117213 audio117213) {
        this.audio = audio117213;
    }

    // Toggles the time view between visible and invisible on each run.
    public final void run() {
        // A null view means nothing to blink, and blinkShowsTime is left unchanged.
        if (this.audio.currentTimeView != null) {
            if (this.audio.blinkShowsTime) {
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // Flipping after use means a true blinkShowsTime shows the view and the next run hides
            // it.
            this.audio.blinkShowsTime = !this.audio.blinkShowsTime;
        }
    }
}
