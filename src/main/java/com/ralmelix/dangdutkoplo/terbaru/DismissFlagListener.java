/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class DismissFlagListener implements DialogInterface.OnCancelListener
{
    final Audio117213 audio;

    DismissFlagListener(Audio117213 audio117213)
    {
        audio = audio117213;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        audio.showingTrackInfo = false;
    }
}
