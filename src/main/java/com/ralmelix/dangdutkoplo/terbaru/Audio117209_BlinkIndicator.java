/*
 * A Runnable that performs one blink step of Audio117209's current-time view, toggling its
 * visibility on each run. The phase is kept in the activity's blinkShowsTime field, so the view
 * blinks only while other code keeps posting this runnable.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.view.View;

final class Audio117209_BlinkIndicator implements Runnable {
    /**
     * The activity whose currentTimeView and blinkShowsTime this runnable reads and writes.
     */
    final Audio117209 audio;

    Audio117209_BlinkIndicator(Audio117209 audio) {
        this.audio = audio;
    }

    // Toggles the time view between visible and invisible on each run.
    public final void run() {
        // A null view means nothing to blink, and the flag is left unchanged.
        if (this.audio.currentTimeView != null) {
            if (this.audio.blinkShowsTime) {
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // Flipping after use means a true flag shows the view and the next run hides it.
            this.audio.blinkShowsTime = !this.audio.blinkShowsTime;
        }
    }
}
