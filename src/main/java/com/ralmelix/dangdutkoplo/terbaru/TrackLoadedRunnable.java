package com.ralmelix.dangdutkoplo.terbaru;

final class TrackLoadedRunnable implements Runnable
{
    final AudioItem item;
    final LoadResult result;
    final Audio117213 audio;
    TrackLoadedRunnable(Audio117213 Audio117213, AudioItem audioItem, LoadResult loadResult)
    {
        audio = Audio117213;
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
        Audio117213.applyTrackInfo(audio, item, result);
        Audio117213.clearPendingTrackItem(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        audio.isNewHtml(item.getUri());
    }
}
