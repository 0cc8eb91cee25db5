/*
 * Handles loaded track info. It removes BUTTER_BAR_DIALOG and the pending task, copies the item's
 * title and description plus the artist, album and year into the Audio117209 fields, then shows
 * TRACK_INFO_DIALOG.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class InfoLoadListener implements InfoListener {
    final AudioItem item;
    final Audio117209 audio;

    InfoLoadListener(Audio117209 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void onInfoLoaded(TrackInfo trackInfo) {
        this.audio.removeDialog(Audio117209.BUTTER_BAR_DIALOG);
        Audio117209.clearPendingInfoTask(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        if (trackInfo != null) {
            this.audio.trackInfoArtist = trackInfo.getArtist();
            this.audio.trackInfoAlbum = trackInfo.getAlbum();
            this.audio.trackInfoYear = trackInfo.getYear();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        Audio117209.clearPendingItem(this.audio);
        // The flag is set and the scroll is reset before showDialog, so the dialog opens at its
        // top.
        this.audio.showingTrackInfo = true;
        Audio117209.resetTrackInfoScroll(this.audio);
        this.audio.showDialog(Audio117209.TRACK_INFO_DIALOG);
    }
}
