package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable
{
    final Audio117206 audio;
    UnableToGetInfoRunnable(Audio117206 Audio117206)
    {
        audio = Audio117206;
    }

    public final void run()
    {
        // Dialog 3 is closed before the error toast appears.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
