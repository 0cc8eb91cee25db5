package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{
    final ScrollView scrollView;
    final Audio117206 audio;
    ScrollToPositionRunnable(Audio117206 Audio117206, ScrollView scrollview)
    {
        audio = Audio117206;
        scrollView = scrollview;
    }

    public final void run()
    {
        // Restores the saved vertical offset, always at x 0.
        scrollView.scrollTo(0, audio.infoScrollY);
    }
}
