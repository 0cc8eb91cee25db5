/*
 * Handles cancelling the getting-info dialog while a track-info lookup is running. The running
 * task is cancelled with interruption, its scroll position and task reference are cleared, and the
 * dialog is removed.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener
{
    final Audio117213 audio;
    CancelTaskListener(Audio117213 audio117213)
    {
        audio = audio117213;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        // If no lookup task is held, cancelling does nothing, and the dialog is not removed here.
        if (audio.trackInfoTask != null)
        {
            audio.trackInfoTask.cancel(true);
            Audio117213.clearTrackScrollY(audio);
            Audio117213.clearTrackInfoTask(audio);
            audio.removeDialog(Audio117213.DIALOG_GETTING_INFO);
        }
    }
}
