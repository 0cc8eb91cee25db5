/*
 * Each setter stores one value and returns the builder, so calls chain as in StreamLoadTask and
 * end with build.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Fills a TrackMetadata with a track's tags and builds the TrackInfo from it. The year, which
 * TrackMetadata has no field for, is kept here; the genre is not kept, as the info dialog has no
 * row for it.
 */
final class TrackMetadataBuilder
{
    /**
     * The same object is handed to the TrackInfo that build returns, so a setter called after
     * build still changes that info.
     */
    private final TrackMetadata metadata = new TrackMetadata(this, (byte)0);
    /**
     * Starts as "", so a builder whose setYear is never called gives the year "", while
     * setYear(null) stores null.
     */
    private String year = "";

    TrackMetadataBuilder setTitle(String title)
    {
        metadata.title = title;
        return this;
    }

    TrackMetadataBuilder setArtist(String artist)
    {
        metadata.artist = artist;
        return this;
    }

    TrackMetadataBuilder setAlbum(String album)
    {
        metadata.album = album;
        return this;
    }

    TrackMetadataBuilder setYear(String year)
    {
        this.year = year;
        return this;
    }

    TrackMetadataBuilder setDuration(String duration)
    {
        metadata.duration = duration;
        return this;
    }

    TrackMetadataBuilder setGenre(String genre)
    {
        return this;
    }

    /** The builder is used once: the TrackInfo reads the metadata it filled. */
    TrackInfo build()
    {
        return new TrackInfo(metadata, year);
    }
}
