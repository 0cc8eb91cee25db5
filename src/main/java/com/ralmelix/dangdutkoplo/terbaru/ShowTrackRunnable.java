package com.ralmelix.dangdutkoplo.terbaru;

final class ShowTrackRunnable implements Runnable
{
    final AudioItem item;
    final Audio117206 audio;
    ShowTrackRunnable(Audio117206 Audio117206, AudioItem audioItem)
    {
        audio = Audio117206;
        item = audioItem;
    }

    /**
     * Used when no tags are available. Only title and description are filled, and every other
     * field is reset to empty.
     */
    public final void run()
    {
        audio.removeDialog(3);
        Audio117206.access$5000(audio);
        Audio117206.access$5300(audio);
        audio.infoTitle = item.getTitle();
        audio.infoArtist = "";
        audio.infoAlbum = "";
        audio.infoYear = "";
        audio.infoComment = "";
        audio.infoDescription = item.getDescription();
        Audio117206.access$4600(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
