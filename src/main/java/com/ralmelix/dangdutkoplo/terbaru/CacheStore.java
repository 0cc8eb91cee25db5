/*
 * Contract for reading and changing the per-URL index; the CacheListener given to setListener is
 * the one that hears status changes.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The audio cache index, keyed by URL: per URL its status, completed flag, progress and file
 * path, and the folder the files go to. AudioCacheMap holds it; AudioCacheService forwards to its
 * current one.
 */
interface CacheStore {
	/** True when the URL is in the index; callers check its file on disk. */
	boolean hasItem(String url);

	/** The file path recorded for the URL, or "" when there is none. */
	String getPath(String url);

	/** Where the download of the URL is written until it is complete. */
	String getTempPath(String url);

	/** The path a download of the URL goes to: a name made from the URL in the cache folder. */
	String makePath(String url);

	CacheState getStatus(String url);

	/**
	 * Whether the URL's file is whole on disk: FileDownloaderReceiver sets it true on DOWNLOADED,
	 * and DeleteCallback sets it false after a deletion.
	 */
	void setCompleted(String url, boolean completed);

	void setStatus(String url, CacheState status);

	void setProgress(String url, int progress);

	/**
	 * Progress and status changed in one call.
	 */
	void setProgressStatus(String url, int progress, CacheState status);

	void setPath(String url, String filepath);

	void setListener(CacheListener listener);

	CacheItem getItem(String url);

	String getCacheFolder();
}
