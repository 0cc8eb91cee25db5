/*
 * An immutable track value: its fields are set once, and the short constructor fills artist, album
 * and year with empty strings. equals compares uri, title, description and type, but not artist,
 * album or year. hashCode uses only uri, which stays consistent because equal items share a uri.
 * The parcel writes the type as its word and reads it back with TrackType.fromWord, in the same
 * field order as the long constructor.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: its file (a name in the playlist's assets folder, or an http URL),
 * title, description and type, plus the artist, album and year when known. Parcelable,
 * because it travels in intents and in the screens' saved state.
 */
public final class AudioItem implements Parcelable {
	/**
	 * Has an empty URI, title and description with type FILE. Because equals compares values, any
	 * item built from those same values equals it.
	 */
	private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.FILE);

	private final String uri;
	private final String title;
	private final String description;
	private final TrackType type;
	private final String artist;
	private final String album;
	private final String year;

	AudioItem(String uri, String title, String description, TrackType type) {
		this(uri, title, description, type, "", "", "");
	}

	AudioItem(String uri, String title, String description, TrackType type, String artist,
			String album, String year) {
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.type = type;
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	/** The one shared item that stands for "no track"; it matches no real track. */
	static AudioItem empty() {
		return EMPTY;
	}

	/** Null-safe equality: two nulls are the same, a null and an item are not. */
	static boolean isSameItem(AudioItem a, AudioItem b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The URI, which is also the key of the track in the audio cache. */
	String getUri() {
		return uri;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}

	TrackType getType() {
		return type;
	}

	boolean isAsset() {
		return type == TrackType.ASSET;
	}

	boolean isLocal() {
		return type.isLocal();
	}

	/** A remote file, which the audio cache can download whole. */
	boolean isDownloadable() {
		return type == TrackType.FILE;
	}

	/** Anything not bundled: the cache keeps remote files, and the screens mark streams. */
	boolean isCacheable() {
		return !type.isLocal();
	}

	/**
	 * True when the URI means something outside the app (a remote file or stream), so share texts
	 * add it after the title.
	 */
	boolean shareWithUri() {
		// A non-local type with a null or empty uri still returns false.
		return !type.isLocal() && uri != null && uri.length() > 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AudioItem)) {
			return false;
		}
		AudioItem other = (AudioItem) o;
		return same(uri, other.uri) && same(title, other.title)
				&& same(description, other.description) && type == other.type;
	}

	@Override
	public int hashCode() {
		// Only uri is hashed, so two items that differ only in title share a bucket but remain
		// unequal.
		return uri == null ? 0 : uri.hashCode();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return title + " <" + uri + ">";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uri);
		out.writeString(title);
		out.writeString(description);
		out.writeString(type.getWord());
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads follow the write order: uri,
			// title, description, type word, artist, album, year.
			return new AudioItem(in.readString(), in.readString(), in.readString(),
					TrackType.fromWord(in.readString()), in.readString(), in.readString(),
					in.readString());
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
