/*
 * Shows Audio117209's track info once a track's details have loaded, replacing the butter bar
 * dialog with the track info dialog. It carries the item and its load result as a Runnable and
 * fills the dialog's content before showing it.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class Audio117209_TrackLoadedRunnable implements Runnable
{
    /**
     * The item and the load result are fixed at construction and passed to fillTrackInfo together.
     */
    final AudioItem item;
    final LoadResult result;
    final Audio117209 audio;
     Audio117209_TrackLoadedRunnable(Audio117209 audio,
            AudioItem audioItem, LoadResult loadResult)
    {
        this.audio = audio;
        item = audioItem;
        result = loadResult;
    }

    /**
     * The butter bar dialog is closed first. showingTrackInfo is set before the track info dialog
     * is shown, so the flag is already true when it opens.
     */
    public final void run()
    {
        audio.removeDialog(Audio117209.BUTTER_BAR_DIALOG);
        // Filled before showDialog, so the dialog opens with this item's data.
        Audio117209.fillTrackInfo(audio, item, result);
        Audio117209.clearPendingItem(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(Audio117209.TRACK_INFO_DIALOG);
        audio.differsFromFailedStatsUri(item.getUri());
    }
}
