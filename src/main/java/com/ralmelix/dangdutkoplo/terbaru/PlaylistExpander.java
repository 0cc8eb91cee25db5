/*
 * Collects track entries as four parallel string lists (files, titles, descriptions, type words)
 * together with the playlist's details, then build() turns them into AudioItems and a Playlist.
 * Entries arrive as whole resource arrays, as separate columns, or as explicit tracks, and missing
 * values become empty strings. build() runs under the PlaylistJob state: start() must succeed, the
 * cancel flag is checked before each entry, and .m3u lists are read through readLines, which also
 * stops on a cancel or an interrupt.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Builds a Playlist. The screens use it as a builder; the playlist managers use it to expand a
 * playlist: every "playlist" entry is replaced by the tracks of its .m3u list, read from the
 * playlist's assets folder or, for an http(s) file, over HTTP. Other entries become one track
 * each. An expansion can be cancelled from another thread.
 */
final class PlaylistExpander extends PlaylistJob {
	private String id;
	private String name;
	private String description = "";
	private String owner = "";
	private Date creationDate;
	private Date modificationDate;
	/**
	 * Counts the with(Date) calls so each call knows which date it sets.
	 */
	private int datesGiven;
	private PlaylistSource source = PlaylistSource.AUTOMATIC;
	private PlayMode playMode = PlayMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private Context context;
	private final List<String> files = new ArrayList<String>();
	private final List<String> titles = new ArrayList<String>();
	private final List<String> descriptions = new ArrayList<String>();
	private final List<String> types = new ArrayList<String>();
	/** The column that the next with(String[]) fills: 1 titles, 2 descriptions, 3 types. */
	private int nextColumn = 1;

	/** A builder for a screen; the context reads resource arrays and bundled lists. */
	PlaylistExpander(Context context) {
		this.context = context;
	}

