/*
 * doInBackground builds the page URL from the stream URL's protocol, host and port, fetches it,
 * and parse turns the body into a LoadResult. When it returns LoadResult.empty() instead,
 * errorCode records why. url and errorCode are written on the worker thread and read in
 * onPostExecute on the main thread, which AsyncTask orders.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Reads a live stream server's statistics page, scheme://host:port/7.html (SHOUTCAST v1), in the
 * background. Its body holds "currentListeners,status,peakListeners,maxListeners,
 * uniqueListeners,bitrate,songTitle". It reports once on the main thread, and only if not
 * cancelled: onError first when the page could not be read, then onLoaded, with
 * LoadResult.empty() after an error.
 */
final class MetadataLoadTask extends AsyncTask<String, Void, LoadResult> implements TrackInfoTask
{
    /** The page answered, but not with a readable statistics line. */
    static final int ERROR_BAD_PAGE = -1;
    /** The page could not be fetched (bad URL, no connection, read failure). */
    static final int ERROR_CONNECTION = -3;

    /**
     * Not final, because onCancelled clears it.
     */
    private LoadListener listener;
    private String url;
    /**
     * Stays 0 on success; otherwise one of the ERROR_ codes.
     */
    private int errorCode;

    MetadataLoadTask(LoadListener loadListener)
    {
        listener = loadListener;
    }

    protected final LoadResult doInBackground(String urls[])
    {
        url = urls[0];
        try
        {
            URL streamUrl = new URL(url);
            URL pageUrl = new URL(streamUrl.getProtocol(), streamUrl.getHost(), streamUrl.getPort(), "/7.html");
            HttpURLConnection connection = (HttpURLConnection)pageUrl.openConnection();
            // A SHOUTCAST v1 server answers 7.html only to browsers; anything else gets the stream.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            try
            {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    errorCode = ERROR_BAD_PAGE;
                    return LoadResult.empty();
                }
                // A read failure goes to the outer catch as ERROR_CONNECTION, after finally
                // disconnects.
                LoadResult result = parse(read(connection.getInputStream()));
                if (result == null)
                {
                    errorCode = ERROR_BAD_PAGE;
                    return LoadResult.empty();
                }
                return result;
            }
            finally
            {
                connection.disconnect();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            errorCode = ERROR_CONNECTION;
            return LoadResult.empty();
        }
    }

    /**
     * Holds the whole body in memory and decodes it as UTF-8; the stream is closed even when a
     * read fails.
     */
    private static String read(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            return out.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Parses the page, or returns null when it has no body or the body is not the statistics
     * line. The song title is everything after the sixth comma.
     */
    private static LoadResult parse(String page)
    {
        String lower = page.toLowerCase(Locale.US);
        int start = lower.indexOf("<body>");
        // With no open tag start is -1, so the search begins at 0 and the start < 0 test rejects
        // the page.
        int end = lower.indexOf("</body>", start + 1);
        if (start < 0 || end < 0)
            return null;
        // The limit 7 keeps the title whole: "12,1,30,100,25,128,Artist - Song, Live" gives
        // fields[6] "Artist - Song, Live".
        String fields[] = page.substring(start + "<body>".length(), end).split(",", 7);
        // Fewer than six commas, so this is not the statistics line.
        if (fields.length < 7)
            return null;
        try
        {
            return new LoadResult(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel.
     */
    protected final void onCancelled()
    {
        // With the listener gone, no callback can follow a cancel.
        listener = null;
    }

    protected final void onPostExecute(LoadResult result)
    {
        if (isCancelled() || listener == null)
            return;
        // 0 means success; both ERROR_ codes are negative.
        if (errorCode != 0)
            listener.onError(url, errorCode);
        // Also runs after onError; a listener tells the error case by comparing the result with
        // LoadResult.empty().
        listener.onLoaded(result);
    }
}
