/*
 * A Runnable that scrolls a view to the activity's trackInfoScrollY. The offset is read when the
 * runnable runs, not when it is built, so later changes to the field are used.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.widget.ScrollView;

/**
 * Scrolls the view to the saved vertical offset. The horizontal offset is always 0.
 */
final class Audio117209_ScrollToPositionRunnable implements Runnable {
    /**
     * The scroll view to move, fixed at construction.
     */
    final ScrollView scrollView;
    final Audio117209 audio;

    Audio117209_ScrollToPositionRunnable(Audio117209 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
