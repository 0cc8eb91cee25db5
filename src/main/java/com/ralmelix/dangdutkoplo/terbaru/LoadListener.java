/*
 * MetadataLoadTask calls onError, then onLoaded, from onPostExecute, and neither once the task is
 * cancelled.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Receives what MetadataLoadTask read from a stream server's statistics page, on the main thread.
 */
interface LoadListener
{
    void onLoaded(LoadResult loadResult);

    /**
     * Called before onLoaded(LoadResult.empty()) when the page could not be read: url is the
     * stream's URL, errorCode one of MetadataLoadTask's ERROR_ codes.
     */
    void onError(String url, int errorCode);
}
