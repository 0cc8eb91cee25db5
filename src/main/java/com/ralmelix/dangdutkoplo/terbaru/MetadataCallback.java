package com.ralmelix.dangdutkoplo.terbaru;

final class MetadataCallback implements InfoListener
{
    final Audio117206 audio;
    final AudioItem item;
     MetadataCallback(Audio117206 Audio117206, AudioItem audioItem)
    {
        audio = Audio117206;
        item = audioItem;
    }

    /**
     * A null trackinfo clears artist, album and year, so values from a previous track never
     * linger. Title and description always come from the item.
     */
    public final void onInfoLoaded(TrackInfo trackinfo)
    {
        audio.removeDialog(3);
        Audio117206.access$5000(audio);
        audio.infoTitle = item.getTitle();
        if (trackinfo != null)
        {
            audio.infoArtist = trackinfo.getArtist();
            audio.infoAlbum = trackinfo.getAlbum();
            audio.infoYear = trackinfo.getYear();
        } else
        {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoYear = "";
        }
        audio.infoComment = "";
        audio.infoDescription = item.getDescription();
        Audio117206.access$4600(audio);
        audio.showingTrackInfo = true;
        Audio117206.access$5300(audio);
        // showingTrackInfo is already true when dialog 2 opens.
        audio.showDialog(2);
    }
}
