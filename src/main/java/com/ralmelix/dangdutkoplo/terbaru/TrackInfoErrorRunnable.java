/*
 * Removes BUTTER_BAR_DIALOG, then shows a long toast with the unable_to_get_track_info message.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Audio117209 audio;

    TrackInfoErrorRunnable(Audio117209 audio) {
        this.audio = audio;
    }

    public final void run() {
        this.audio.removeDialog(Audio117209.BUTTER_BAR_DIALOG);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
