/*
 * Scrolls a given ScrollView to the activity's saved vertical track-info offset at x 0.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{
    final ScrollView scrollView;
    final Audio117213 audio;
    ScrollToPositionRunnable(Audio117213 audio117213, ScrollView scrollview)
    {
        audio = audio117213;
        scrollView = scrollview;
    }

    public final void run()
    {
        // trackScrollY is read when this runs, not when it was posted, so a later change or clear
        // takes effect.
        scrollView.scrollTo(0, audio.trackScrollY);
    }
}
