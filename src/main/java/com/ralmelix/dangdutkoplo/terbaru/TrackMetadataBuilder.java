package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The name the info tasks build a TrackInfo under: a MetadataOwner, which does the work.
 */
final class TrackMetadataBuilder extends MetadataOwner
{
}
