package com.ralmelix.dangdutkoplo.terbaru;

final class Audio117209_TrackLoadedRunnable implements Runnable
{
    final AudioItem item;
    final LoadResult result;
    final Audio117209 audio;
     Audio117209_TrackLoadedRunnable(Audio117209 Audio117209,
            AudioItem audioItem, LoadResult loadResult)
    {
        audio = Audio117209;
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
        Audio117209.fillTrackInfo(audio, item, result);
        Audio117209.clearPendingItem(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio117209.isHtmlChanged(audio, item.getUri());
    }
}
