/*
 * Keeps one CacheItem per URL, in insertion order, holding status, completed flag, progress and
 * path; an entry is created by the first set call for its URL. The entries are written in two
 * forms that must agree field by field: toJson/fromJson for the index file and
 * writeToParcel/CREATOR for intents, both in the order url, status, completed, progress, path. The
 * cache folder is a single static path shared by every instance.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The audio cache index: per URL its status, completed flag, progress and file path. The files
 * live in one cache folder under names made from their URLs. It travels as a parcel between the
 * cache service and AudioCacheSaver / AudioCacheLoader, which keep it in a file as JSON. Setting
 * an entry creates it; a status change is told to the listener. The methods are synchronized
 * because the screens' cache tasks change entries from a background thread.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {
	/** Stands for "no index"; the cache service replaces it with a new one when it is created. */
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	/** Appended to a file's path while its download is written. */
	static final String TEMP_SUFFIX = ".part";

	/**
	 * Static, so every index and getCacheFile share one folder. It stays empty until
	 * setCacheFolder runs.
	 */
	private static String cacheFolder = "";

	/**
	 * Insertion order is kept, so the JSON file and the parcel list entries in the order they were
	 * first set.
	 */
	private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
	/**
	 * Not written to JSON or to the parcel, so an index that has just been read or unparcelled has
	 * no listener until setListener is called.
	 */
	private CacheListener listener;

	AudioCacheMap() {
	}

	/** Sets the cache folder: "audio" in the context's cache directory. */
	static void setCacheFolder(Context context) {
		cacheFolder = new File(context.getCacheDir(), "audio").getPath();
	}

	/**
	 * The path where the cache keeps the download of a URL, for callers without the cache
	 * service (the player); the file exists only once its download is complete.
	 */
	static String getCacheFile(Context context, String url) {
		setCacheFolder(context);
		return new File(cacheFolder, makeFileName(url)).getPath();
	}

	/** A name unique to the URL (a UUID of its bytes), keeping the URL's file extension. */
	static String makeFileName(String url) {
		String name;
		try {
			// The name is derived only from the URL's bytes, so the same URL gets the same file
			// name on every run.
			name = UUID.nameUUIDFromBytes(url.getBytes("UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset the Java platform must always support, so this branch is not
			// expected to run.
			throw new IllegalStateException(e);
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		// A URL ending in /song.mp3 gives the UUID plus ".mp3"; when no extension is found, the
		// bare UUID is used.
		return extension.length() > 0 ? name + "." + extension : name;
	}

	/**
	 * Get-or-create, called only under the lock or on a map that is not yet shared. Setting any
	 * field of an unknown URL adds an entry whose other fields keep their defaults.
	 */
	private CacheItem entry(String url) {
		CacheItem item = items.get(url);
		if (item == null) {
			item = new CacheItem();
			items.put(url, item);
		}
		return item;
	}

	@Override
	public synchronized boolean hasItem(String url) {
		return items.containsKey(url);
	}

	@Override
	public synchronized String getPath(String url) {
		CacheItem item = items.get(url);
		return item != null ? item.path : "";
	}

	@Override
	public synchronized String getTempPath(String url) {
		String path = getPath(url);
		// A stored path /cache/audio/x.mp3 gives /cache/audio/x.mp3.part. An unknown URL gives ""
		// rather than ".part".
		return path.length() > 0 ? path + TEMP_SUFFIX : "";
	}

	@Override
	public String makePath(String url) {
		return new File(getCacheFolder(), makeFileName(url)).getPath();
	}

	@Override
	public synchronized CacheState getStatus(String url) {
		CacheItem item = items.get(url);
		return item != null ? item.status : CacheState.NONE;
	}

	@Override
	public synchronized void setCompleted(String url, boolean completed) {
		entry(url).completed = completed;
	}

	@Override
	public void setStatus(String url, CacheState status) {
		CacheListener told;
		synchronized (this) {
			CacheItem item = entry(url);
			if (item.status == status)
				return;
			item.status = status;
			told = listener;
		}
		if (told != null)
			told.onStatusChanged(url, status);
	}

	@Override
	public synchronized void setProgress(String url, int progress) {
		entry(url).progress = progress;
	}

	@Override
	public void setProgressStatus(String url, int progress, CacheState status) {
		setProgress(url, progress);
		setStatus(url, status);
	}

	@Override
	public synchronized void setPath(String url, String filepath) {
		entry(url).path = filepath;
	}

	@Override
	public synchronized void setListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized CacheItem getItem(String url) {
		CacheItem item = items.get(url);
		// An unknown URL gets CacheItem.empty() instead of null, and no entry is created for it.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public String getCacheFolder() {
		return cacheFolder;
	}

	/** The entries as a JSON array, the form of the index file. */
	synchronized String toJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (Map.Entry<String, CacheItem> e : items.entrySet()) {
			CacheItem item = e.getValue();
			JSONObject o = new JSONObject();
			o.put("url", e.getKey());
			o.put("status", item.status.name());
			o.put("completed", item.completed);
			o.put("progress", item.progress);
			o.put("path", item.path);
			array.put(o);
		}
		return array.toString();
	}

	/** Reads an index written by toJson. */
	static AudioCacheMap fromJson(String json) throws JSONException {
		AudioCacheMap map = new AudioCacheMap();
		// A missing key or a wrong type makes the org.json getters throw JSONException, which the
		// loader answers as ERROR.
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// A URL listed twice reuses its entry, so the later object's fields win.
			CacheItem item = map.entry(o.getString("url"));
			try {
				item.status = CacheState.valueOf(o.getString("status"));
			} catch (IllegalArgumentException e) {
				// An unknown status name is turned into a JSONException so that the loader's catch
				// handles it like malformed JSON.
				throw new JSONException("Unknown status " + o.getString("status"));
			}
			item.completed = o.getBoolean("completed");
			item.progress = o.getInt("progress");
			item.path = o.getString("path");
		}
		return map;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized void writeToParcel(Parcel out, int flags) {
		// The count comes first so CREATOR knows how many records follow.
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> e : items.entrySet()) {
			CacheItem item = e.getValue();
			out.writeString(e.getKey());
			out.writeString(item.status.name());
			out.writeInt(item.completed ? 1 : 0);
			out.writeInt(item.progress);
			out.writeString(item.path);
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(Parcel in) {
			AudioCacheMap map = new AudioCacheMap();
			for (int n = in.readInt(); n > 0; n--) {
				CacheItem item = map.entry(in.readString());
				// Unlike fromJson, an unknown status name here throws IllegalArgumentException out
				// of unparcelling.
				item.status = CacheState.valueOf(in.readString());
				item.completed = in.readInt() != 0;
				item.progress = in.readInt();
				item.path = in.readString();
			}
			return map;
		}

		@Override
		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
