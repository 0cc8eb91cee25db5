package com.ralmelix.dangdutkoplo.terbaru;

final class BlinkRunnable implements Runnable
{
    final Audio117206 owner;
    BlinkRunnable(Audio117206 Audio117206)
    {
        owner = Audio117206;
    }

    /**
     * Each run toggles once: it shows the view when blinkOn is set, then flips the flag so the
     * next run hides it.
     */
    public final void run()
    {
        if (owner.blinkView != null)
        {
            if (owner.blinkOn)
                owner.blinkView.setVisibility(0);
            else
                owner.blinkView.setVisibility(4);
            owner.blinkOn = !owner.blinkOn;
        }
    }
}
