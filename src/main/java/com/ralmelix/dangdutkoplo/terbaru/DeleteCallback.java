/*
 * Carries the URL and path from the delete request through to its result, so the service can
 * update the right entry once DeleteFileTask finishes.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Finishes a cached file's deletion for the cache service: the entry is marked not completed and
 * READY, as when the file was already gone, and DELETED is broadcast; a file that could not be
 * deleted is reported as an error for its URL.
 */
final class DeleteCallback {
	private final AudioCacheService service;
	private final String url;
	private final String path;

	DeleteCallback(AudioCacheService service, String url, String path) {
		this.service = service;
		this.url = url;
		this.path = path;
	}

	void onDeleted(boolean deleted) {
		// The entry stays in the index; only its file is gone.
		if (deleted) {
			service.setCompleted(url, false);
			service.setStatus(url, CacheState.READY);
			service.broadcastDeleted(url, path);
		} else {
			// Completed flag and status are left as they were.
			service.broadcastErrorMessage(url, "Unable to delete " + path);
		}
	}
}
