/*
 * Reads tags from an audio file on a background thread and passes the result to a listener on the
 * UI thread. doInBackground opens the first descriptor with MediaMetadataRetriever and builds a
 * TrackInfo from its title, artist, album, year, duration and genre keys. onPostExecute hands it
 * over unless the task was cancelled.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataRetrieverTask extends AsyncTask implements TrackInfoTask
{
    private InfoListener listener;

    public MetadataRetrieverTask(InfoListener infolistener)
    {
        listener = infolistener;
    }

    /**
     * Only descriptors[0] is read. When it is null, or when reading throws an
     * IllegalArgumentException or other RuntimeException, TrackInfo.empty() is returned.
     */
    private static TrackInfo extractMetadata(AssetFileDescriptor descriptors[])
    {
        try
        {
            if (descriptors[0] != null)
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try
                {
                    AssetFileDescriptor descriptor = descriptors[0];
                    // The start offset and length limit reading to the descriptor's slice of the
                    // file, as for an asset packed inside a larger file.
                    retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    // The artist falls back to the album artist when it is null. Other missing keys
                    // reach the builder as null.
                    return (new TrackMetadataBuilder()).setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)).setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) == null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)).setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // This runs on both the success and the error path, so the retriever is
                    // released and the descriptor closed before any result is returned.
                    retriever.release();
                    descriptors[0].close();
                }
            }
            return TrackInfo.empty();
        }
        catch (Throwable throwable)
        {
            // release() declares IOException on newer SDKs; pass anything on unchecked
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown as it is;
     * the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        throw (T)throwable;
    }

    protected final Object doInBackground(Object aobj[])
    {
        // The varargs array is cast directly, so callers must pass an AssetFileDescriptor[]
        // itself; separate arguments would arrive in an Object[] and this cast would throw
        // ClassCastException.
        return extractMetadata((AssetFileDescriptor[])aobj);
    }

    protected final void onCancelled()
    {
        // Dropping the listener means a result that arrives after cancellation is never delivered.
        listener = null;
    }

    protected final void onPostExecute(Object obj)
    {
        TrackInfo trackinfo = (TrackInfo)obj;
        if (!isCancelled() && listener != null)
            listener.onInfoLoaded(trackinfo);
    }
}
