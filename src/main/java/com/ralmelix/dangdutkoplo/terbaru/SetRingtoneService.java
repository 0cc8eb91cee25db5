/*
 * Runs each request on the IntentService worker thread: onHandleIntent reads the track, folder and
 * sound type from the intent, copyTrack picks the source stream and file name, store writes the
 * sound into a new MediaStore entry, and that entry then becomes the system default for the type.
 * Any IOException or RuntimeException along the way, including an unknown type from
 * getPublicFolder, ends in the ERROR broadcast instead. The streams, the HTTP connection and the
 * query cursor are closed before the call returns.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes a track the default ringtone, notification sound or alarm sound. The track (a bundled
 * asset under AUDIO_FOLDER, else its file in the audio cache, else the remote file fetched over
 * HTTP) is copied into the public Ringtones, Notifications or Alarms folder as a MediaStore entry
 * of that kind and set as the default of RINGTONE_TYPE (a RingtoneManager TYPE_ constant). The
 * outcome is broadcast as RINGTONE_SET with RINGTONE_URI, or ERROR with ERROR_MESSAGE; both
 * carry RINGTONE_TYPE.
 */
public class SetRingtoneService extends IntentService {
	static final String AUDIO_ITEM = "com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.AUDIO_ITEM";
	static final String AUDIO_FOLDER = "com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.AUDIO_FOLDER";
	static final String RINGTONE_TYPE = "com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_TYPE";
	static final String RINGTONE_SET = "com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_SET";
	static final String ERROR = "com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.ERROR";
	static final String ERROR_MESSAGE = "com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.ERROR_MESSAGE";
	/** The MediaStore entry of the new default sound, sent with RINGTONE_SET. */
	static final String RINGTONE_URI = "com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_URI";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
		String folder = intent.getStringExtra(AUDIO_FOLDER);
		// A request without RINGTONE_TYPE sets the ringtone.
		int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		Intent result;
		try {
			Uri uri = copyTrack(item, folder, type);
			// Changing the system default can throw SecurityException when the app may not write
			// system settings; like any RuntimeException it is reported as ERROR.
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
			result = new Intent(RINGTONE_SET);
			result.putExtra(RINGTONE_URI, uri.toString());
		} catch (IOException | RuntimeException e) {
			result = new Intent(ERROR);
			// String.valueOf turns a null message into the text "null", so the extra is always
			// present.
			result.putExtra(ERROR_MESSAGE, String.valueOf(e.getMessage()));
		}
		// Added to both outcomes, so a receiver knows which sound type the result concerns.
		result.putExtra(RINGTONE_TYPE, type);
		sendBroadcast(result);
	}

	/**
	 * Copies the track, under its own file name, into the public folder of its sound type as a
	 * MediaStore entry of that type, and returns the entry's URI.
	 */
	private Uri copyTrack(AudioItem item, String folder, int type) throws IOException {
		String uri = item.getUri();
		// An asset path keeps only its last part, e.g. "songs/a.mp3" gives "a.mp3"; for a URL the
		// last path segment leaves out any query.
		String name = item.isAsset() ? new File(uri).getName() : Uri.parse(uri).getLastPathSegment();
		// A null or empty name stops the request here, before any stream is opened.
		if (name == null || name.length() == 0) {
			throw new IOException("No file name in " + uri);
		}
		InputStream in = null;
		HttpURLConnection connection = null;
		try {
			if (item.isAsset()) {
				// Same path rule as the screens: "folder/uri", or the URI alone without a folder.
				in = getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + uri : uri);
			} else {
				File cached = new File(AudioCacheMap.getCacheFile(this, uri));
				// A regular file already in the audio cache is used instead of downloading the
				// track again.
				if (cached.isFile()) {
					in = new FileInputStream(cached);
				} else {
					connection = (HttpURLConnection) new URL(uri).openConnection();
					// Any final status other than 200 fails the request before the body is read.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
					}
					in = connection.getInputStream();
				}
			}
			return store(in, name, item.getTitle(), type);
		} finally {
			// Closed on every path, including when store throws.
			if (in != null) {
				in.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Registers the file with MediaStore as a sound of the given type, replacing an older entry of
	 * the same name in that folder, and writes in into it. From Android 10 on the entry is made
	 * by folder and name and MediaStore creates the file; before, the file is written at its path
	 * in Environment.getExternalStoragePublicDirectory and the entry names that path.
	 */
	private Uri store(InputStream in, String name, String title, int type) throws IOException {
		String folder = getPublicFolder(type);
		ContentResolver resolver = getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, title != null && title.length() > 0 ? title : name);
		// Example: "a.mp3" gives the extension "mp3" and the type "audio/mpeg"; an unknown
		// extension leaves MIME_TYPE out.
		String mimeType = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
		if (mimeType != null) {
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		}
		// For a valid type exactly one of the three flags is true, and the entry is also marked as
		// not music.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		Uri table;
		String selection;
		String[] selectionArgs;
		File file = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			table = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			// RELATIVE_PATH carries a trailing slash, and the selection below uses the same string
			// so that it matches stored entries.
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
			selection = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND "
					+ MediaStore.MediaColumns.RELATIVE_PATH + "=?";
			selectionArgs = new String[] { name, folder + "/" };
		} else {
			File dir = Environment.getExternalStoragePublicDirectory(folder);
			// Creates the folder when needed, so the FileOutputStream below can create the file.
			dir.mkdirs();
			file = new File(dir, name);
			// The content URI is chosen from the file's path, which picks the table of the volume
			// that holds it.
			table = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			selection = MediaStore.MediaColumns.DATA + "=?";
			selectionArgs = new String[] { file.getAbsolutePath() };
		}

		// Deletes every earlier entry of the same name in this folder, so only the copy inserted
		// below remains.
		Cursor old = resolver.query(table, new String[] { BaseColumns._ID }, selection, selectionArgs, null);
		if (old != null) {
			while (old.moveToNext()) {
				resolver.delete(ContentUris.withAppendedId(table, old.getLong(0)), null, null);
			}
			old.close();
		}
		Uri entry = resolver.insert(table, values);
		// insert returns null when the provider does not accept the values.
		if (entry == null) {
			throw new IOException("MediaStore did not take " + name);
		}
		boolean done = false;
		// Before Android 10 the bytes go to the file at its own path; from Android 10 on, through
		// the provider's stream for the new entry.
		OutputStream out = file != null ? new FileOutputStream(file) : resolver.openOutputStream(entry);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			done = true;
		} finally {
			out.close();
			// A failed copy deletes the new entry, so no empty or partial sound stays registered;
			// the exception still propagates.
			if (!done) {
				resolver.delete(entry, null, null);
			}
		}
		return entry;
	}

	/**
	 * The public folder for a RingtoneManager type.
	 *
	 * @throws IllegalArgumentException for any other value
	 */
	private static String getPublicFolder(int type) {
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			return Environment.DIRECTORY_RINGTONES;
		case RingtoneManager.TYPE_NOTIFICATION:
			return Environment.DIRECTORY_NOTIFICATIONS;
		case RingtoneManager.TYPE_ALARM:
			return Environment.DIRECTORY_ALARMS;
		default:
			// An IllegalArgumentException is a RuntimeException, so onHandleIntent reports it as
			// ERROR.
			throw new IllegalArgumentException("Unknown ringtone type " + type);
		}
	}
}
