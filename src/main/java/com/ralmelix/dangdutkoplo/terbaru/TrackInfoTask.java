/*
 * Narrows a task to its cancel method, whose signature matches AsyncTask's so that subclasses
 * satisfy it with no extra code.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * A running track info task that a screen keeps so that it can cancel it: MetadataLoadTask,
 * StreamLoadTask or MetadataRetrieverTask. AsyncTask.cancel(boolean) implements it.
 */
interface TrackInfoTask
{
    boolean cancel(boolean mayInterruptIfRunning);
}
