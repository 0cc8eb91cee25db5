package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Shows the info dialog for an item using only its title and duration.
 */
final class ShowLoadedTrackRunnable implements Runnable {
    final AudioItem item;
    final Audio117209 audio;

    ShowLoadedTrackRunnable(Audio117209 audio117209, AudioItem audioItem) {
        this.audio = audio117209;
        this.item = audioItem;
    }

    public final void run() {
        this.audio.removeDialog(3);
        Audio117209.clearPendingTask(this.audio);
        // The state is reset before the fields are filled, so the values set below are not
        // overwritten.
        Audio117209.resetTrackInfoState(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        // Empty rather than left as before, so the previous track's details do not show.
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDuration = this.item.getDuration();
        Audio117209.updateTrackViews(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
