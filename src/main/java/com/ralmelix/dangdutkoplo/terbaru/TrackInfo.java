/*
 * Holds a TrackMetadata and a year, both set once in the constructor. The artist and album getters
 * read through to the metadata's fields, so they see whatever the builder wrote there.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The tags of a track that the info dialog shows: artist and album from the TrackMetadata that
 * TrackMetadataBuilder filled, and the year. A tag that was never set is "", one the file lacks
 * is null.
 */
final class TrackInfo
{
    /**
     * Built once, from a builder on which no setter was called.
     */
    private static final TrackInfo EMPTY = new TrackMetadataBuilder().build();

    private final TrackMetadata metadata;
    private final String year;

    TrackInfo(TrackMetadata metadata, String year)
    {
        this.metadata = metadata;
        this.year = year;
    }

    /** The shared info with every tag empty, for a track whose tags could not be read. */
    static TrackInfo empty()
    {
        return EMPTY;
    }

    String getArtist()
    {
        return metadata.artist;
    }

    String getAlbum()
    {
        return metadata.album;
    }

    String getYear()
    {
        return year;
    }
}
