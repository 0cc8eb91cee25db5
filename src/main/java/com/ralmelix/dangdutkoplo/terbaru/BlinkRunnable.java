package com.ralmelix.dangdutkoplo.terbaru;

final class BlinkRunnable implements Runnable
{
    final Audio117213 owner;
    BlinkRunnable(Audio117213 Audio117213)
    {
        owner = Audio117213;
    }

    /**
     * Each run toggles once: it shows the view when blinkOn is set, then flips the flag so the
     * next run hides it.
     */
    public final void run()
    {
        if (owner.currentTimeView != null)
        {
            if (owner.sharePending)
                owner.currentTimeView.setVisibility(0);
            else
                owner.currentTimeView.setVisibility(4);
            owner.sharePending = !owner.sharePending;
        }
    }
}
