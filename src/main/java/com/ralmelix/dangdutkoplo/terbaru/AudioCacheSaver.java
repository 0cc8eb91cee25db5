package com.ralmelix.dangdutkoplo.terbaru;

import android.app.IntentService;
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
public class AudioCacheSaver extends IntentService {
	private volatile boolean cancelled;

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
		AudioCacheMap cache = (AudioCacheMap) intent.getParcelableExtra("com.example.dangdutkoplo.terbaru.extra.AUDIO_CACHE");
		File file = getFileStreamPath(filename);
		File temp = new File(file.getPath() + ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(temp);
			try {
				out.write(cache.toJson().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (cancelled) {
				temp.delete();
				reply("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.CANCELLED", filename);
			} else if (temp.renameTo(file)) {
				reply("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.SAVED", filename);
			} else {
				temp.delete();
				reply("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.ERROR", filename);
			}
		} catch (IOException e) {
			temp.delete();
			reply("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.ERROR", filename);
		} catch (JSONException e) {
			temp.delete();
			reply("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.ERROR", filename);
		}
	}

	private void reply(String action, String filename) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME", filename);
		sendBroadcast(intent);
	}
}
