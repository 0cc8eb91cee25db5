package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable
{
    final Audio117213 audio;
    UnableToGetInfoRunnable(Audio117213 audio117213)
    {
        audio = audio117213;
    }

    public final void run()
    {
        // The getting-info dialog is closed before the error toast appears.
        audio.removeDialog(Audio117213.DIALOG_GETTING_INFO);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
