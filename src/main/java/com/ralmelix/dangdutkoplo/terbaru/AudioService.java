/*
 * Start intents and binder calls both drive play, pause, stop, next and previous. load resets or
 * creates the single MediaPlayer, chooses the data source and calls prepareAsync, and onPrepared
 * starts playback only if autoPlay is still set. currentItem, prepared, autoPlay and streaming
 * describe the loaded track and are reset together by load and unload. setState is the only place
 * state is assigned, so the playlist's copy and the STATE_CHANGED broadcast always follow it.
 * onCompletion and onError lead back into load, stop or fail.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * The player: plays the playlist a screen hands over through MediaPlayer. It is started with the
 * PLAY, PAUSE, STOP, NEXT, PREVIOUS and START actions (extras TRACK_INDEX and PLAYER_TYPE) and
 * bound (ServiceBinder) for its state, position and playlist. A bundled track plays from the
 * playlist's assets folder, a remote file from its cached copy when the audio cache holds one,
 * else like a stream from its URL. At a track's end the playlist moves on by its repeat and play
 * modes. Every change is broadcast (STATE_CHANGED, POSITION_CHANGED, NOW_PLAYING_TEXT_CHANGED,
 * TRACK_CHANGED, ERROR), and the player state is also kept on the playlist for its rows.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	static final String ACTION_START = "com.ralmelix.dangdutkoplo.terbaru.audio.action.START";
	static final String ACTION_PLAY = "com.ralmelix.dangdutkoplo.terbaru.audio.action.PLAY";
	static final String ACTION_PAUSE = "com.ralmelix.dangdutkoplo.terbaru.audio.action.PAUSE";
	static final String ACTION_STOP = "com.ralmelix.dangdutkoplo.terbaru.audio.action.STOP";
	static final String ACTION_NEXT = "com.ralmelix.dangdutkoplo.terbaru.audio.action.NEXT";
	static final String ACTION_PREVIOUS = "com.ralmelix.dangdutkoplo.terbaru.audio.action.PREVIOUS";
	static final String EXTRA_TRACK_INDEX = "com.ralmelix.dangdutkoplo.terbaru.extra.TRACK_INDEX";
	static final String EXTRA_PLAYER_TYPE = "com.ralmelix.dangdutkoplo.terbaru.extra.PLAYER_TYPE";
	static final String EXTRA_STATE = "com.ralmelix.dangdutkoplo.terbaru.extra.STATE";
	static final String EXTRA_SEEK_POSITION = "com.ralmelix.dangdutkoplo.terbaru.extra.SEEK_POSITION";
	static final String EXTRA_NOW_PLAYING_TEXT = "com.ralmelix.dangdutkoplo.terbaru.extra.NOW_PLAYING_TEXT";
	static final String EXTRA_ERROR_MESSAGE = "com.ralmelix.dangdutkoplo.terbaru.extra.ERROR_MESSAGE";
	static final String BROADCAST_STATE_CHANGED = "com.ralmelix.dangdutkoplo.terbaru.broadcast.STATE_CHANGED";
	static final String BROADCAST_POSITION_CHANGED = "com.ralmelix.dangdutkoplo.terbaru.broadcast.POSITION_CHANGED";
	static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.ralmelix.dangdutkoplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED";
	static final String BROADCAST_TRACK_CHANGED = "com.ralmelix.dangdutkoplo.terbaru.broadcast.TRACK_CHANGED";
	static final String BROADCAST_ERROR = "com.ralmelix.dangdutkoplo.terbaru.broadcast.ERROR";

	/**
	 * Created on the first load and reused through reset after that; it is released only in
	 * onDestroy.
	 */
	private MediaPlayer player;
	/**
	 * Handed over by a screen. The repeat mode, play mode and current index are kept on it.
	 */
	private Playlist playlist;
	private PlaybackState state = PlaybackState.Stopped;
	/** The track loaded into the player; null while stopped. */
	private AudioItem currentItem;
	/** True once the loaded track is prepared, so position, duration and seeking apply. */
	private boolean prepared;
	/** Whether the track being prepared starts once it is prepared. */
	private boolean autoPlay;
	/** True when the loaded track plays from a URL rather than an asset or a cached file. */
	private boolean streaming;
	/**
	 * Kept from the last start intent that carried PLAYER_TYPE, and sent with every state
	 * broadcast.
	 */
	private int playerType;
	/** The key of the screen whose playlist this is (the screen's class name). */
	private String playlistKey;
	/**
	 * Null until the asynchronous bind from onCreate completes, and again after a disconnect.
	 * Until then, getCachedPath treats every remote track as a stream, even one with a cached
	 * copy.
	 */
	private AudioCacheService cacheService;

	private final ServiceConnection cacheConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			cacheService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The audio cache tells which remote files have a copy on disk.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		// The previous player type is the default, so an intent without the extra keeps it.
		playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
		if (ACTION_PLAY.equals(action)) {
			// Without TRACK_INDEX, the playlist's current index is played again. With no playlist,
			// -1 is passed to play, which returns at once.
			int index = intent.getIntExtra(EXTRA_TRACK_INDEX,
					playlist != null ? playlist.getCurrentIndex() : -1);
			play(index);
		} else if (ACTION_PAUSE.equals(action)) {
			pause();
		} else if (ACTION_STOP.equals(action)) {
			stop();
		} else if (ACTION_NEXT.equals(action)) {
			next();
		} else if (ACTION_PREVIOUS.equals(action)) {
			previous();
		}
		// START only starts the service.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Releasing the binding lets the cache service be destroyed when nothing else keeps it.
		unbindService(cacheConnection);
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	String getPlayAction() {
		return ACTION_PLAY;
	}

	String getPauseAction() {
		return ACTION_PAUSE;
	}

	String getStopAction() {
		return ACTION_STOP;
	}

	String getNextAction() {
		return ACTION_NEXT;
	}

	String getPreviousAction() {
		return ACTION_PREVIOUS;
	}

	Playlist getPlaylist() {
		return playlist;
	}

	/** Takes the screen's playlist as the one to play from; the loaded track plays on. */
	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	/** The playlist was handed over or changed: it takes the player's state for its rows. */
	void notifyPlaylistChanged() {
		if (playlist != null) {
			playlist.setState(state);
		}
	}

	/**
	 * A screen has just connected: the playlist takes the player's state, and the state and
	 * now-playing text are broadcast again so the screen catches up.
	 */
	void refresh() {
		notifyPlaylistChanged();
		broadcastState();
		broadcastNowPlayingText();
	}

	/** False keeps a track that is still preparing from starting once it is prepared. */
	void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	void setPlaylistKey(String key) {
		playlistKey = key;
	}

	PlaybackState getState() {
		return state;
	}

	/** True while a track prepares to play or plays. */
	boolean isPlaying() {
		return state == PlaybackState.Playing || state == PlaybackState.Preparing;
	}

	boolean isPaused() {
		return state == PlaybackState.Paused;
	}

	boolean isStopped() {
		return state == PlaybackState.Stopped;
	}

	/** Stopped with no playlist handed over yet. */
	boolean isIdle() {
		return isStopped() && playlist == null;
	}

	/** True when the loaded track plays from a URL, not from an asset or a cached file. */
	boolean isStreaming() {
		return currentItem != null && streaming;
	}

	boolean hasTrack() {
		return currentItem != null;
	}

	/** The track loaded into the player, or null while stopped. */
	AudioItem getCurrentItem() {
		return currentItem;
	}

	/** The loaded track's title (its URI when it has none), or the "no track" text. */
	String getNowPlayingText() {
		if (currentItem == null) {
			return getString(R.string.no_track);
		}
		String title = currentItem.getTitle();
		return title != null && title.length() > 0 ? title : currentItem.getUri();
	}

	/** The position in milliseconds, -1 until the track is prepared. */
	int getPosition() {
		// prepared becomes true only in onPrepared, after load has created the player, so player
		// is never null when it is read here.
		return prepared ? player.getCurrentPosition() : -1;
	}

	/** The duration in milliseconds, -1 until the track is prepared. */
	int getDuration() {
		return prepared ? player.getDuration() : -1;
	}

	/** Seeks a prepared track and broadcasts the new position. */
	void seekTo(int position) {
		// A seek made before preparation is dropped, not queued, and nothing is broadcast for it.
		if (prepared) {
			player.seekTo(position);
			Intent intent = newBroadcast(BROADCAST_POSITION_CHANGED);
			intent.putExtra(EXTRA_SEEK_POSITION, position);
			sendBroadcast(intent);
		}
	}

	RepeatMode getRepeatMode() {
		return playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
	}

	void setRepeatMode(RepeatMode repeatMode) {
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
	}

	PlayMode getPlayMode() {
		return playlist != null ? playlist.getPlayMode() : PlayMode.SEQUENTIAL;
	}

	/**
	 * Plays the track at the index; an index outside the list takes the first track in play
	 * order. The loaded track at that index resumes rather than starting over.
	 */
	private void play(int index) {
		if (playlist == null) {
			return;
		}
		// An index such as -1 fails hasIndex, so playlist.next(MANUAL) chooses the track and play
		// continues with the playlist's new current index. If the playlist cannot advance, nothing
		// plays.
		if (!playlist.hasIndex(index)) {
			if (!playlist.next(TrackAdvanceReason.MANUAL)) {
				return;
			}
			index = playlist.getCurrentIndex();
		}
		AudioItem item = playlist.getItem(index);
		playlist.setCurrentIndex(index);
		// For the same track nothing is reloaded. A paused, prepared track resumes at once. A
		// track paused while preparing goes back to Preparing, and onPrepared starts it because
		// autoPlay is set again. A track that is already Playing or Preparing is left as it is.
		if (currentItem != null && currentItem.equals(item)) {
			autoPlay = true;
			if (state == PlaybackState.Paused) {
				if (prepared) {
					player.start();
					setState(PlaybackState.Playing);
				} else {
					setState(PlaybackState.Preparing);
				}
			}
		} else {
			load(item);
		}
	}

	private void pause() {
		if (state == PlaybackState.Playing) {
			player.pause();
			setState(PlaybackState.Paused);
		} else if (state == PlaybackState.Preparing) {
			// There is nothing to pause in MediaPlayer yet, so clearing autoPlay makes onPrepared
			// end in Paused instead of starting.
			autoPlay = false;
			setState(PlaybackState.Paused);
		}
	}

	private void stop() {
		// unload resets the player but keeps it for the next load.
		if (state != PlaybackState.Stopped) {
			unload();
			setState(PlaybackState.Stopped);
		}
	}

	private void next() {
		if (playlist != null && playlist.next(TrackAdvanceReason.MANUAL)) {
			moveTo(playlist.getCurrentItem());
		}
	}

	private void previous() {
		if (playlist != null && playlist.previous()) {
			moveTo(playlist.getCurrentItem());
		}
	}

	/** After next or previous: plays the new current track, or only shows it while stopped. */
	private void moveTo(AudioItem item) {
		// While stopped, only the playlist's current track moves. TRACK_CHANGED and a repeated
		// Stopped state tell the screens without loading anything.
		if (state == PlaybackState.Stopped) {
			broadcastTrackChanged();
			setState(PlaybackState.Stopped);
		} else {
			load(item);
		}
	}

	/**
	 * Loads the track into the player and prepares it; it starts once prepared. A bundled track
	 * opens from the playlist's assets folder, a cached one from its file, any other from its URL.
	 */
	private void load(AudioItem item) {
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		} else {
			// reset returns a used player to its idle state, so setDataSource can be called again.
			player.reset();
		}
		currentItem = item;
		prepared = false;
		// A fresh load always starts once prepared, unless pause or setAutoPlay(false) clears this
		// before onPrepared.
		autoPlay = true;
		streaming = false;
		try {
			if (item.isAsset()) {
				// Asset tracks are named relative to the playlist's folder: folder "x" with uri
				// "a.mp3" opens "x/a.mp3".
				AssetFileDescriptor afd = getAssets().openFd(playlist.getFolder() + "/" + item.getUri());
				try {
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					// MediaPlayer keeps its own reference once setDataSource returns, so the
					// descriptor can be closed here.
					afd.close();
				}
			} else {
				String cachedPath = getCachedPath(item);
				// streaming is true exactly when no cached file was found, so isStreaming and the
				// chosen source agree.
				streaming = cachedPath == null;
				player.setDataSource(streaming ? item.getUri() : cachedPath);
			}
		} catch (IOException e) {
			// A source that fails to open stops playback with an error broadcast, and neither
			// TRACK_CHANGED nor prepareAsync follow.
			fail();
			return;
		} catch (IllegalArgumentException e) {
			fail();
			return;
		}
		broadcastTrackChanged();
		broadcastNowPlayingText();
		setState(PlaybackState.Preparing);
		// Asynchronous: the result arrives in onPrepared or onError on this object.
		player.prepareAsync();
	}

	/** The cached copy's path when the audio cache holds the file on disk, else null. */
	private String getCachedPath(AudioItem item) {
		String uri = item.getUri();
		if (cacheService != null && cacheService.hasItem(uri)) {
			String path = cacheService.getPath(uri);
			// The index can list a URL whose file is still being written under the .part name, or
			// has been removed, so the file's existence is checked as well.
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}

	private void unload() {
		if (player != null) {
			player.reset();
		}
		currentItem = null;
		prepared = false;
		autoPlay = false;
		streaming = false;
	}

	/** Stops on a track that can't be played and broadcasts the error. */
	private void fail() {
		// The title is read before unload clears currentItem; after that it would be the no-track
		// text.
		String title = getNowPlayingText();
		unload();
		setState(PlaybackState.Stopped);
		Intent intent = newBroadcast(BROADCAST_ERROR);
		intent.putExtra(EXTRA_ERROR_MESSAGE, getString(R.string.unable_to_play, title));
		sendBroadcast(intent);
	}

	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (autoPlay) {
			player.start();
			setState(PlaybackState.Playing);
		} else {
			setState(PlaybackState.Paused);
		}
	}

	/** Moves on by the playlist's repeat and play modes; stops at the end of the list. */
	public void onCompletion(MediaPlayer mp) {
		// next(COMPLETED) decides by repeat and play mode. False means the list is done, which
		// stops playback and unloads the track.
		if (playlist != null && playlist.next(TrackAdvanceReason.COMPLETED)) {
			load(playlist.getCurrentItem());
		} else {
			stop();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		fail();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/** The state is kept on the playlist too, for its current-track indicator. */
	private void setState(PlaybackState state) {
		this.state = state;
		if (playlist != null) {
			playlist.setState(state);
		}
		broadcastState();
	}

	private void broadcastState() {
		Intent intent = newBroadcast(BROADCAST_STATE_CHANGED);
		intent.putExtra(EXTRA_STATE, state.name());
		intent.putExtra(EXTRA_PLAYER_TYPE, playerType);
		sendBroadcast(intent);
	}

	private void broadcastNowPlayingText() {
		Intent intent = newBroadcast(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
		intent.putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText());
		sendBroadcast(intent);
	}

	private void broadcastTrackChanged() {
		sendBroadcast(newBroadcast(BROADCAST_TRACK_CHANGED));
	}

	private static Intent newBroadcast(String action) {
		Intent intent = new Intent(action);
		// Every broadcast carries the DEFAULT category, so a receiver's filter must list that
		// category to match these intents.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}
}
