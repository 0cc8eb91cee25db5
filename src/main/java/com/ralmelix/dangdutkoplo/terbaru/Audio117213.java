/*
 * Runs a playlist screen: a list of tracks with play, pause, previous and next buttons, a seek
 * bar, shuffle and repeat indicators, and a context menu for each track. The playlist is either
 * built straight from resource arrays or loaded and expanded by the Audio117213_PlaylistManager
 * service, which reports back through broadcasts caught by receivers registered in onStart.
 * Playback commands go to AudioService as startService intents, while the bound service instance
 * is queried for state to drive the seek bar and buttons. Cache downloads and deletes go through
 * AudioCacheService in the same way. The track info dialog runs in three steps: the context menu
 * sets pendingTrackItem and shows a progress dialog, onPrepareDialog starts a loader task, and
 * updateTrackInfo posts the result. Bindings and receivers are made in onStart and released in
 * onStop.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Audio117213 extends SherlockListActivity implements
		View.OnClickListener {
	private static boolean autoPlayEnabled = true;
	/**
	 * Supplies the action bar title in onCreate, asked for under the "list" key.
	 */
	private static TitleProvider titleProvider = new TitleProvider();
	/**
	 * trackTitle through trackDescription hold the text of the track info dialog. applyTrackInfo
	 * fills them, onSaveInstanceState and onCreate carry them under "TrackInfo*" keys, and
	 * onPrepareDialog hides each row whose value is null or empty.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	/**
	 * At most one cache-state task runs at a time: syncCacheStates cancels the previous one before
	 * starting another, and onStop cancels it and drops it.
	 */
	private CacheRefreshTask cacheRefreshTask;
	/**
	 * Inflated by onCreateDialog for DIALOG_TRACK_INFO and null before then; onPrepareDialog fills
	 * it and onSaveInstanceState reads its scroll offset.
	 */
	private View trackInfoView;
	/**
	 * The item whose info is being fetched. It is saved as "GettingTrackInfo" only while non-null,
	 * so a restored screen knows a fetch was under way and loads the playlist with a max age of
	 * zero.
	 */
	AudioItem pendingTrackItem;
	/**
	 * The running metadata loader. updateTrackInfo drops it when a result arrives, and onDestroy
	 * cancels it.
	 */
	TrackInfoTask trackInfoTask;
	CacheStore cacheStore;
	/**
	 * Holds the URI of the last live stream whose stats page failed to load. It is saved under
	 * "LastBad7Html", so that key must match in onCreate and onSaveInstanceState.
	 */
	volatile String failedStatsUri;
	/**
	 * True when the resource arrays mark the playlist as expandable. It decides whether the
	 * playlist comes from the manager service, whether onStop saves it, and whether onRestart
	 * reloads it.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, the next refreshList that finds both a playlist and the bound service may restart
	 * playback at track 0, then clears the flag.
	 */
	boolean restartPlaybackPending;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared again by the next onPause.
	 */
	private boolean retainingConfig;
	/**
	 * List scroll state taken from the saved bundle, applied once in onResume and then dropped.
	 */
	private Parcelable savedListState;
	/**
	 * The refresh action item, or null when the menu is not yet built or the refresh item was
	 * removed.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Holds a spinner request made before refreshMenuItem exists; onCreateOptionsMenu replays it.
	 * Saved as "StartProgressWhenActionReady".
	 */
	private boolean showRefreshSpinner;
	/**
	 * Whether the options menu keeps the refresh item; onCreate sets it only on the
	 * expandable-playlist paths.
	 */
	private boolean needRefreshAction;
	/**
	 * Last text handed to setTrackTitle, kept even when the view is missing, so it can be saved as
	 * "StatusText" and shown again after a restart.
	 */
	String statusText;
	private ImageView backgroundImage;

	/**
	 * totalTimeView, playButton, pauseButton and trackTitleView are looked up on first use and
	 * cached. onStop and playTrack null trackTitleView so the next updateSeekBar shows the
	 * service's now-playing text again.
	 */
	private TextView totalTimeView;

	private ImageButton playButton;

	private ImageButton pauseButton;

	private TextView trackTitleView;

	/**
	 * Looked up again on every updateSeekBar call; onStop drops it.
	 */
	SeekBar seekBar;
	/**
	 * The bound playback service, null until the connection supplies it and again after onDestroy.
	 * Uses here are guarded by null checks or by isServicePlayingList.
	 */
	AudioService audioService;
	TextView currentTimeView;

	boolean cacheServiceBound;

	/**
	 * Whether the track info dialog is showing; onPrepareDialog fills the dialog only while it is
	 * true, and it is saved as "ShowingTrackInfo".
	 */
	boolean showingTrackInfo;

	/**
	 * This screen's own playlist. The service may hold a different one; isServicePlayingList tells
	 * whether the two match.
	 */
	Playlist playlist;

	/**
	 * Each receiver is registered in onStart only while its field is null, and onStop unregisters
	 * it and nulls the field, so a start registers it once.
	 */
	private Audio117213_AudioServiceReceiver audioServiceReceiver;
	AudioCacheService audioCacheService;
	private Audio117213_PlaylistManagerReceiver playlistReceiver;
	private Audio117213_SetRingtoneReceiver setRingtoneReceiver;
	private Audio117213_AudioCacheServiceReceiver audioCacheServiceReceiver;
	/**
	 * Added to list positions to turn them into playlist indexes, in onListItemClick and in both
	 * context menu methods.
	 */
	private int positionOffset;

	/**
	 * -1 means the theme style has not been read yet; onCreate fills it from ActionBarHelper.
	 */
	int themeStyle = -1;
	/**
	 * Refreshed from preferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * One Toast reused by showToast, so a new message replaces the text of the one on screen
	 * instead of queueing behind it.
	 */
	private Toast toast = null;
	/**
	 * Scroll offset of the track info dialog, saved as "TrackInfoScrollY" and restored by
	 * onCreate.
	 */
	int trackScrollY;
	/**
	 * bindRequested stops a second bindService for the audio service while one is pending; onStop
	 * clears both flags after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	/**
	 * These flags gate the ringtone, notification, alarm and share entries in the context menu and
	 * the share action.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	boolean blinkShowsTime = false;

	/**
	 * Each context menu entry uses one of these as its group id and the raw list position as its
	 * item id, so onContextItemSelected switches on the group and reads the track from the item
	 * id.
	 */
	private static final int CONTEXT_MENU_ID_BASE = 1;
	private static final int CONTEXT_MENU_SET_RINGTONE_AUDIOITEM = CONTEXT_MENU_ID_BASE;
	private static final int CONTEXT_MENU_SET_NOTIFICATION_SOUND_AUDIOITEM = CONTEXT_MENU_ID_BASE + 1;
	private static final int CONTEXT_MENU_SET_ALARM_SOUND_AUDIOITEM = CONTEXT_MENU_ID_BASE + 2;
	private static final int CONTEXT_MENU_SHARE_AUDIOITEM = CONTEXT_MENU_ID_BASE + 3;
	private static final int CONTEXT_MENU_TRACK_INFO_AUDIOITEM = CONTEXT_MENU_ID_BASE + 5;
	private static final int CONTEXT_MENU_DOWNLOAD_AUDIOITEM_AND_PLAY = CONTEXT_MENU_ID_BASE + 10;
	private static final int CONTEXT_MENU_DOWNLOAD_AUDIOITEM = CONTEXT_MENU_ID_BASE + 11;
	private static final int CONTEXT_MENU_CANCEL_DOWNLOAD_AUDIOITEM = CONTEXT_MENU_ID_BASE + 12;
	private static final int CONTEXT_MENU_STREAM_AUDIOITEM = CONTEXT_MENU_ID_BASE + 13;
	private static final int CONTEXT_MENU_PLAY_AUDIOITEM = CONTEXT_MENU_ID_BASE + 14;
	private static final int CONTEXT_MENU_PAUSE_AUDIOITEM = CONTEXT_MENU_ID_BASE + 15;
	private static final int CONTEXT_MENU_STOP_AUDIOITEM = CONTEXT_MENU_ID_BASE + 16;
	private static final int CONTEXT_MENU_CLEAR_PROGRESS_AUDIOITEM = CONTEXT_MENU_ID_BASE + 17;
	private static final int CONTEXT_MENU_DELETE_AUDIOITEM = CONTEXT_MENU_ID_BASE + 18;

	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds and onPrepareDialog fills each one.
	 */
	private static final int DIALOG_ID_BASE = 0;
	private static final int DIALOG_ABOUT = DIALOG_ID_BASE;
	static final int DIALOG_TRACK_INFO = DIALOG_ID_BASE + 2;
	static final int DIALOG_GETTING_INFO = DIALOG_ID_BASE + 3;

	/**
	 * Created with the activity, so the runnables posted to it run on the main thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Display rotation read at the end of onCreate.
	 */
	private int lastRotationValue = -1;

	private ServiceConnection audioConnection = new PlayerConnection(this);
	private ServiceConnection cacheConnection = new Audio117213_CacheServiceConnection(
			this);
	/**
	 * Flashes the current-time text; startTimeBlinking and stopTimeBlinking drive it.
	 */
	TimeBlinker timeBlinker = new TimeBlinker(
			new Audio117213_BlinkIndicator(this));

	/**
	 * Posted with a 1000 ms delay by updateSeekBar while the service is playing, to move the seek
	 * bar on.
	 */
	Runnable progressRunnable = new Audio117213_ProgressUpdater(this);

	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}

	/**
	 * Builds the share text for one item. A title comes first, followed by any of artist, album
	 * and year in brackets; with no title the URI stands in and no metadata is added. A null item
	 * gives an empty name inside the listening_to string.
	 */
	private String getListeningText(AudioItem item) {
		String listeningText = "";

		if (item != null) {
			listeningText = item.getTitle();

			// Without a title only the URI is used, or an empty name when the URI is empty too.
			if ((listeningText == null) || (listeningText.length() <= 0)) {
				String uri = item.getUri();

				if ((uri != null) && (uri.length() > 0)) {
					listeningText = item.getUri();
				} else {
					listeningText = "";
				}
			} else {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = (artist != null) && (artist.length() > 0);
				boolean hasAlbum = (album != null) && (album.length() > 0);
				boolean hasYear = (year != null) && (year.length() > 0);

				// Only present fields are listed, in artist, album, year order. For example, title
				// "Song", artist "A", no album and year "1999" give "Song (A, 1999)".
				if (hasArtist || hasAlbum || hasYear) {
					listeningText += " (";

					if (hasArtist) {
						listeningText += artist;

						if (hasAlbum) {
							listeningText = listeningText + ", " + album;
						}

						if (hasYear) {
							listeningText = listeningText + ", " + year;
						}
					} else if (hasAlbum) {
						listeningText += album;

						if (hasYear) {
							listeningText = listeningText + ", " + year;
						}
					} else if (hasYear) {
						listeningText += year;
					}

					listeningText += ")";
				}

				// Items flagged to share with their URI get it appended after a space, for example
				// "Song (A) uri".
				if (item.shareWithUri()) {
					if (listeningText.length() > 0) {
						listeningText = listeningText + " ";
					}

					listeningText = listeningText + item.getUri();
				}
			}
		}

		return getString(R.string.listening_to, listeningText);
	}

	/**
	 * Hands a track to SetRingtoneService as a ringtone, notification or alarm sound. It needs
	 * mounted external storage and a valid index, and refuses live streams. The ringtone type also
	 * needs a device with a phone. The outcome comes back through the RINGTONE_SET or ERROR
	 * broadcast caught by setRingtoneReceiver.
	 */
	private void setRingtone(int index, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;

				if (playlist.hasIndex(index)) {
					item = playlist.getItem(index);
				}

				if (item != null) {
					if (item.getType().isLive()) {
						Toast.makeText(
								this,
								getString(
										R.string.unable_to_set_live_stream,
										getRingtoneTypeName(ringtoneType)),
								Toast.LENGTH_LONG).show();
					} else if (isPhoneSupported()
							|| (ringtoneType != RingtoneManager.TYPE_RINGTONE)) {
						Intent setRingtoneIntent = new Intent(this,
								SetRingtoneService.class);
						setRingtoneIntent.putExtra(
								"com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.AUDIO_ITEM", item);
						setRingtoneIntent.putExtra(
								"com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						setRingtoneIntent.putExtra(
								"com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(setRingtoneIntent);
					} else {
						Toast.makeText(this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							getRingtoneTypeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the manager service to load this screen's JSON playlist file no older than maxAge
	 * milliseconds. onCreate passes 86400000, which is 24 hours, or 0 when a track info dialog is
	 * being restored. The result arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
	 */
	private void loadPlaylist(long maxAge) {
		Intent loadIntent = new Intent(
				"com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.action.LOAD", null, this,
				Audio117213_PlaylistManager.class);
		loadIntent.putExtra(
				"com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", "Audio117213" + "_playlist.json");
		loadIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(loadIntent);
	}

	/**
	 * Shows the current playlist: the first call creates the adapter and later calls swap the
	 * playlist into it. It then restores the scroll position written by saveListPosition and
	 * handles a pending playback restart. Nothing happens for a null list.
	 */
	void refreshList(ListView list) {
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio117213));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Activity-private preferences, separate from the "AudioActivity" file that holds the
			// shuffle and repeat modes.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);

			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			if (restartPlaybackPending && (playlist != null) && (audioService != null)) {
				boolean samePlaylist = playlist.isSamePlaylist(audioService
						.getPlaylist());

				// Playback restarts at track 0 when the service is playing, or when it is paused
				// on another playlist.
				if (audioService.isPlaying()
						|| (audioService.isPaused() && !samePlaylist)) {
					playTrack(0);
				}

				// Cleared whether or not playback restarted, so the restart is tried at most once;
				// it stays pending while the playlist or the service is missing.
				restartPlaybackPending = false;
			}
		}
	}

	/**
	 * Fills the dialog fields from an item and a live-stream result. A null result, or one
	 * identical to LoadResult.empty(), leaves only the item's title and an empty stats text.
	 * Otherwise the song title follows the item title after a blank line, for example "Radio",
	 * blank line, "Song X", and the stats become five lines: status, current and unique listeners,
	 * peak, max and bitrate.
	 */
	static void applyTrackInfo(Audio117213 audio, AudioItem item, LoadResult result) {
		if ((result != null) && (result != LoadResult.empty())) {
			String lineSeparator = System.getProperty("line.separator");

			if (result.getSongTitle().length() > 0) {
				audio.trackTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			} else {
				audio.trackTitle = item.getTitle();
			}

			audio.trackShoutcast = new StringBuilder()
					.append(result.getServerStatus() != 0
							? audio.getString(R.string.metadata_status_online)
							: audio.getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_current_listeners,
							Integer.valueOf(result.getCurrentListeners()),
							Integer.valueOf(result.getUniqueListeners())))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_peak_listeners,
							Integer.valueOf(result.getPeakListeners())))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_max_listeners,
							Integer.valueOf(result.getMaxListeners())))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_bitrate,
							Integer.valueOf(result.getBitrate()))).toString();
		} else {
			audio.trackTitle = item.getTitle();
			audio.trackShoutcast = "";
		}

		// Artist, album and year are always blanked, so the dialog hides those rows; the
		// description always comes from the item.
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackDescription = item.getDescription();
	}

	/**
	 * Drops the task and the pending item first, so a save after this point no longer records a
	 * fetch in progress. The display itself is posted to run in a later turn of the main loop.
	 */
	void updateTrackInfo(AudioItem item, LoadResult result) {
		trackInfoTask = null;
		pendingTrackItem = null;

		if (handler != null) {
			handler.post(new PlaybackStartRunnable(this, item, result));
		}
	}

	/**
	 * Any mode other than SHUFFLE shows the "off" icon.
	 */
	private void updateShuffleIndicator(PlayMode playMode) {
		ImageView shuffleImage = (ImageView) findViewById(R.id.indicator_shuffle);

		if (shuffleImage != null) {
			switch (playMode) {
			case SEQUENTIAL:
				shuffleImage
						.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				shuffleImage
						.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_indicator_shuffle_on));
				break;

			default:
				shuffleImage
						.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Applies a play mode to this screen's playlist and to the service's playlist, then stores it
	 * so getShuffleMode reads it back. When shuffling, the service's playlist is shuffled only if
	 * it is not the same playlist as this screen's. A null or empty message shows no toast.
	 */
	private void setShuffleMode(PlayMode playMode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlayMode(playMode);

			if (playMode == PlayMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = null;

		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}

		if (servicePlaylist != null) {
			servicePlaylist.setPlayMode(playMode);

			if ((playMode == PlayMode.SHUFFLE)
					&& ((playlist != null) ? !servicePlaylist.isSamePlaylist(playlist) : true)) {
				servicePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(playMode);

		SharedPreferences prefs = getSharedPreferences(
				"com.ralmelix.dangdutkoplo.terbaru.AudioActivity", MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if (prefsEditor != null) {
				// Stored by enum name; getShuffleMode turns it back with valueOf, so renaming a
				// PlayMode constant breaks stored values.
				prefsEditor.putString("PLAYLIST_MODE", playMode.name());
				prefsEditor.commit();
			}
		}

		if ((toastMessage != null) && (toastMessage.length() > 0)) {
			showToast(toastMessage);
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatImage = (ImageView) findViewById(R.id.indicator_repeat);

		if (repeatImage != null) {
			switch (repeatMode) {
			case OFF:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				repeatImage
						.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;

			default:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Sets the repeat mode on the service and the playlist, updates the icon and stores the mode
	 * name under "REPEAT_MODE" for getRepeatMode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}

		updateRepeatIndicator(repeatMode);

		SharedPreferences prefs = getSharedPreferences(
				"com.ralmelix.dangdutkoplo.terbaru.AudioActivity", MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if (prefsEditor != null) {
				prefsEditor.putString("REPEAT_MODE", repeatMode.name());
				prefsEditor.commit();
			}
		}

		if ((toastMessage != null) && (toastMessage.length() > 0)) {
			showToast(toastMessage);
		}
	}

	/**
	 * Exactly one of play and pause is visible. Pause shows only when the caller reports playing
	 * and the service holds this screen's playlist, so another screen's playback shows play here.
	 */
	void updatePlayPauseButtons(boolean playingState) {
		boolean playing = playingState && isServicePlayingList();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// Constant flags read by the broadcast receivers; their results are not used.
	static boolean isPlaybackTraceEnabled() {
		return true;
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the service maps it to.
	 */
	static boolean isCached(Audio117213 audio, String uri) {
		return (audio.audioCacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(audio.audioCacheService.getPath(uri)).exists();
	}

	/**
	 * A null URI never differs, and neither does one equal to failedStatsUri.
	 */
	boolean differsFromFailedStatsUri(String uri) {
		return (uri != null) && !uri.equals(failedStatsUri);
	}

	/**
	 * Starts playback of one track. It sets the playlist cursor, hands the playlist to the service
	 * with auto play off, and sends a play intent carrying TRACK_INDEX. Nothing is sent while the
	 * service is unbound. Clearing trackTitleView makes the next updateSeekBar show the new
	 * now-playing text.
	 */
	void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(index);

		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.notifyPlaylistChanged();
				audioService.setAutoPlay(false);

				Intent playIntent = new Intent(audioService.getPlayAction(),
						null, this, audioService.getClass());
				playIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.TRACK_INDEX", index);
				startService(playIntent);
				trackTitleView = null;

				// When already bound, the seek bar is refreshed at once; otherwise the connection
				// callback takes over after binding.
				if (!serviceBound) {
					bindRequested = true;
					bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * Hands a newly loaded playlist to the service while keeping the service's place in it. When
	 * the service holds another instance of a different playlist it returns and the service keeps
	 * its own. When the service holds no playlist, the new one is handed over without copying
	 * index or state.
	 */
	static void syncServicePlaylist(Audio117213 audio, Playlist playlist) {
		if ((audio.audioService != null) && (playlist != null)) {
			Playlist existingPlaylist = audio.audioService.getPlaylist();

			if (existingPlaylist != null) {
				Playlist.prepare();

				if (!existingPlaylist.isSameInstance(audio.playlist)) {
					if (!existingPlaylist.isSamePlaylist(playlist)) {
						return;
					}

					int index = existingPlaylist.getCurrentIndex();

					// The service playlist's own index is kept only if its item matches the
					// service's current item; otherwise the current item is searched for in the
					// new playlist, first as an item, then by URI.
					if ((index == -1)
							|| !AudioItem.isSameItem(existingPlaylist.getItem(index),
									audio.audioService.getCurrentItem())) {
						AudioItem currentItem = audio.audioService.getCurrentItem();

						if (currentItem != null) {
							index = playlist.indexOf(currentItem);

							// For example, if the current item's URI is found at index 5 by
							// indexOfUri, the new playlist's cursor moves to 5.
							if (index == -1) {
								index = playlist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}

					// An index of -1 or one past the end leaves the new playlist's cursor as it
					// was.
					if (playlist.hasIndex(index)) {
						playlist.setCurrentIndex(index);
					}
				}

				playlist.setState(audio.audioService.getState());
			}

			audio.audioService.setPlaylist(playlist);
			audio.audioService.notifyPlaylistChanged();
		}
	}

	private void showToast(String message) {
		if ((message != null) && (message.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	static boolean isPositionTraceEnabled() {
		return false;
	}

	/**
	 * Maps the three RingtoneManager types to display names and throws on any other value; callers
	 * here pass only those three.
	 */
	private String getRingtoneTypeName(int type) {
		String str = null;

		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			str = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			str = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			str = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return str;
	}

	private void setTotalTime(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	static boolean isNowPlayingTraceEnabled() {
		return true;
	}

	/**
	 * clearTrackScrollY and the other static clear* helpers reset one field of the given screen
	 * and return the cleared value.
	 */
	static int clearTrackScrollY(Audio117213 audio) {
		audio.trackScrollY = 0;
		return 0;
	}

	final void setCurrentTime(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	static boolean isCacheTraceEnabled() {
		return false;
	}

	static void refreshTrackInfo() {
	}

	/**
	 * Runs the cache-state task again for this playlist, cancelling one still running.
	 */
	final void syncCacheStates() {
		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
		}

		cacheRefreshTask = new CacheRefreshTask();
		// The owner is set before execute so the task can reach this screen while it runs.
		cacheRefreshTask.owner = this;
		cacheRefreshTask.execute();
	}

	/**
	 * The key this screen's playlists are owned under, handed to the service as its playlist key.
	 */
	static String getPlaylistKey() {
		return Audio117213.class.getName();
	}

	static AudioItem clearPendingTrackItem(Audio117213 audio) {
		audio.pendingTrackItem = null;
		return null;
	}

	/**
	 * Rebuilds the playlist from the resource arrays through the manager service. A new playlist
	 * with the current modes is stored as the manager's current playlist, then an EXPAND intent
	 * carries the array ids and file name and asks for a save afterwards. Completion arrives as a
	 * PLAYLIST_EXPANDED broadcast. If the builder returns null, a toast is shown and the current
	 * list is redrawn.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent(
				"com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio117213_PlaylistManager.class);

		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist newPlaylist = expander
				.withName("Audio117213" + "/playlist_572867_495624_117213")
				.withSource(PlaylistSource.AUTOMATIC)
				.withPlayMode(getShuffleMode())
				.withRepeatMode(getRepeatMode())
				.withOwner(this.getClass().getName()).build();

		if (newPlaylist != null) {
			Audio117213_PlaylistManager.setCurrentPlaylist(newPlaylist);

			expandIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio117213_track_files);
			expandIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio117213_track_titles);
			expandIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio117213_track_descriptions);
			expandIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio117213_track_types);
			expandIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME",
					"Audio117213" + "_playlist.json");
			expandIntent.putExtra(
					"com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
			// The spinner stays until hideRefreshing, which onStop calls.
			showRefreshing();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Records the text even when the title view is missing, so onSaveInstanceState still saves it.
	 */
	final void setTrackTitle(String title) {
		statusText = title;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	static TrackInfoTask clearTrackInfoTask(Audio117213 audio) {
		audio.trackInfoTask = null;
		return null;
	}

	/**
	 * Reads the stored mode name, with OFF when none is stored. The fallback to the playlist or
	 * service applies only when getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences(
				"com.ralmelix.dangdutkoplo.terbaru.AudioActivity", MODE_PRIVATE);

		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}

		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	/**
	 * Reads the stored mode name, with SEQUENTIAL when none is stored; the other sources are
	 * consulted only when no preferences are returned.
	 */
	final PlayMode getShuffleMode() {
		PlayMode playMode = null;
		SharedPreferences prefs = getSharedPreferences(
				"com.ralmelix.dangdutkoplo.terbaru.AudioActivity", MODE_PRIVATE);

		if (prefs != null) {
			playMode = PlayMode.valueOf(prefs.getString("PLAYLIST_MODE",
					PlayMode.SEQUENTIAL.name()));
		}

		if (playMode == null) {
			if (playlist != null) {
				playMode = playlist.getPlayMode();
			} else if (audioService != null) {
				playMode = audioService.getPlayMode();
			} else {
				playMode = PlayMode.SEQUENTIAL;
			}
		}

		return playMode;
	}

	/**
	 * Stores the first visible row and the pixel offset of its top, which refreshList restores. It
	 * also stores the playlist's state name and current index when there is a playlist.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		View firstView = getListView().getChildAt(0);

		// With no child views, for example an empty list, the offset is 0.
		int listTop = firstView == null ? 0 : firstView.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if (prefsEditor != null) {
				prefsEditor.putInt("listIndex", listIndex);
				prefsEditor.putInt("listTop", listTop);

				if (playlist != null) {
					prefsEditor.putString("playerState", playlist.getState()
							.name());
					prefsEditor.putInt("currentTrack",
							playlist.getCurrentIndex());
				}

				prefsEditor.commit();
			}
		}
	}

	/**
	 * True when the service is bound, this screen has a playlist, and the service's playlist is
	 * the same playlist.
	 */
	final boolean isServicePlayingList() {
		return (audioService != null)
				&& (playlist != null)
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Leaves the time text visible, so it does not stay hidden if blinking stops mid-flash.
	 */
	static void stopTimeBlinking(Audio117213 audio) {
		if ((audio.timeBlinker != null) && (audio.currentTimeView != null)) {
			audio.timeBlinker.stopBlinking();
			audio.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A device reporting PHONE_TYPE_NONE cannot take a ringtone; a null telephony manager counts
	 * as supported.
	 */
	private boolean isPhoneSupported() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return (tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Picks the share text in order. First comes the service's now-playing text, unless it is the
	 * no_track placeholder, plus the URI for items flagged to share it. Next comes this playlist's
	 * current item. Last comes the app name inside listening_to.
	 */
	private Intent createShareIntent() {
		String listenToString = "";
		Intent shareIntent;

		if ((audioService != null) && audioService.hasTrack()) {
			String name = audioService.getNowPlayingText();

			if ((name != null) && (name.length() > 0)
					&& !name.equals(getString(R.string.no_track))) {
				listenToString = getString(R.string.listening_to, name);
			}

			AudioItem item = audioService.getCurrentItem();

			if ((item != null) && item.shareWithUri()) {
				if (listenToString.length() > 0) {
					listenToString = listenToString + " ";
				}

				listenToString = listenToString + item.getUri();
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			listenToString = getListeningText(playlist.getCurrentItem());
		}

		if (listenToString.length() == 0) {
			listenToString = getString(R.string.listening_to,
					ActionBarHelper.getAppName(this, themeStyle));
		}

		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, listenToString);
		return shareIntent;
	}

	/**
	 * Puts an indeterminate progress view in the refresh action, or records the request when the
	 * menu is not built yet.
	 */
	private void showRefreshing() {
		if (refreshMenuItem != null) {
			refreshMenuItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			showRefreshSpinner = false;
		} else {
			showRefreshSpinner = true;
		}
	}

	/**
	 * Puts the seek bar at 0 and the current time at "0:00", looking the bar up first if it is not
	 * cached.
	 */
	static void resetSeekBar(Audio117213 audio) {
		if (audio.seekBar == null) {
			audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
		}

		if (audio.seekBar != null) {
			audio.seekBar.setProgress(0);
		}

		audio.setCurrentTime("0:00");
	}

	final void hideRefreshing() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		showRefreshSpinner = false;
	}

	/**
	 * Enables the seek bar only while the service plays this screen's playlist. Its range is the
	 * service's duration and its progress the service's position, with -1 shown as 0 and "0:00".
	 * While playing, progressRunnable is posted to keep it moving. The seek listener and
	 * play/pause buttons are refreshed on each call.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			if ((audioService != null) && isServicePlayingList()) {
				seekBar.setEnabled(true);

				if (audioService.hasTrack()) {
					int duration = audioService.getDuration();
					seekBar.setMax(duration);

					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int progress = audioService.getPosition();

					if (progress != -1) {
						seekBar.setProgress(progress);
						setCurrentTime(TimeFormatter.format(progress));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					int totalTime = audioService.getDuration();

					if (totalTime != -1) {
						setTotalTime(TimeFormatter.format(totalTime));
					} else {
						setTotalTime("0:00");
					}

					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new Audio117213_SeekBarListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The playlist is not put in the intent; it is handed to the manager through
	 * setCurrentPlaylist before the SAVE service call starts.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent(
				"com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.action.SAVE", null, this,
				Audio117213_PlaylistManager.class);

		saveIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", "Audio117213" + "_playlist.json");
		Audio117213_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}

	static void startTimeBlinking(Audio117213 audio) {
		if (audio.timeBlinker != null) {
			audio.timeBlinker.startBlinking();
		}
	}

	/**
	 * Reads both modes from preferences and redraws their indicators.
	 */
	static void refreshModeIndicators(Audio117213 audio) {
		audio.updateShuffleIndicator(audio.getShuffleMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	static boolean clearRestartPlaybackPending(Audio117213 audio) {
		audio.restartPlaybackPending = false;
		return false;
	}

	static CacheStore clearCacheStore(Audio117213 audio) {
		audio.cacheStore = null;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The ad controller hears about the back press before the activity finishes.
		AdController.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Routes the control bar clicks. Play, pause and stop go to the bound service. Previous and
	 * next go to the service only when it plays this list; otherwise they just move the local
	 * playlist cursor and redraw the rows. Shuffle toggles between sequential and shuffle, and
	 * repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			Intent intent;

			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.notifyPlaylistChanged();
					intent = new Intent(audioService.getPlayAction(), null,
							this, audioService.getClass());
					intent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.TRACK_INDEX",
							(playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					intent = new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					intent = new Intent(audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				if (isServicePlayingList()) {
					intent = new Intent(audioService.getPreviousAction(), null,
							this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();

					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isServicePlayingList()) {
					intent = new Intent(audioService.getNextAction(), null,
							this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(TrackAdvanceReason.MANUAL);

					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				if (getShuffleMode() == PlayMode.SEQUENTIAL) {
					setShuffleMode(PlayMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();

				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;

				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;

				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * The item id carries the list position and the group id the action. Position -1 and unknown
	 * groups go to the superclass; every handled group reports the event as processed, even when
	 * its action was skipped.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean processed = false;
		int position = item.getItemId();

		if (position != -1) {
			position += positionOffset;
			Intent share;

			switch (item.getGroupId()) {
			case CONTEXT_MENU_SET_RINGTONE_AUDIOITEM:
				if (ringtoneEnabled) {
					setRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}

				break;

			case CONTEXT_MENU_SET_NOTIFICATION_SOUND_AUDIOITEM:
				if (notificationEnabled) {
					setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}

				break;

			case CONTEXT_MENU_SET_ALARM_SOUND_AUDIOITEM:
				if (alarmEnabled) {
					setRingtone(position, RingtoneManager.TYPE_ALARM);
				}

				break;

			case CONTEXT_MENU_SHARE_AUDIOITEM:
				if (shareEnabled) {
					// Builds a share intent for the chosen track; a missing playlist or item shows
					// a toast and nothing is shared.
					share = null;

					if (playlist != null) {
						AudioItem item2 = playlist.getItem(position);

						if (item2 != null) {
							String listenToString = getListeningText(item2);

							if (listenToString.length() == 0) {
								listenToString = getString(
										R.string.listening_to,
										ActionBarHelper.getAppName(this, themeStyle));
							}

							share = new Intent(Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_TEXT, listenToString);
						} else {
							Toast.makeText(
									this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}

					if (share != null) {
						startActivity(share);
					}
				}

				break;

			// Only records the item and shows the progress dialog; onPrepareDialog for
			// DIALOG_GETTING_INFO starts the actual fetch.
			case CONTEXT_MENU_TRACK_INFO_AUDIOITEM:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(position);

					if (item2 != null) {
						item2.getType().isLive();
						pendingTrackItem = item2;
						showDialog(DIALOG_GETTING_INFO);
					}
				}

				break;

			case CONTEXT_MENU_STREAM_AUDIOITEM:
				playTrack(position);
				break;

			case CONTEXT_MENU_PLAY_AUDIOITEM:
				playTrack(position);
				break;

			case CONTEXT_MENU_PAUSE_AUDIOITEM:
				// Pause and stop act only when the service plays this playlist and the chosen row
				// is its current track.
				if (audioService != null) {
					boolean isPlayTrack = (playlist != null)
							&& playlist.isSamePlaylist(audioService
									.getPlaylist()) && playlist.isCurrentIndex(position);

					if (isPlayTrack) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoPlay(false);

						Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(pauseIntent);
					}
				}

				break;

			case CONTEXT_MENU_STOP_AUDIOITEM:
				if (audioService != null) {
					boolean isPlayTrack = (playlist != null)
							&& playlist.isSamePlaylist(audioService
									.getPlaylist()) && playlist.isCurrentIndex(position);

					if (isPlayTrack) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoPlay(false);

						Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(stopIntent);
					}
				}

				break;

			// Resets the saved progress of the track to 0. For the track now playing, the service
			// also seeks to 0. Rows are redrawn only when a progress value was changed.
			case CONTEXT_MENU_CLEAR_PROGRESS_AUDIOITEM:
				boolean adapterUpdateNeeded = false;

				if ((audioService != null) && (playlist != null)) {
					boolean isPlayTrack = playlist.isSamePlaylist(audioService
									.getPlaylist()) && playlist.isCurrentIndex(position);

					if (isPlayTrack) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);

						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUriAt(position), 0);
						}

						adapterUpdateNeeded = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getUriAt(position), 0);
						adapterUpdateNeeded = true;
					}
				}

				if (adapterUpdateNeeded) {
					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				break;

			// Live or non-cacheable items are skipped. Without a bound cache service, a DOWNLOAD
			// intent with AUTOPLAY true goes out; the bound call passes true where the plain
			// download below passes false.
			case CONTEXT_MENU_DOWNLOAD_AUDIOITEM_AND_PLAY:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(position);

					if ((item2 != null) && item2.isCacheable()) {
						boolean isLive = item2.getType().isLive();

						if (!isLive) {
							if (audioCacheService != null) {
								audioCacheService.download(item2.getUri(), false,
										true);
							} else {
								Intent downloadIntent = new Intent("com.ralmelix.dangdutkoplo.terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);

								downloadIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.FROM_URI", item2.getUri());
								downloadIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.AUTOPLAY", true);
								startService(downloadIntent);
							}
						}
					}
				}

				break;

			case CONTEXT_MENU_DOWNLOAD_AUDIOITEM:
				if (playlist != null) {
					AudioItem theItem = playlist.getItem(position);

					if ((theItem != null) && theItem.isCacheable()) {
						boolean isLive = theItem.getType().isLive();

						if (!isLive) {
							if (audioCacheService != null) {
								audioCacheService.download(theItem.getUri(), false,
										false);
							} else {
								Intent downloadIntent = new Intent(
										"com.ralmelix.dangdutkoplo.terbaru.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(), AudioCacheService.class);

								downloadIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.FROM_URI", theItem.getUri());
								downloadIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.AUTOPLAY", false);
								startService(downloadIntent);
							}
						}
					}
				}

				break;

			// Cancelling needs the bound cache service; there is no intent fallback.
			case CONTEXT_MENU_CANCEL_DOWNLOAD_AUDIOITEM:
				if ((playlist != null) && (audioCacheService != null)) {
					AudioItem theItem = playlist.getItem(position);

					if (theItem != null) {
						audioCacheService.cancelDownload(theItem.getUri());
					}
				}

				break;

			// Deletes the cached copy through the bound service, or through a DELETE intent when
			// it is not bound.
			case CONTEXT_MENU_DELETE_AUDIOITEM:
				if (playlist != null) {
					AudioItem theItem = playlist.getItem(position);

					if (theItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(theItem.getUri());
						} else {
							Intent deleteIntent = new Intent(
									"com.ralmelix.dangdutkoplo.terbaru.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);

							deleteIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.FROM_URI", theItem.getUri());
							startService(deleteIntent);
						}
					}
				}

				break;

			default:
				return super.onContextItemSelected(item);
			}

			processed = true;
		} else {
			processed = super.onContextItemSelected(item);
		}

		return processed;
	}

	/**
	 * Builds the screen: it inflates the control bar, wires the buttons, styles the action bar and
	 * restores the saved dialog and status state. It then either starts loading the playlist
	 * through the manager or builds it from resources. Ads, analytics and the display rotation are
	 * set up last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);

		if (controlsStub != null) {
			controlsStub.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated control bar keeps its own layout id, so the lookups by
			// control id below still find it.
			controlsStub.setInflatedId(View.NO_ID);

			View controlsInflated = controlsStub.inflate();

			if (controlsInflated == null) {
				controlsStub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) controlsInflated.findViewById(R.id.track_title);

				if (titleView != null) {
					// An unparseable colour throws IllegalArgumentException, which leaves the
					// default text colour.
					try {
						titleView.setTextColor(Color.parseColor("#bebebe"));
					} catch (IllegalArgumentException ex) {
					}
				}
			}
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton button = (ImageButton) findViewById(R.id.prev);

		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (ImageButton) findViewById(R.id.next);

		if (button != null) {
			button.setOnClickListener(this);
		}

		View indicatorButton = findViewById(R.id.indicator_shuffle_box);

		if (indicatorButton != null) {
			indicatorButton.setOnClickListener(this);
		}

		indicatorButton = findViewById(R.id.indicator_repeat_box);

		if (indicatorButton != null) {
			indicatorButton.setOnClickListener(this);
		}

		if (themeStyle == -1) {
			themeStyle = ActionBarHelper.getThemeStyle(this);
		}

		ActionBar actionBar = this.getSupportActionBar();

		if (actionBar != null) {
			ActionBarHelper.configure(actionBar, false,
					titleProvider.getTitle(this, "list"));
			ActionBarHelper.applyStyle(this, actionBar, themeStyle);
		}

		ListView list = getListView();
		registerForContextMenu(list);

		backgroundImage = (ImageView) findViewById(R.id.background_image);

		if (backgroundImage != null) {
			ImageLoader.load(backgroundImage, getResources(),
					R.drawable.audio117213_background_image);
		}

		View frost = findViewById(R.id.background_frosting);

		if (frost != null) {
			// ARGB colour with alpha 0x7F, about half opaque, laid over the background image.
			frost.setBackgroundColor(0x7F333333);
		}

		boolean startingTrackInfo = false;
		Bundle state = savedInstanceState;

		if (state != null) {
			showingTrackInfo = state.getBoolean("ShowingTrackInfo");
			failedStatsUri = state.getString("LastBad7Html");
			pendingTrackItem = (AudioItem) state.getParcelable("GettingTrackInfo");
			// The dialog is treated as starting when a fetch was saved in progress or the dialog
			// was showing.
			startingTrackInfo = (pendingTrackItem != null) ? true : showingTrackInfo;

			trackTitle = state.getString("TrackInfoTitle");
			trackAlbum = state.getString("TrackInfoAlbum");
			trackArtist = state.getString("TrackInfoArtist");
			trackYear = state.getString("TrackInfoYear");
			trackShoutcast = state.getString("TrackInfoShoutcast");
			trackDescription = state.getString("TrackInfoDescription");
			trackScrollY = state.getInt("TrackInfoScrollY", 0);
			statusText = state.getString("StatusText");

			if (statusText != null) {
				setTrackTitle(statusText);
			}

			showRefreshSpinner = state.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = state.getBoolean("NeedRefreshAction");
			playlistExpandable = state.getBoolean("PlaylistIsExpandable");
		}

		// restartPlaybackPending always starts false here, whatever was saved.
		restartPlaybackPending = false;

		// When the manager is not already loading, an expandable playlist is loaded from its file,
		// and any other playlist is built from the resource arrays and shown at once.
		if (!Audio117213_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio117213_track_types,
					R.array.Audio117213_track_files);

			if (playlistExpandable) {
				needRefreshAction = true;
				// A restored dialog asks for a max age of 0; otherwise the file may be up to
				// 86400000 ms, one day, old.
				loadPlaylist((!showingTrackInfo && !startingTrackInfo) ? 86400000L
						: 0L);
			} else {
				playlist = new PlaylistExpander(this)
						.withName("Audio117213" + "/playlist_572867_495624_117213")
						.withResources(this, R.array.Audio117213_track_files,
								R.array.Audio117213_track_titles,
								R.array.Audio117213_track_descriptions,
								R.array.Audio117213_track_types)
						.withSource(PlaylistSource.AUTOMATIC)
						.withPlayMode(getShuffleMode())
						.withRepeatMode(getRepeatMode())
						.withOwner(this.getClass().getName()).build();
				refreshList(list);
			}
		} else {
			// A load already under way, such as one begun before a rotation, will report through
			// the playlist receiver; flags are recomputed only on a fresh start.
			if (state == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio117213_track_types,
						R.array.Audio117213_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio117213_PlaylistManager.isExpanding(this)) {
				showRefreshing();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LinearLayout parent = (LinearLayout) findViewById(R.id.contentLayout);
		AdController.onCreate(this, parent);
		AnalyticsTracker.init(this);

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		if (disp != null) {
			lastRotationValue = disp.getRotation();
		}
	}

	/**
	 * Offers track info, ringtone, notification, alarm and share for a valid row, each gated by
	 * its flag. The ringtone entry also needs a phone. Each item id is the raw list position;
	 * onContextItemSelected adds positionOffset back.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + positionOffset;

		if ((playlist != null) && playlist.hasIndex(index)) {
			AudioItem item = playlist.getItem(index);

			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(CONTEXT_MENU_TRACK_INFO_AUDIOITEM, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled && isPhoneSupported()) {
				menu.add(CONTEXT_MENU_SET_RINGTONE_AUDIOITEM, info.position, 0,
						R.string.audio_context_menu_ringtone);
			}

			if (notificationEnabled) {
				menu.add(CONTEXT_MENU_SET_NOTIFICATION_SOUND_AUDIOITEM,
						info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}

			if (alarmEnabled) {
				menu.add(CONTEXT_MENU_SET_ALARM_SOUND_AUDIOITEM, info.position,
						0, R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled) {
				menu.add(CONTEXT_MENU_SHARE_AUDIOITEM, info.position, 0,
						R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * The framework builds each dialog once per id and reuses it; onPrepareDialog refreshes its
	 * content every time it is shown. Cancelling the progress dialog goes to CancelTaskListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialogs.createAboutDialog(this);
			break;

		case DIALOG_TRACK_INFO:
			trackInfoView = LayoutInflater.from(this).inflate(
					R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new ClickFlagListener(this))
					.setOnCancelListener(
							new DismissFlagListener(this)).create();
			break;

		case DIALOG_GETTING_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelTaskListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Sets up the share action with its history file and the current share text, then adds the
	 * default items. The refresh item stays only when needRefreshAction is true, and a spinner
	 * asked for earlier is shown now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);

			if (item != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();

				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);

			if (showRefreshSpinner) {
				showRefreshing();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running info fetch, drops the service reference and clears the background
	 * drawables.
	 */
	@Override
	protected void onDestroy() {
		AdController.onDestroy(this);
		super.onDestroy();

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrackItem = null;
		audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * The list row index plus positionOffset is the playlist index; negative results are ignored.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int index, long id) {
		int trackIndex = index + positionOffset;

		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}

		super.onListItemClick(list, view, index, id);
	}

	/**
	 * Unhandled items fall through to ActionBarHelper and then the superclass. Repeat choices
	 * apply only when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		Intent i;

		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(i);
			}

			processed = true;
			break;

		case R.id.refresh:
			// The list position is saved before expanding so refreshList can return to it when the
			// new playlist arrives.
			saveListPosition();
			expandPlaylist();
			processed = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			processed = true;
			break;

		case R.id.shuffle_mode_on:
			setShuffleMode(PlayMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setShuffleMode(PlayMode.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				processed = true;
			}

			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				processed = true;
			}

			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				processed = true;
			}

			break;

		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			processed = true;
			break;

		default:
			break;
		}

		return processed || ActionBarHelper.handleMenuItem(this, item)
				|| super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the list position each time the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		AdController.onPause(this);
		super.onPause();
		saveListPosition();
		retainingConfig = false;
	}

	/**
	 * For the info dialog, fills the title, or a placeholder when it is empty, and shows or hides
	 * each heading, line and text trio. For the progress dialog, starts the loader that fits the
	 * pending item. With no pending item, it posts UnableToGetInfoRunnable.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView tv = (TextView) trackInfoView
						.findViewById(R.id.title_text);

				if (tv != null) {
					if ((trackTitle != null) && (trackTitle.length() > 0)) {
						tv.setText(trackTitle);
					} else {
						tv.setText(getString(R.string.track_has_no_title));
					}
				}

				View vHeading = null;
				View vLine = null;
				tv = null;
				vHeading = trackInfoView.findViewById(R.id.artist_heading);
				vLine = trackInfoView.findViewById(R.id.artist_line);
				tv = (TextView) trackInfoView.findViewById(R.id.artist_text);

				if ((trackArtist != null) && (trackArtist.length() > 0)) {
					if (vHeading != null) {
						vHeading.setVisibility(View.VISIBLE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackArtist);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (vHeading != null) {
						vHeading.setVisibility(View.GONE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				vHeading = trackInfoView.findViewById(R.id.album_heading);
				vLine = trackInfoView.findViewById(R.id.album_line);
				tv = (TextView) trackInfoView.findViewById(R.id.album_text);

				if ((trackAlbum != null) && (trackAlbum.length() > 0)) {
					if (vHeading != null) {
						vHeading.setVisibility(View.VISIBLE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackAlbum);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (vHeading != null) {
						vHeading.setVisibility(View.GONE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				vHeading = trackInfoView.findViewById(R.id.year_heading);
				vLine = trackInfoView.findViewById(R.id.year_line);
				tv = (TextView) trackInfoView.findViewById(R.id.year_text);

				if ((trackYear != null) && (trackYear.length() > 0)) {
					if (vHeading != null) {
						vHeading.setVisibility(View.VISIBLE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackYear);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (vHeading != null) {
						vHeading.setVisibility(View.GONE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				vHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				vLine = trackInfoView.findViewById(R.id.shoutcast_line);
				tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

				if ((trackShoutcast != null) && (trackShoutcast.length() > 0)) {
					if (vHeading != null) {
						vHeading.setVisibility(View.VISIBLE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackShoutcast);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (vHeading != null) {
						vHeading.setVisibility(View.GONE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				vHeading = trackInfoView.findViewById(R.id.description_heading);
				vLine = trackInfoView.findViewById(R.id.description_line);
				tv = (TextView) trackInfoView.findViewById(R.id.description_text);

				if ((trackDescription != null)
						&& (trackDescription.length() > 0)) {
					if (vHeading != null) {
						vHeading.setVisibility(View.VISIBLE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.VISIBLE);
					}

					if (tv != null) {
						tv.setText(trackDescription);
						tv.setVisibility(View.VISIBLE);

						final ScrollView scroller = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);

						if (scroller != null) {
							// Posted so the saved scroll offset is applied after the text has been
							// laid out.
							scroller.post(new ScrollToPositionRunnable(this,
									scroller));
						}
					}
				} else {
					if (vHeading != null) {
						vHeading.setVisibility(View.GONE);
					}

					if (vLine != null) {
						vLine.setVisibility(View.GONE);
					}

					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_INFO) {
			AudioItem item = pendingTrackItem;

			if (item != null) {
				if (item.getType().isLive()) {
					// A live stream is queried only when its URI differs from failedStatsUri; otherwise
					// an empty result is shown.
					if (differsFromFailedStatsUri(item.getUri())) {
						pendingTrackItem = item;
						PlaybackListener callback = new PlaybackListener(this, item);
						MetadataLoadTask task = new MetadataLoadTask(callback);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					} else {
						updateTrackInfo(item, LoadResult.empty());
					}
				} else {
					// Non-live items use a retriever on an asset file descriptor when local and a
					// stream loader otherwise; both report to a MetadataCallback.
					pendingTrackItem = item;
					MetadataCallback callback = new MetadataCallback(this, item);

					if (item.isLocal()) {
						MetadataRetrieverTask task = new MetadataRetrieverTask(callback);
						trackInfoTask = task;

						try {
							String uri = item.getUri();
							// Local items are opened from the assets, under the playlist folder
							// when one is set; while the playlist is still loading after a
							// restart, that is this screen's own folder.
							String folder = (playlist != null) ? playlist.getFolder() : "Audio117213" + "/playlist_572867_495624_117213";

							if ((folder != null) && !"".equals(folder)) {
								uri = folder + "/" + uri;
							}

							task.execute(new AssetFileDescriptor[] { getAssets()
									.openFd(uri) });
						} catch (IOException ex) {
							ex.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;

							if (handler != null) {
								handler.post(new ShowTrackRunnable(this, item));
							}
						}
					} else {
						StreamLoadTask task = new StreamLoadTask(callback);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					}
				}
			} else if (handler != null) {
				handler.post(new UnableToGetInfoRunnable(this));
			}
		}
	}

	/**
	 * Checks the submenu entries that match the stored shuffle and repeat modes each time the menu
	 * opens.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item;
		SubMenu subMenu = null;

		item = menu.findItem(R.id.shuffle_mode);

		if (item != null) {
			subMenu = item.getSubMenu();

			if (subMenu != null) {
				PlayMode shuffleMode = getShuffleMode();
				item = subMenu.findItem(shuffleMode == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on);

				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		item = menu.findItem(R.id.repeat_mode);

		if (item != null) {
			subMenu = item.getSubMenu();

			if (subMenu != null) {
				RepeatMode mode = getRepeatMode();
				int itemId = R.id.repeat_mode_off;

				switch (mode) {
				case OFF:
					itemId = R.id.repeat_mode_off;
					break;

				case ONE_TRACK:
					itemId = R.id.repeat_mode_single;
					break;

				case ALL_TRACKS:
					itemId = R.id.repeat_mode_all;
					break;

				default:
					itemId = R.id.repeat_mode_off;
				}

				item = subMenu.findItem(itemId);

				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For expandable playlists, acts on the manager's recorded status: an expanded playlist is
	 * expanded again, and a saved one is reloaded if no older than one day.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			AdController.onRestart();
			PlaylistStatus status = Audio117213_PlaylistManager.readStatus(this);

			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Kept until onResume, which applies it once the list exists.
		savedListState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}

		AdController.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes the keys onCreate reads back; the list state also goes to savedListState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Parcelable listState = getListView().onSaveInstanceState();
		savedListState = listState;
		outState.putParcelable("listState", listState);

		if (pendingTrackItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}

		outState.putString("LastBad7Html", failedStatsUri);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll offset is read from the live dialog only while it is showing; otherwise the
		// previous trackScrollY is not saved again.
		if (showingTrackInfo && (trackInfoView != null)) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);

			if (scrollView != null) {
				trackScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackScrollY);
			}
		}

		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackYear);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);
		outState.putBoolean("StartProgressWhenActionReady", showRefreshSpinner);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio service with a START intent unless it is bound or a bind is pending, and
	 * binds the cache service each time. It registers each receiver once and refreshes the seek
	 * bar.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AdController.onStart(this);
		ActionBarHelper.applyStyleToBar(this.getSupportActionBar(), themeStyle);
		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent playIntent = new Intent(
					"com.ralmelix.dangdutkoplo.terbaru.audio.action.START", null, this,
					AudioService.class);
			playIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.PLAYER_TYPE", 0);
			bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// Bound on every start and unbound on every stop, so these calls stay paired.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);

		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.ralmelix.dangdutkoplo.terbaru.broadcast.STATE_CHANGED");
			intentFilter
					.addAction("com.ralmelix.dangdutkoplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.ralmelix.dangdutkoplo.terbaru.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.ralmelix.dangdutkoplo.terbaru.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.ralmelix.dangdutkoplo.terbaru.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio117213_AudioServiceReceiver(this);

			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio117213_SetRingtoneReceiver(this);

			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio117213_PlaylistManagerReceiver(this);

			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, intentFilter);
			}
		}

		if (audioCacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.DELETED");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver = new Audio117213_AudioCacheServiceReceiver(this);
			registerReceiver(audioCacheServiceReceiver, filter);
		}

		updateSeekBar();
	}

	/**
	 * Saves an expandable playlist unless a save is already running, cancels the cache task,
	 * unbinds both services and unregisters all receivers. It also drops the cached title and seek
	 * bar views so the next start looks them up again, and hides the refresh spinner.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable
				&& !Audio117213_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}

		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}

		if (serviceBound) {
			// Both flags are cleared together so the next onStart binds again.
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}

		unbindService(cacheConnection);

		if (audioCacheServiceReceiver != null) {
			unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		trackTitleView = null;
		seekBar = null;
		hideRefreshing();
		AdController.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}
}
