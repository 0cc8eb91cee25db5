/*
 * Converts a Playlist to and from a JSON object holding its details, its dates as epoch
 * milliseconds, its source name and a tracks array. load() reads the whole file through readLines,
 * parses it and rebuilds the playlist; save() serialises it, stamps lastUpdated and writes it in
 * one go. Play mode, repeat mode, cursor and state are not stored, so a loaded playlist starts
 * with the Playlist defaults.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps a playlist as JSON in the app's files, under the file name the screen gives, with the
 * time it was last updated. A manager loads or saves on its worker thread and may set state to
 * CANCELLED from the main thread; a load then stops at its next line.
 */
final class PlaylistStore extends PlaylistJob {
	/** When the stored playlist was saved, in milliseconds since the epoch. */
	long lastUpdated;
	/**
	 * Set by the constructor for saving or by load; null until one of them runs.
	 */
	private Playlist playlist;

	PlaylistStore() {
	}

	/** A store that saves this playlist. */
	PlaylistStore(Playlist playlist) {
		this.playlist = playlist;
	}

	/**
	 * Reads the file and its playlist. Returns early, without a playlist, when cancelled or when
	 * the thread is interrupted (isInterrupted()).
	 *
	 * @throws FileNotFoundException when there is no such file
	 * @throws IOException when it cannot be read or is no stored playlist
	 */
	void load(Context context, String fileName) throws FileNotFoundException, IOException {
		// A store cancelled before load starts reads nothing and leaves playlist and lastUpdated
		// unchanged.
		if (!start()) {
			return;
		}
		// openFileInput throws FileNotFoundException for a missing file, and it passes on to the
		// caller.
		List<String> lines = readLines(context.openFileInput(fileName));
		if (lines == null) {
			// Cancelled or interrupted during the read, so nothing is parsed.
			return;
		}
		try {
			// Puts back the line breaks that readLine stripped, giving one JSON text.
			JSONObject json = new JSONObject(TextUtils.join("\n", lines));
			lastUpdated = json.getLong("lastUpdated");
			playlist = fromJson(json);
		} catch (JSONException e) {
			// Wrapped, so callers handle malformed or incomplete data as one IOException.
			throw new IOException("Not a stored playlist: " + fileName, e);
		}
		finish();
	}

	/** Writes the playlist with the current time as its lastUpdated time. */
	void save(Context context, String fileName) throws IOException {
		// Unlike load, save sets RUNNING directly, so a cancel made earlier does not keep it from
		// writing.
		state = JobState.RUNNING;
		long now = System.currentTimeMillis();
		String text;
		try {
			JSONObject json = toJson(playlist);
			json.put("lastUpdated", now);
			text = json.toString();
		} catch (JSONException e) {
			throw new IOException("Cannot store playlist " + playlist.getId(), e);
		}
		// MODE_PRIVATE replaces any earlier file of that name rather than appending to it.
		OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// Updated only after the write has succeeded, so a failed save keeps the old value.
		lastUpdated = now;
		finish();
	}

	/** The playlist read by load(), or the one given to save. */
	Playlist getPlaylist(Context context) {
		return playlist;
	}

	private static JSONObject toJson(Playlist playlist) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", playlist.getId());
		json.put("name", playlist.getName());
		json.put("description", playlist.getDescription());
		json.put("owner", playlist.getOwner());
		json.put("creationDate", playlist.getCreationDate().getTime());
		json.put("modificationDate", playlist.getModificationDate().getTime());
		json.put("source", playlist.getSource().name());
		JSONArray tracks = new JSONArray();
		for (int i = 0; i < playlist.size(); i++) {
			AudioItem item = playlist.getItem(i);
			JSONObject track = new JSONObject();
			track.put("file", item.getUri());
			track.put("title", item.getTitle());
			track.put("description", item.getDescription());
			track.put("type", item.getType().getWord());
			track.put("artist", item.getArtist());
			track.put("album", item.getAlbum());
			track.put("year", item.getYear());
			tracks.put(track);
		}
		json.put("tracks", tracks);
		return json;
	}

	private static Playlist fromJson(JSONObject json) throws JSONException {
		JSONArray tracks = json.getJSONArray("tracks");
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < tracks.length(); i++) {
			JSONObject track = tracks.getJSONObject(i);
			items.add(new AudioItem(track.getString("file"), track.getString("title"),
					track.getString("description"), TrackType.fromWord(track.getString("type")),
					track.getString("artist"), track.getString("album"), track.getString("year")));
		}
		// Every key is read with getString or getLong, so a missing key throws JSONException,
		// which load turns into an IOException.
		return new Playlist(json.getString("id"), json.getString("name"),
				json.getString("description"), json.getString("owner"),
				new Date(json.getLong("creationDate")), new Date(json.getLong("modificationDate")),
				PlaylistSource.valueOf(json.getString("source")), items);
	}
}
