/*
 * Holds one track's title, artist, album and duration, each starting as an empty string, plus a
 * mutable list of entries. It also keeps the builder it was made for.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import java.util.ArrayList;
import java.util.List;

final class TrackMetadata
{
    final TrackMetadataBuilder owner;
    String title;
    String artist;
    String album;
    String duration;
    List entries;

    /**
     * Defaults are empty strings, not null, so readers can use the fields before any are set.
     */
    private TrackMetadata(TrackMetadataBuilder metadataOwner)
    {
        owner = metadataOwner;
        title = "";
        artist = "";
        album = "";
        duration = "";
        entries = new ArrayList();
    }

    TrackMetadata(TrackMetadataBuilder metadataOwner, byte byte0)
    {
        this(metadataOwner);
    }
}
