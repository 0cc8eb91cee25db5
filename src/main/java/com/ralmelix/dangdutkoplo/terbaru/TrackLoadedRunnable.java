package com.ralmelix.dangdutkoplo.terbaru;

final class TrackLoadedRunnable implements Runnable
{
    final AudioItem item;
    final LoadResult result;
    final Audio117206 audio;
    TrackLoadedRunnable(Audio117206 Audio117206, AudioItem audioItem, LoadResult loadResult)
    {
        audio = Audio117206;
        item = audioItem;
        result = loadResult;
    }

    /**
     * Dialog 3 is closed first. showingTrackInfo is set before dialog 2 is shown, so the flag is
     * already true when it opens.
     */
    public final void run()
    {
        audio.removeDialog(3);
        Audio117206.access$3200(audio, item, result);
        Audio117206.access$4600(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio117206.access$4100(audio, item.getUrl());
    }
}
