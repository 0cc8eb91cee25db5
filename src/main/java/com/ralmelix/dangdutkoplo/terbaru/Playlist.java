/*
 * Holds its own copy of the track list and a cursor that next, previous and the private step move
 * through the order array. That array is either the identity order or a shuffle that puts the
 * current track first, and setPlayMode and shuffle rebuild it. currentIndex always names an item
 * index, never a place in order, so positionOf translates between the two. Repeat mode matters
 * only at the ends of the order and, in next, for a completed track. The column getters turn the
 * items into parallel string arrays for the screens.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.function.Function;

/**
 * A screen's list of tracks with its cursor (the current index), play order (sequential or a
 * shuffled order), repeat mode and the player state last seen for it. The name is also the
 * folder under assets/ that holds the playlist's bundled files. PlaylistExpander builds it and
 * PlaylistStore keeps it as JSON.
 */
final class Playlist {
	private static final Random RANDOM = new Random();

	private final String id;
	private final String name;
	private final String description;
	private final String owner;
	private final Date creationDate;
	private final Date modificationDate;
	private final PlaylistSource source;
	private final List<AudioItem> items;
	private PlayMode playMode = PlayMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlaybackState state = PlaybackState.Stopped;
	/**
	 * -1 means no track is selected; setCurrentIndex does no range check, so later calls use
	 * hasIndex or positionOf to cope with a stale value.
	 */
	private int currentIndex = -1;
	/** The play order as item indexes; the identity order while sequential. */
	private int[] order;

