/*
 * doInBackground runs File.delete on each path, and onPostExecute passes the combined result to
 * DeleteCallback.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes files off the main thread, then tells its callback, on the main thread, whether they
 * all went.
 */
final class DeleteFileTask extends AsyncTask<String, Void, Boolean> {
	private final DeleteCallback callback;

	DeleteFileTask(DeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		// With no paths the result is true.
		boolean deleted = true;
		for (String path : paths) {
			// &= rather than && so every path is tried after a failure; a file already missing
			// counts as not deleted.
			deleted &= new File(path).delete();
		}
		return Boolean.valueOf(deleted);
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		callback.onDeleted(deleted.booleanValue());
	}
}
