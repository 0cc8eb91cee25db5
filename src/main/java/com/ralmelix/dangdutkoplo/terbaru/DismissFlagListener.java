package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class DismissFlagListener implements DialogInterface.OnCancelListener
{
    final Audio117206 audio;

    DismissFlagListener(Audio117206 Audio117206)
    {
        audio = Audio117206;
    }

    /**
     * Cancelling clears the flag the same way the button path does.
     */
    public final void onCancel(DialogInterface dialoginterface)
    {
        audio.showingTrackInfo = false;
    }
}
