/*
 * A mutable record whose package-visible fields AudioCacheMap writes directly; a new item, as from
 * empty(), is NONE, not completed, progress 0, with an empty path.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * One entry of the audio cache index: its status, whether its file is complete on disk, its
 * progress and the path of its file. AudioCacheMap owns and changes it.
 */
final class CacheItem {
	CacheState status = CacheState.NONE;
	boolean completed;
	int progress;
	String path = "";

	/** A new entry that stands for "not in the index". */
	static CacheItem empty() {
		return new CacheItem();
	}

	CacheState getStatus() {
		return status;
	}

	boolean isCompleted() {
		return completed;
	}
}
