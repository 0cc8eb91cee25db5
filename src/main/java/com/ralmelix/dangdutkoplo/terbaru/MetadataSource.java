package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The name the info tasks implement TrackInfoTask under; it adds nothing.
 */
interface MetadataSource extends TrackInfoTask
{
}
