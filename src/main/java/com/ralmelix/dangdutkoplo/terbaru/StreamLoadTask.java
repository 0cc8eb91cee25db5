/*
 * Reads the tags of the URL in urls[0] with a MediaMetadataRetriever on a worker thread. It copies
 * them into a TrackMetadataBuilder and hands the resulting TrackInfo to the InfoListener on the
 * main thread. A screen holds the task as a TrackInfoTask, and cancelling it clears the listener
 * in onCancelled, so a result that arrives late reaches no one.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote file from its URL in the background. It reports once on the main
 * thread, and only if not cancelled; a file that can't be read gives TrackInfo.empty().
 */
final class StreamLoadTask extends AsyncTask<String, Void, TrackInfo> implements TrackInfoTask
{
    /**
     * Set once from the constructor and nulled only by onCancelled; onPostExecute checks it before
     * calling back.
     */
    private InfoListener listener;

    StreamLoadTask(InfoListener infoListener)
    {
        listener = infoListener;
    }

    /**
     * Only the first URL is read; an empty array throws ArrayIndexOutOfBoundsException inside the
     * try, which is a RuntimeException and so also ends as TrackInfo.empty().
     */
    protected final TrackInfo doInBackground(String urls[])
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            // The empty map adds no request headers; a URL the retriever can't open throws an
            // IllegalArgumentException, which the catch below turns into the empty info.
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            // The keys MetadataRetrieverTask reads, with the artist falling back to the album artist.
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return new TrackMetadataBuilder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(artist == null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST) : artist)
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .build();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            // The one shared empty instance, so every failed read returns the same object.
            return TrackInfo.empty();
        }
        finally
        {
            try
            {
                // Runs after success and failure alike, freeing the retriever once its tags have
                // been copied out as strings.
                retriever.release();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    protected final void onCancelled()
    {
        // With the listener gone, no callback can follow a cancel.
        listener = null;
    }

    protected final void onPostExecute(TrackInfo trackInfo)
    {
        // Both conditions must hold; after a cancel the listener is null, so nothing is reported.
        if (!isCancelled() && listener != null)
            listener.onInfoLoaded(trackInfo);
    }
}
