package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener
{
    final Audio117206 audio;

    ClickFlagListener(Audio117206 Audio117206)
    {
        audio = Audio117206;
    }

    /**
     * Any button clears the flag, whichever index i is.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
