/*
 * Single callback; the task passes the TrackInfo it built.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Receives the tags that MetadataRetrieverTask or StreamLoadTask read, on the main thread.
 */
interface InfoListener
{
    void onInfoLoaded(TrackInfo trackInfo);
}
