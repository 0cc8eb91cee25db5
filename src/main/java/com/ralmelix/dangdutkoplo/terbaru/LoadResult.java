/*
 * All fields are final and set once, and MetadataLoadTask passes the page's seven fields in order.
 * EMPTY holds zeros and an empty title, so a real page reporting all zeros equals it in content
 * but is a different object from empty().
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * A live stream server's statistics, as its "7.html" page gives them. The one instance from
 * empty() stands for "no result".
 */
final class LoadResult
{
    /**
     * Built once when the class loads; every error path returns this same object.
     */
    private static final LoadResult EMPTY = new LoadResult(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int serverStatus;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    /**
     * Everything after the sixth comma, trimmed; it may contain commas.
     */
    private final String songTitle;

    /**
     * Argument order matches the page's field order; swapping two ints still compiles but
     * mislabels them.
     */
    LoadResult(int currentListeners, int serverStatus, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String songTitle)
    {
        this.currentListeners = currentListeners;
        this.serverStatus = serverStatus;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    /** The shared "no result" instance; callers compare against it by reference. */
    static LoadResult empty()
    {
        return EMPTY;
    }

    int getCurrentListeners()
    {
        return currentListeners;
    }

    /** 1 when the server has a source connected (online), 0 when not. */
    int getServerStatus()
    {
        return serverStatus;
    }

    int getPeakListeners()
    {
        return peakListeners;
    }

    int getMaxListeners()
    {
        return maxListeners;
    }

    int getUniqueListeners()
    {
        return uniqueListeners;
    }

    /** In kbit/s. */
    int getBitrate()
    {
        return bitrate;
    }

    String getSongTitle()
    {
        return songTitle;
    }
}
