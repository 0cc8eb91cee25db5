package com.ralmelix.dangdutkoplo.terbaru;

import android.view.View;

final class BlinkRunnable implements Runnable
{
    final Audio117213 owner;
    BlinkRunnable(Audio117213 audio117213)
    {
        owner = audio117213;
    }

    /**
     * Each run toggles once: it shows the view when blinkShowsTime is set, then flips the flag so the
     * next run hides it.
     */
    public final void run()
    {
        if (owner.currentTimeView != null)
        {
            if (owner.blinkShowsTime)
                owner.currentTimeView.setVisibility(View.VISIBLE);
            else
                owner.currentTimeView.setVisibility(View.INVISIBLE);
            owner.blinkShowsTime = !owner.blinkShowsTime;
        }
    }
}
