package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The tags read from a track: title, artist, album, year, duration (ms, as text) and genre. Made
 * by TrackMetadataBuilder; a missing tag is null, or "" when it was never set.
 */
final class TrackInfo
{
    private static final TrackInfo EMPTY = new TrackMetadataBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    TrackInfo(String title, String artist, String album, String year, String duration, String genre)
    {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    /** The shared info with every tag empty, for a track whose tags could not be read. */
    static TrackInfo empty()
    {
        return EMPTY;
    }

    String getArtist()
    {
        return artist;
    }

    String getAlbum()
    {
        return album;
    }

    String getYear()
    {
        return year;
    }
}
