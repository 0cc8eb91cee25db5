/*
 * Runnable that applies the LoadResult to Audio117213 once track info has loaded, clears the
 * pending item, marks the info dialog as showing and shows DIALOG_TRACK_INFO.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class PlaybackStartRunnable implements Runnable {
    final AudioItem item;
    final LoadResult loadResult;
    final Audio117213 audio;

    PlaybackStartRunnable(Audio117213 audio117213, AudioItem audioItem, LoadResult loadResult) {
        this.audio = audio117213;
        this.item = audioItem;
        this.loadResult = loadResult;
    }

    /**
     * The progress dialog is removed before the info dialog is shown.
     */
    public final void run() {
        this.audio.removeDialog(Audio117213.DIALOG_GETTING_INFO);
        Audio117213.applyTrackInfo(this.audio, this.item, this.loadResult);
        Audio117213.clearPendingTrackItem(this.audio);
        // showingTrackInfo is set before showDialog, so the flag is already true when the dialog
        // is created.
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(Audio117213.DIALOG_TRACK_INFO);
        this.audio.differsFromFailedStatsUri(this.item.getUri());
    }
}
