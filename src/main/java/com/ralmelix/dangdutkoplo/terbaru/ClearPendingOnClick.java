/*
 * A click on any button of the dialog clears showingTrackInfo, so the track info dialog is no
 * longer marked as showing.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class ClearPendingOnClick implements DialogInterface.OnClickListener {
    final Audio117209 audio;

    ClearPendingOnClick(Audio117209 audio) {
        this.audio = audio;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.audio.showingTrackInfo = false;
    }
}
