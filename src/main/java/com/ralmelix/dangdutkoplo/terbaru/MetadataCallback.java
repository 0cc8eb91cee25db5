/*
 * Receives loaded track metadata and shows it in the track-info dialog. It closes the getting-info
 * dialog, clears the lookup task, and copies the artist, album and year, or empty strings when no
 * info came back, into the activity's track fields.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class MetadataCallback implements InfoListener
{
    final Audio117213 audio;
    final AudioItem item;
     MetadataCallback(Audio117213 audio117213, AudioItem audioItem)
    {
        audio = audio117213;
        item = audioItem;
    }

    public final void onInfoLoaded(TrackInfo trackinfo)
    {
        audio.removeDialog(Audio117213.DIALOG_GETTING_INFO);
        Audio117213.clearTrackInfoTask(audio);
        // The title and description always come from the playlist item, not from the loaded
        // metadata.
        audio.trackTitle = item.getTitle();
        if (trackinfo != null)
        {
            audio.trackArtist = trackinfo.getArtist();
            audio.trackAlbum = trackinfo.getAlbum();
            audio.trackYear = trackinfo.getYear();
        } else
        {
            audio.trackArtist = "";
            audio.trackAlbum = "";
            audio.trackYear = "";
        }
        // No shoutcast text comes from this path, so any earlier value is blanked.
        audio.trackShoutcast = "";
        audio.trackDescription = item.getDescription();
        Audio117213.clearPendingTrackItem(audio);
        audio.showingTrackInfo = true;
        Audio117213.clearTrackScrollY(audio);
        // showingTrackInfo is already true when the track-info dialog opens.
        audio.showDialog(Audio117213.DIALOG_TRACK_INFO);
    }
}
