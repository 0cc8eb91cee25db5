/*
 * Cancelling the dialog clears showingTrackInfo, which undoes the flag set when the track info
 * dialog is shown.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class ClearPendingOnCancel implements DialogInterface.OnCancelListener {
    final Audio117209 audio;

    ClearPendingOnCancel(Audio117209 audio) {
        this.audio = audio;
    }

    public final void onCancel(DialogInterface dialog) {
        this.audio.showingTrackInfo = false;
    }
}
