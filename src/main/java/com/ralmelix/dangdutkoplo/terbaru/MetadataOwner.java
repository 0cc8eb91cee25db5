package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Fills a TrackMetadata with a track's tags and builds the TrackInfo from it; the callers know it
 * as TrackMetadataBuilder. Year and genre, which TrackMetadata has no field for, are kept here.
 */
class MetadataOwner
{
    private final TrackMetadata metadata = new TrackMetadata(this, (byte)0);
    private String year = "";
    private String genre = "";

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
        this.genre = genre;
        return this;
    }

    TrackInfo build()
    {
        return new TrackInfo(metadata.title, metadata.artist, metadata.album, year, metadata.duration, genre);
    }
}
