/*
 * When the dialog is cancelled and an info task is pending, the task is cancelled, the scroll and
 * the pending task are reset, and BUTTER_BAR_DIALOG is removed. Otherwise nothing happens.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class CancelTaskOnCancel implements DialogInterface.OnCancelListener {
    final Audio117209 audio;

    CancelTaskOnCancel(Audio117209 audio) {
        this.audio = audio;
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.audio.pendingInfoTask != null) {
            this.audio.pendingInfoTask.cancel(true);
            Audio117209.resetTrackInfoScroll(this.audio);
            Audio117209.clearPendingInfoTask(this.audio);
            this.audio.removeDialog(Audio117209.BUTTER_BAR_DIALOG);
        }
    }
}
