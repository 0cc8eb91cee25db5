/*
 * Clears the activity's showingTrackInfo flag when a button of the dialog it is attached to is
 * clicked, whichever button it is.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener
{
    final Audio117213 audio;

    ClickFlagListener(Audio117213 audio117213)
    {
        audio = audio117213;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
