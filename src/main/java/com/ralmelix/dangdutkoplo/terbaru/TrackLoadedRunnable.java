package com.ralmelix.dangdutkoplo.terbaru;

final class TrackLoadedRunnable implements Runnable
{
    final AudioItem item;
    final LoadResult result;
    final Audio117213 audio;
    TrackLoadedRunnable(Audio117213 audio117213, AudioItem audioItem, LoadResult loadResult)
    {
        audio = audio117213;
        item = audioItem;
        result = loadResult;
    }

    /**
     * The getting-info dialog is closed first. showingTrackInfo is set before the track-info dialog
     * is shown, so the flag is already true when it opens.
     */
    public final void run()
    {
        audio.removeDialog(Audio117213.DIALOG_GETTING_INFO);
        Audio117213.applyTrackInfo(audio, item, result);
        Audio117213.clearPendingTrackItem(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(Audio117213.DIALOG_TRACK_INFO);
        audio.differsFromFailedStatsUri(item.getUri());
    }
}
