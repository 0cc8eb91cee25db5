/*
 * Runs on a CacheIndexService worker. It serializes the parcelled index with toJson and writes it
 * as UTF-8 to FILENAME plus ".tmp" in the app's files folder. It then renames that file over the
 * real one unless the save was cancelled. The answer starts as ERROR and changes only on cancel or
 * on a successful rename.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Intent;

import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the audio cache index (the AUDIO_CACHE parcel) as JSON to the app's file named by
 * FILENAME and answers SAVED, or CANCELLED when the service is destroyed before the file is in
 * place, or ERROR; each answer carries FILENAME. The file is written beside its place and
 * renamed into it, so a failed or cancelled save keeps the old index.
 */
public class AudioCacheSaver extends CacheIndexService {
	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
		AudioCacheMap cache = (AudioCacheMap) intent.getParcelableExtra("com.example.dangdutkoplo.terbaru.extra.AUDIO_CACHE");
		File file = getFileStreamPath(filename);
		File temp = new File(file.getPath() + ".tmp");
		String answer = "com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.ERROR";
		try {
			FileOutputStream out = new FileOutputStream(temp);
			try {
				out.write(cache.toJson().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (cancelled)
				answer = "com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.CANCELLED";
			else if (temp.renameTo(file))
				answer = "com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.SAVED";
		} catch (IOException | JSONException e) {
			// answered as ERROR below
		}
		// The temp file is deleted on every path. After a successful rename it no longer exists,
		// so this only clears what a failed or cancelled write left behind.
		temp.delete();
		reply(answer, filename, null);
	}
}
