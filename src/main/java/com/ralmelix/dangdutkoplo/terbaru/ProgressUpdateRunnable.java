package com.ralmelix.dangdutkoplo.terbaru;

final class ProgressUpdateRunnable implements Runnable
{
    final Audio117206 owner;
    ProgressUpdateRunnable(Audio117206 Audio117206)
    {
        owner = Audio117206;
    }

    public final void run()
    {
        if (owner.audioService != null)
            if (owner.seekBar != null)
            {
                int i = owner.audioService.getPosition();
                // A position of -1 means none. The bar is still set to it, and the label reads
                // 0:00.
                if (i != -1)
                {
                    owner.seekBar.setProgress(i);
                    owner.setCurrentTimeText(Audio117206.access$3000(i));
                } else
                {
                    owner.seekBar.setProgress(i);
                    owner.setCurrentTimeText("0:00");
                }
                // Re-posts itself every second only while playing. Once paused or stopped, the
                // loop ends until something posts it again.
                if (owner.audioService.isPlaying())
                    owner.seekBar.postDelayed(owner.progressUpdater, 1000L);
            } else
            {
                Audio117206 audio117206 = owner;
                Audio117206.access$4000();
            }
    }
}
