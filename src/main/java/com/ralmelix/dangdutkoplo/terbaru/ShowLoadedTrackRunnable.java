package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Shows the info dialog for an item using only its title and description.
 */
final class ShowLoadedTrackRunnable implements Runnable {
    final AudioItem item;
    final Audio117209 audio;

    ShowLoadedTrackRunnable(Audio117209 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    public final void run() {
        this.audio.removeDialog(Audio117209.BUTTER_BAR_DIALOG);
        Audio117209.clearPendingInfoTask(this.audio);
        // The saved scroll offset is reset, so the dialog opens at the top.
        Audio117209.resetTrackInfoScroll(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        // Empty rather than left as before, so the previous track's details do not show.
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        Audio117209.clearPendingItem(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(Audio117209.TRACK_INFO_DIALOG);
    }
}
