package com.ralmelix.dangdutkoplo.terbaru;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener
{
    final Audio117206 audio;
    CancelTaskListener(Audio117206 Audio117206)
    {
        audio = Audio117206;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        // Does nothing when no task exists. cancel(true) may interrupt a retriever that is
        // mid-read.
        if (audio.infoTask != null)
        {
            audio.infoTask.cancel(true);
            Audio117206.access$5300(audio);
            Audio117206.access$5000(audio);
            audio.removeDialog(3);
        }
    }
}
