package com.ralmelix.dangdutkoplo.terbaru;

import java.util.ArrayList;
import java.util.List;

final class TrackMetadata
{
    final MetadataOwner owner;
    String title;
    String artist;
    String album;
    String duration;
    List entries;

    /**
     * Text fields start as empty strings, never null, and entries starts as an empty list.
     */
    private TrackMetadata(MetadataOwner metadataOwner)
    {
        owner = metadataOwner;
        title = "";
        artist = "";
        album = "";
        duration = "";
        entries = new ArrayList();
    }

    TrackMetadata(MetadataOwner metadataOwner, byte byte0)
    {
        this(metadataOwner);
    }
}
