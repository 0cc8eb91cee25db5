package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Fills a TrackMetadata with a track's tags and builds the TrackInfo from it; the callers know it
 * as TrackMetadataBuilder. The year, which TrackMetadata has no field for, is kept here; the
 * genre is not kept, as the info dialog has no row for it.
 */
class MetadataOwner
{
    private final TrackMetadata metadata = new TrackMetadata(this, (byte)0);
    private String year = "";

    MetadataOwner setTitle(String title)
    {
        metadata.title = title;
        return this;
    }

    MetadataOwner setArtist(String artist)
    {
        metadata.artist = artist;
        return this;
    }

    MetadataOwner setAlbum(String album)
    {
        metadata.album = album;
        return this;
    }

    MetadataOwner setYear(String year)
    {
        this.year = year;
        return this;
    }

    MetadataOwner setDuration(String duration)
    {
        metadata.duration = duration;
        return this;
    }

    MetadataOwner setGenre(String genre)
    {
        return this;
    }

    /** The builder is used once: the TrackInfo reads the metadata it filled. */
    TrackInfo build()
    {
        return new TrackInfo(metadata, year);
    }
}
