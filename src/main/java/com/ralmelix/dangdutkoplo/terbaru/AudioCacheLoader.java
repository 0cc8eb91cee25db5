/*
 * Loads the saved cache index on a CacheIndexService worker. The file is read whole as UTF-8 text
 * and parsed by AudioCacheMap.fromJson. The outcome goes back through reply, and
 * AudioCacheLoaderReceiver matches it by file name.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Intent;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the audio cache index from the app's file named by FILENAME, as AudioCacheSaver wrote
 * it, and answers LOADED with the index as the AUDIO_CACHE parcel; a file that is not there yet
 * gives a new, empty index. It answers CANCELLED when the service is destroyed while reading and
 * ERROR when the file can't be read; each answer carries FILENAME.
 */
public class AudioCacheLoader extends CacheIndexService {
	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
		AudioCacheMap cache;
		try {
			cache = AudioCacheMap.fromJson(read(filename));
		} catch (FileNotFoundException e) {
			cache = new AudioCacheMap();
		} catch (IOException | JSONException e) {
			reply("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.ERROR", filename, null);
			return;
		}
		// cancelled is checked only after the read, so a load that is cut short still parses the
		// file, but its index is never handed over.
		if (cancelled)
			reply("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.CANCELLED", filename, null);
		else
			reply("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.LOADED", filename, cache);
	}

	private String read(String filename) throws IOException {
		FileInputStream in = openFileInput(filename);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The bytes are collected in 8 KB chunks and decoded only once the file is whole, so a
			// multi-byte character split across two reads stays intact.
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