	/** An expander for a manager; the id and name are those of the playlist being expanded. */
	PlaylistExpander(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** The context whose assets hold bundled .m3u lists. */
	PlaylistExpander with(Context context) {
		this.context = context;
		return this;
	}

	/** The name, which is also the assets folder of the bundled files. */
	PlaylistExpander withName(String name) {
		this.name = name;
		return this;
	}

	PlaylistExpander withSource(PlaylistSource source) {
		this.source = source;
		return this;
	}

	PlaylistExpander withPlayMode(PlayMode playMode) {
		this.playMode = playMode;
		return this;
	}

	PlaylistExpander withRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	PlaylistExpander withOwner(String owner) {
		this.owner = owner;
		return this;
	}

	PlaylistExpander withDescription(String description) {
		this.description = description;
		return this;
	}

	/** The first date given is the creation date, the second the modification date. */
	PlaylistExpander with(Date date) {
		// Example: three calls set the creation date, then the modification date, then replace the
		// modification date with the third date.
		if (datesGiven++ == 0) {
			creationDate = date;
		} else {
			modificationDate = date;
		}
		return this;
	}

	/** Adds the tracks named by the four resource arrays. */
	PlaylistExpander withResources(Context context, int filesRes, int titlesRes,
			int descriptionsRes, int typesRes) {
		this.context = context;
		return withTracks(context.getResources().getStringArray(filesRes),
				context.getResources().getStringArray(titlesRes),
				context.getResources().getStringArray(descriptionsRes),
				context.getResources().getStringArray(typesRes));
	}

	/** Adds entries by columns: the files first, then with(String[]) for titles, descriptions, types. */
	PlaylistExpander withFiles(String[] newFiles) {
		Collections.addAll(files, newFiles);
		// Resets the column cursor, so the with(String[]) calls that follow line up with these
		// files.
		nextColumn = 1;
		return this;
	}

	PlaylistExpander with(String[] column) {
		switch (nextColumn++) {
		case 1:
			Collections.addAll(titles, column);
			break;
		case 2:
			Collections.addAll(descriptions, column);
			break;
		case 3:
			Collections.addAll(types, column);
			break;
		// A fourth or later column is ignored.
		default:
			break;
		}
		return this;
	}

	/** Adds one entry per file with its title, description and type word. */
	PlaylistExpander withTracks(String[] newFiles, String[] newTitles, String[] newDescriptions,
			String[] newTypes) {
		// Short title, description or type arrays are padded with empty strings, so each added
		// file brings one value to every list.
		for (int i = 0; i < newFiles.length; i++) {
			files.add(newFiles[i]);
			titles.add(i < newTitles.length ? newTitles[i] : "");
			descriptions.add(i < newDescriptions.length ? newDescriptions[i] : "");
			types.add(i < newTypes.length ? newTypes[i] : "");
		}
		return this;
	}

	/**
	 * Builds the playlist, expanding its "playlist" entries.
	 *
	 * @return the playlist, or null when cancelled or when a list could not be read
	 */
	Playlist build() {
		// A cancel made before build is honoured here, before anything is read.
		if (!start()) {
			return null;
		}
		List<AudioItem> items = new ArrayList<AudioItem>();
		try {
			for (int i = 0; i < files.size(); i++) {
				if (isCancelled()) {
					return null;
				}
				// get returns "" when a column list is shorter than files, as after withFiles with
				// fewer with(String[]) calls.
				String title = get(titles, i);
				String itemDescription = get(descriptions, i);
				TrackType type = TrackType.fromWord(get(types, i));
				if (type == TrackType.PLAYLIST) {
					// A playlist entry contributes the tracks of its list, not itself; its own
					// title goes unused and only its description is passed to each track.
					if (!readList(files.get(i), itemDescription, items)) {
						return null;
					}
				} else {
					items.add(new AudioItem(files.get(i), title, itemDescription, type));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure, local or remote, ends the job and gives no playlist at all rather
			// than a partial one.
			finish();
			return null;
		}
		Date now = new Date();
		// The id falls back to the name, and a missing date becomes the time of the build.
		Playlist playlist = new Playlist(id != null ? id : name, name, description, owner,
				creationDate != null ? creationDate : now,
				modificationDate != null ? modificationDate : now, source, items);
		playlist.setRepeatMode(repeatMode);
		// Set after construction so that SHUFFLE goes through setPlayMode, which shuffles while no
		// track is current and so gives a fully random order.
		playlist.setPlayMode(playMode);
		finish();
		return playlist;
	}

	/**
	 * Reads an .m3u list: lines not starting with '#' are track files, and an #EXTINF:secs,title
	 * line gives the next track's title. Entries of a bundled list are files in the playlist's
	 * folder; entries of a remote list are resolved against its URL.
	 *
	 * @return false when cancelled while reading
	 */
	private boolean readList(String file, String itemDescription, List<AudioItem> items)
			throws IOException {
		boolean remote = isHttp(file);
		List<String> lines;
		if (remote) {
			// The connection is disconnected in the finally block even when reading fails;
			// readLines closes the stream itself.
			HttpURLConnection connection = (HttpURLConnection) new URL(file).openConnection();
			try {
				lines = readLines(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} else {
			// A bundled list is opened from assets as "name/file", so both name and context must
			// be set before build.
			lines = readLines(context.getAssets().open(name + "/" + file));
		}
		// null means readLines stopped early because of a cancel or an interrupt.
		if (lines == null) {
			return false;
		}
		String nextTitle = null;
		for (String line : lines) {
			line = line.trim();
			if (line.startsWith("#EXTINF:")) {
				int comma = line.indexOf(',');
				// Example: "#EXTINF:215,Song A" gives the title "Song A"; a line without a comma
				// clears any pending title.
				nextTitle = comma == -1 ? null : line.substring(comma + 1).trim();
			} else if (line.length() > 0 && !line.startsWith("#")) {
				// In a remote list a relative line is resolved against the list's URL, so "a.mp3"
				// in a list at .../x/list.m3u becomes .../x/a.mp3; absolute URLs stay as they are.
				String uri = remote ? new URL(new URL(file), line).toString() : line;
				// Every track of a remote list, and any http(s) line, is FILE; other lines of a
				// bundled list are ASSET paths.
				TrackType type = remote || isHttp(line) ? TrackType.FILE : TrackType.ASSET;
				// Without an #EXTINF title the title is the part after the last '/', e.g.
				// "dir/b.mp3" gives "b.mp3".
				String title = nextTitle != null && nextTitle.length() > 0 ? nextTitle
						: line.substring(line.lastIndexOf('/') + 1);
				items.add(new AudioItem(uri, title, itemDescription, type));
				// An #EXTINF title applies to one track only.
				nextTitle = null;
			}
		}
		return true;
	}

	/** Stops a running expansion at its next entry or line; build() then returns null. */
	void cancel() {
		// Written to the volatile state, so the worker thread sees it at its next check in build
		// or readLines.
		state = JobState.CANCELLED;
	}

	private static boolean isHttp(String file) {
		String lower = file.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	private static String get(List<String> list, int index) {
		return index < list.size() ? list.get(index) : "";
	}
}
