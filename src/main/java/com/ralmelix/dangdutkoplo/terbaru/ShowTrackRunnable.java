/*
 * Shows the track-info dialog with only the playlist item's own title and description, after
 * closing the getting-info dialog and clearing the lookup task and scroll position.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class ShowTrackRunnable implements Runnable
{
    final AudioItem item;
    final Audio117213 audio;
    ShowTrackRunnable(Audio117213 audio117213, AudioItem audioItem)
    {
        audio = audio117213;
        item = audioItem;
    }

    public final void run()
    {
        audio.removeDialog(Audio117213.DIALOG_GETTING_INFO);
        Audio117213.clearTrackInfoTask(audio);
        Audio117213.clearTrackScrollY(audio);
        audio.trackTitle = item.getTitle();
        // No metadata is loaded on this path, so artist, album, year and shoutcast are blanked so
        // that values from an earlier track are not shown.
        audio.trackArtist = "";
        audio.trackAlbum = "";
        audio.trackYear = "";
        audio.trackShoutcast = "";
        audio.trackDescription = item.getDescription();
        Audio117213.clearPendingTrackItem(audio);
        // The flag is set before showDialog, so it is already true when the dialog opens.
        audio.showingTrackInfo = true;
        audio.showDialog(Audio117213.DIALOG_TRACK_INFO);
    }
}
