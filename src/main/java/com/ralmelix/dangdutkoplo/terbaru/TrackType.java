/*
 * Maps each constant to its lower-case word and back; isLive and isLocal pick out STREAM and
 * ASSET.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The kind of a track, named by the words in the screens' track_types arrays: a file bundled in
 * the assets, a remote file, a live stream, or a playlist entry that expands into its tracks.
 */
enum TrackType {
	ASSET("asset"), FILE("file"), STREAM("stream"), PLAYLIST("playlist");

	private final String word;

	TrackType(String word) {
		this.word = word;
	}

	/**
	 * Unknown or missing words count as a remote file.
	 */
	static TrackType fromWord(String word) {
		for (TrackType type : values()) {
			// The word is trimmed and compared without case, so " Stream " gives STREAM; null is
			// compared as "", which matches none of the four words.
			if (type.word.equalsIgnoreCase(word == null ? "" : word.trim())) {
				return type;
			}
		}
		return FILE;
	}

	String getWord() {
		return word;
	}

	boolean isLive() {
		return this == STREAM;
	}

	boolean isLocal() {
		return this == ASSET;
	}
}
