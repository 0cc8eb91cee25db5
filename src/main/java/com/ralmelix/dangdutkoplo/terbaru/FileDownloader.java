/*
 * An IntentService handles one intent at a time on its worker thread, so downloads run in arrival
 * order; onStartCommand sees each intent first, on the main thread, and records cancellations in
 * the shared cancelled set that the copy loop polls. A download goes: connect, check status, check
 * MIME type, copy to the temp file, rename. Any failure removes the temp file and sends ERROR.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Downloads FROM_URI over HTTP to TO_PATH, one request at a time. The request asks for
 * ACCEPT_HEADER; an answer whose MIME type is in UNACCEPTABLE_MIME_TYPES is refused. Without
 * OVERWRITE a file already at TO_PATH is kept and counts as downloaded. The data goes to TO_PATH
 * plus AudioCacheMap.TEMP_SUFFIX and is renamed into place when complete, so TO_PATH only ever
 * holds a whole file. It broadcasts DOWNLOADING, then DOWNLOADED, CANCELLED or ERROR (with
 * ERROR_MESSAGE), each with FROM_URI, TO_PATH and the AUTOPLAY it was given.
 */
public class FileDownloader extends IntentService {
	/** URLs whose CANCEL arrived since their download last started. */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * IntentService uses the name for its worker thread.
	 */
	public FileDownloader() {
		super("FileDownloader");
	}

	/**
	 * CANCEL is acted on here, on the main thread, because onHandleIntent would only see it after
	 * the download in progress; the queued CANCEL itself then does nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.example.dangdutkoplo.terbaru.FileDownloader.action.CANCEL".equals(intent.getAction()))
			cancelled.add(intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI"));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI");
		if ("com.example.dangdutkoplo.terbaru.FileDownloader.action.CANCEL".equals(intent.getAction()))
			return;
		// A CANCEL left over from an earlier download of this URL does not stop this one.
		cancelled.remove(url);
		String toPath = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH");
		String accept = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.ACCEPT_HEADER");
		boolean overwrite = intent.getBooleanExtra("com.example.dangdutkoplo.terbaru.extra.OVERWRITE", false);
		boolean autoplay = intent.getBooleanExtra("com.example.dangdutkoplo.terbaru.extra.AUTOPLAY", false);
		ArrayList<String> refused = intent.getStringArrayListExtra("com.example.dangdutkoplo.terbaru.extra.UNACCEPTABLE_MIME_TYPES");

		File target = new File(toPath);
		// An existing target ends the request with DOWNLOADED and no DOWNLOADING broadcast.
		if (!overwrite && target.exists()) {
			reply("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.DOWNLOADED", url, toPath, autoplay, null);
			return;
		}
		// Sent before connecting, so the status reads DOWNLOADING while the connection is set up
		// too.
		reply("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.DOWNLOADING", url, toPath, autoplay, null);

		// Beside the target, so the final renameTo stays within one folder.
		File temp = new File(toPath + AudioCacheMap.TEMP_SUFFIX);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (accept != null)
				connection.setRequestProperty("Accept", accept);
			// This call sends the request; HttpURLConnection follows redirects within one protocol
			// by default, so only the final answer counts.
			int code = connection.getResponseCode();
			// Only 200 passes; a 404 gives a message such as "HTTP 404 Not Found".
			if (code != HttpURLConnection.HTTP_OK) {
				error(url, toPath, autoplay, "HTTP " + code + " " + connection.getResponseMessage());
				return;
			}
			// The MIME type without its parameters, e.g. "text/html" of "text/html; charset=UTF-8".
			String type = connection.getContentType();
			// Lower-cased, so "Audio/MPEG" matches "audio/mpeg"; refused types must be listed
			// lower-case, and a missing Content-Type gives "".
			String mime = type == null ? "" : type.split(";")[0].trim().toLowerCase(Locale.US);
			// No list refuses nothing.
			if (refused != null && refused.contains(mime)) {
				error(url, toPath, autoplay, "Unacceptable MIME type " + mime);
				return;
			}
			boolean stopped = false;
			InputStream in = connection.getInputStream();
			// Opening truncates a temp file left by an earlier attempt.
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				// Cancellation is checked only after a read returns, so a stalled read delays it,
				// and the chunk just read is dropped.
				for (int n; (n = in.read(buffer)) != -1;) {
					if (cancelled.contains(url)) {
						stopped = true;
						break;
					}
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancel leaves no temp file and an existing target untouched.
			if (stopped) {
				temp.delete();
				reply("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.CANCELLED", url, toPath, autoplay, null);
			} else if (temp.renameTo(target)) {
				reply("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.DOWNLOADED", url, toPath, autoplay, null);
			} else {
				temp.delete();
				error(url, toPath, autoplay, "Unable to write " + toPath);
			}
		} catch (IOException e) {
			// Also reached for a malformed URL, since MalformedURLException is an IOException.
			temp.delete();
			error(url, toPath, autoplay, e.toString());
		} finally {
			// Runs on every path, including the early returns after the status and MIME checks.
			if (connection != null)
				connection.disconnect();
		}
	}

	private void error(String url, String toPath, boolean autoplay, String message) {
		reply("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.ERROR", url, toPath, autoplay, message);
	}

	/**
	 * AUTOPLAY always echoes the request, even on errors.
	 */
	private void reply(String action, String url, String toPath, boolean autoplay, String message) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI", url);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH", toPath);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.AUTOPLAY", autoplay);
		if (message != null)
			intent.putExtra("com.example.dangdutkoplo.terbaru.extra.ERROR_MESSAGE", message);
		sendBroadcast(intent);
	}
}