	Playlist(String id, String name, String description, String owner, Date creationDate,
			Date modificationDate, PlaylistSource source, List<AudioItem> items) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.owner = owner;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
		this.source = source;
		// Copied, so later changes to the caller's list alter neither this playlist nor its order
		// array.
		this.items = new ArrayList<AudioItem>(items);
		// The order array must be as long as items; starting with the identity order agrees with
		// the SEQUENTIAL default.
		this.order = sequentialOrder();
	}

	/** Kept where the screens call it before comparing playlists; it has nothing to set up. */
	static void prepare() {
	}

	/** True when any entry of the types array is "playlist", so the list expands into tracks. */
	static boolean isExpandable(Context context, int typesRes, int filesRes) {
		String[] types = context.getResources().getStringArray(typesRes);
		String[] files = context.getResources().getStringArray(filesRes);
		// Stops at the shorter of the two arrays, so a type word with no file entry beside it is
		// not counted.
		for (int i = 0; i < types.length && i < files.length; i++) {
			if (TrackType.fromWord(types[i]) == TrackType.PLAYLIST) {
				return true;
			}
		}
		return false;
	}

	String getId() {
		return id;
	}

	String getName() {
		return name;
	}

	/** The assets folder of the bundled files, which is the playlist's name. */
	String getFolder() {
		return name;
	}

	String getDescription() {
		return description;
	}

	String getOwner() {
		return owner;
	}

	Date getCreationDate() {
		return creationDate;
	}

	Date getModificationDate() {
		return modificationDate;
	}

	PlaylistSource getSource() {
		return source;
	}

	int size() {
		return items.size();
	}

	boolean hasIndex(int index) {
		return index >= 0 && index < items.size();
	}

	/** The item at the index, or null outside the list. */
	AudioItem getItem(int index) {
		return hasIndex(index) ? items.get(index) : null;
	}

	/** The URI of the item at the index, or null outside the list. */
	String getUriAt(int index) {
		return hasIndex(index) ? items.get(index).getUri() : null;
	}

	int indexOf(AudioItem item) {
		return items.indexOf(item);
	}

	/** The first index whose item has this URI, or -1. */
	int indexOfUri(String uri) {
		for (int i = 0; i < items.size(); i++) {
			String itemUri = items.get(i).getUri();
			// A null-aware comparison: a null uri matches the first item whose URI is also null.
			if (itemUri == null ? uri == null : itemUri.equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	/** -1 when no track is selected. */
	int getCurrentIndex() {
		return currentIndex;
	}

	void setCurrentIndex(int index) {
		currentIndex = index;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	boolean isCurrentIndex(int index) {
		// With no selection, an index of -1 would otherwise count as current; the extra test rules
		// that out.
		return currentIndex != -1 && index == currentIndex;
	}

	PlaybackState getState() {
		return state;
	}

	void setState(PlaybackState state) {
		this.state = state;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	PlayMode getPlayMode() {
		return playMode;
	}

	/**
	 * SEQUENTIAL goes back to the list order. SHUFFLE makes a shuffled order when the playlist is
	 * in list order; shuffle() makes a new one.
	 */
	void setPlayMode(PlayMode playMode) {
		PlayMode old = this.playMode;
		this.playMode = playMode;
		// Switching to SEQUENTIAL always resets to the identity order, even when the playlist was
		// already sequential.
		if (playMode == PlayMode.SEQUENTIAL) {
			order = sequentialOrder();
		} else if (old != PlayMode.SHUFFLE) {
			// Setting SHUFFLE while already shuffled keeps the existing order, so a repeated call
			// does not reshuffle.
			shuffle();
		}
	}

	/**
	 * Makes a new random play order that starts at the current track (if any), so the current
	 * track stays current and every other track follows once.
	 */
	void shuffle() {
		List<Integer> rest = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			// The current track is left out here and put first below, so it keeps its place as the
			// start of the new order.
			if (i != currentIndex) {
				rest.add(Integer.valueOf(i));
			}
		}
		Collections.shuffle(rest, RANDOM);
		int[] newOrder = new int[items.size()];
		int n = 0;
		// With no valid current index every track is in rest, and the shuffled tracks fill
		// newOrder entirely. Example: with 4 items and current 2, rest [0,1,3] might shuffle to
		// [3,0,1], giving the order [2,3,0,1].
		if (hasIndex(currentIndex)) {
			newOrder[n++] = currentIndex;
		}
		for (Integer i : rest) {
			newOrder[n++] = i.intValue();
		}
		order = newOrder;
	}

	/** True when both play the same tracks in the same order. */
	boolean hasSameOrder(Playlist other) {
		// Compares the order arrays element by element and the item lists by AudioItem.equals;
		// cursor, state and modes are ignored.
		return other != null && Arrays.equals(order, other.order)
				&& items.equals(other.items);
	}

	/**
	 * Moves the cursor to the next track in play order. With ONE_TRACK and a COMPLETED track the
	 * current track stays (and plays again). Otherwise it is step(1).
	 *
	 * @return true when there is a track to play at the (possibly unchanged) current index
	 */
	boolean next(TrackAdvanceReason reason) {
		// Only a COMPLETED advance repeats the track; with any other reason the cursor moves on,
		// even in ONE_TRACK mode.
		if (repeatMode == RepeatMode.ONE_TRACK && reason == TrackAdvanceReason.COMPLETED
				&& hasIndex(currentIndex)) {
			return true;
		}
		return step(1);
	}

	/** Moves the cursor to the previous track in play order: step(-1). */
	boolean previous() {
		return step(-1);
	}

	/**
	 * Moves the cursor one place forward (1) or back (-1) in play order. At an end ALL_TRACKS
	 * wraps around; OFF and ONE_TRACK stop there. With no current track the first track in play
	 * order is chosen.
	 *
	 * @return true when the cursor moved or a first track was chosen; false at an end without
	 *         wrapping (the index is unchanged) or when the list is empty
	 */
	private boolean step(int direction) {
		// With no items the order is empty, so order[0] below would fail; this guard comes first.
		if (items.isEmpty()) {
			return false;
		}
		// -1 when nothing is selected or the index is not in the order.
		int position = positionOf(currentIndex);
		if (position == -1) {
			currentIndex = order[0];
			return true;
		}
		int target = position + direction;
		if (target < 0 || target >= order.length) {
			if (repeatMode != RepeatMode.ALL_TRACKS) {
				return false;
			}
			// direction is 1 or -1, so target is -1 or order.length here. Example with order
			// [2,0,1]: going forward from position 2, target 3 becomes (3+3)%3 = 0 and track 2
			// plays; going back from position 0, -1 becomes 2.
			target = (target + order.length) % order.length;
		}
		currentIndex = order[target];
		return true;
	}

	/**
	 * Whether the other playlist is this same list (the same id), e.g. the copy the player
	 * service holds. False for null.
	 */
	boolean isSamePlaylist(Playlist other) {
		// Identity is checked first, so a playlist with a null id still matches itself.
		return other != null && (other == this || (id != null && id.equals(other.id)));
	}

	/**
	 * Whether the other is this very object, as when the screen and the player service share
	 * one playlist. A reloaded copy of the same list is no such match: the screens then look up
	 * the service's current track in it.
	 */
	boolean isSameInstance(Playlist other) {
		return other == this;
	}

	String[] getFiles() {
		return column(AudioItem::getUri);
	}

	String[] getTitles() {
		return column(AudioItem::getTitle);
	}

	String[] getDescriptions() {
		return column(AudioItem::getDescription);
	}

	/** The type words ("asset", "file", "stream", "playlist") of the tracks. */
	String[] getTrackTypes() {
		// Each type is written back as its word, the same form that TrackType.fromWord reads from
		// the resource arrays and the JSON store.
		return column(item -> item.getType().getWord());
	}

	/** One value of each track, in list order. */
	private String[] column(Function<AudioItem, String> value) {
		String[] values = new String[items.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = value.apply(items.get(i));
		}
		return values;
	}

	/**
	 * A linear search; -1 is returned for any index not in the order, including -1 itself.
	 */
	private int positionOf(int index) {
		for (int p = 0; p < order.length; p++) {
			if (order[p] == index) {
				return p;
			}
		}
		return -1;
	}

	private int[] sequentialOrder() {
		int[] identity = new int[items.size()];
		for (int i = 0; i < identity.length; i++) {
			identity[i] = i;
		}
		return identity;
	}
}
