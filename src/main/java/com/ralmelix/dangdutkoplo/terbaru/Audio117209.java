/*
 * Runs a list screen that shows a playlist and controls a separately running AudioService by
 * sending it start-service intents with play, pause, stop, previous and next actions. The playlist
 * is either built at once from bundled resource arrays or loaded and expanded in the background by
 * Audio117209_PlaylistManager, which reports back through broadcasts. onStart binds the audio and
 * cache services and registers four receivers, and onStop undoes all of it, so the two must stay
 * paired. Shuffle and repeat choices are stored in a shared preferences file and applied to both
 * the local playlist and the service's playlist. Track info is loaded by a task started from the
 * progress dialog, and its fields survive recreation in the instance-state bundle.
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
import android.text.TextUtils;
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
import java.util.concurrent.TimeUnit;

/**
 * Activity displaying an audio playlist with playback controls.
 */
public class Audio117209 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Built in the constructor as an Audio117209_ProgressUpdater; updateSeekBar posts it on the
	 * seek bar one second later, but only while the service reports that it is playing.
	 */
	Runnable seekUpdater;

	/** The playlist shown by this activity. */
	Playlist playlist;

	CacheStore cacheStore;

    /**
     * Last text passed to setTrackTitle. It is saved under "StatusText" and applied again in
     * onCreate, so the title survives recreation even before the service reconnects.
     */
    String statusText;
    /**
     * Looked up again on every updateSeekBar call and cleared in onStop, so a view from an earlier
     * start is not reused.
     */
    SeekBar seekBar;
	/**
	 * Looked up lazily by setCurrentTimeText. stopTimeBlink only makes the view visible again once
	 * this field has been filled.
	 */
	TextView currentTimeView;
	/**
	 * Looked up lazily by setTotalTimeText and cached after the first successful lookup.
	 */
	private TextView totalTimeView;

	/**
	 * Cached title view. playTrack and onStop set it to null, and updateSeekBar writes the
	 * service's now-playing text only while it is null, so clearing it forces the title to be
	 * refreshed on the next update.
	 */
	private TextView trackTitleView;
	/**
	 * Both buttons are found lazily and shared by onCreate, which attaches the click listener, and
	 * updatePlayPauseButtons, which toggles their visibility.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Registered in onStart only when null, and unregistered and cleared in onStop, so at most one
	 * registration exists per started period.
	 */
	private Audio117209_PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * When set, updateListAdapter starts track 0 once both a playlist and the service exist. The
	 * flag is cleared there whether or not playback actually starts, and onCreate resets it.
	 */
	boolean playFirstTrackPending;
	/**
	 * Decides whether onStop saves the playlist and whether onRestart reloads or expands it; saved
	 * under "PlaylistIsExpandable".
	 */
	private boolean playlistExpandable;
	/**
	 * Set to true by onRetainNonConfigurationInstance and back to false in onPause.
	 */
	private boolean configChanging;
	/**
	 * List scroll state taken from the bundle in onRestoreInstanceState and applied once in
	 * onResume, then dropped.
	 */
	private Parcelable listState;
	private static boolean firstLaunch = true;
	/**
	 * Shared by all instances; supplies the action bar title for the "list" key in onCreate.
	 */
	private static TitleProvider titleProvider = new TitleProvider();
	/**
	 * Keeps the refresh item in the options menu. It is set for expandable playlists and saved
	 * across recreation.
	 */
	private boolean needRefreshAction;
	/**
	 * Null until the options menu has been created, and also null when the refresh item was
	 * removed. showRefreshProgress falls back to progressPending in that case.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Remembers a progress request made before the refresh menu item existed. onCreateOptionsMenu
	 * applies it, hideRefreshProgress clears it, and it is saved under
	 * "StartProgressWhenActionReady".
	 */
	private boolean progressPending;
	/**
	 * Its drawables are released in onDestroy.
	 */
	private ImageView backgroundImage;
	/**
	 * Display rotation captured at the end of onCreate; it stays -1 if no display is returned.
	 */
	private int rotation = -1;
	/**
	 * Read again from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Guards the unbind in onStop, where it is reset together with bindRequested. playTrack binds
	 * only while it is false and otherwise refreshes the seek bar directly.
	 */
	boolean serviceBound = false;

	/** true once a bind to the audio service was requested. */
	private boolean bindRequested = false;

	/**
	 * Bound audio service. onDestroy sets it to null and most uses check it; a true result from
	 * isServicePlayingPlaylist also guarantees it is non-null.
	 */
	AudioService audioService;
	/**
	 * When null, download and delete requests are sent as intents to AudioCacheService instead of
	 * being called directly, and cancelling a download does nothing.
	 */
	AudioCacheService audioCacheService;

    /** The theme id, resolved in onCreate() if not yet set. */
	int themeId = -1;

	/** true if the "Ringtone" context menu item is shown. */
	private boolean ringtoneEnabled = true;

	/** true if the "Notification sound" context menu item is shown. */
	private boolean notificationEnabled = true;

	/** true if the "Alarm sound" context menu item is shown. */
	private boolean alarmEnabled = true;

	/** true if the "Share" context menu item is shown. */
	private boolean shareEnabled = true;

	/** true if the "Share" options menu item is shown. */
	private boolean shareMenuEnabled = true;
	/**
	 * These receivers follow the same rule as playlistManagerReceiver: they are created and
	 * registered in onStart only when null, and unregistered and cleared in onStop.
	 */
	private Audio117209_AudioServiceReceiver audioServiceReceiver;
	private Audio117209_SetRingtoneReceiver setRingtoneReceiver;
	private Audio117209_AudioCacheServiceReceiver audioCacheServiceReceiver;
    boolean cacheServiceBound;
    boolean autoPlay = false;
    /** Blink phase of the time view while paused: true shows it on the next Audio117209_BlinkIndicator run. */
    boolean blinkShowsTime = false;
    /**
     * Track info text shown by onPrepareDialog. fillTrackInfo fills it, and each value is saved
     * under a matching "TrackInfo" key and restored in onCreate.
     */
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast;
	String trackInfoDescription;

    /** true while the track info dialog is showing. */
    boolean showingTrackInfo;

	/** Contains the scroll position of track info dialog. Used during config changes. */
	int trackInfoScrollY;

    /** The item whose track info is being loaded. */
    AudioItem pendingItem;
    /**
     * Inflated when TRACK_INFO_DIALOG is created. onPrepareDialog fills its children and
     * onSaveInstanceState reads its scroll position.
     */
    private View trackInfoView;
    /**
     * The single cache-state task. syncCacheStates cancels and replaces it, and onStop cancels it.
     */
    private CacheSyncTask cacheSyncTask;
    /**
     * Task started by onPrepareDialog for the pending item. It is cleared when results are shown
     * and cancelled in onDestroy.
     */
    TrackInfoTask pendingInfoTask;
    /**
     * The live stream URI whose stats page last failed to load; differsFromFailedStatsUri compares
     * with it. It survives recreation under the "LastBad7Html" key.
     */
    volatile String failedStatsUri;
	/**
	 * Created once in the constructor. unbindService must receive the same ServiceConnection
	 * object that was passed to bindService.
	 */
	private ServiceConnection audioConnection;
    private ServiceConnection cacheConnection;
    /**
     * Added to adapter positions in onListItemClick and in both context menu methods to turn them
     * into playlist indexes; with 0 the two match one to one.
     */
    private int listOffset;

	/**
	 * Drives the blinking of the current time while paused, through Audio117209_BlinkIndicator;
	 * startTimeBlink and stopTimeBlink control it.
	 */
	TimeBlinker timeBlinker;
	/**
	 * One Toast is reused by showToast, so a new message replaces the text of the one on screen
	 * instead of queueing behind it.
	 */
	private Toast toast;
	/**
	 * Created in the constructor on the thread that builds the activity. Track info results are
	 * posted through it so that they run later in that thread's message queue.
	 */
	private final Handler handler;

	/** The About dialog. */
	private final static int ABOUT_DIALOG = 0;

	/** The track info dialog. */
	final static int TRACK_INFO_DIALOG = 2;

	/** Progress dialog shown while track info is loaded. */
	final static int BUTTER_BAR_DIALOG = 3;

    /**
     * Creates every helper that keeps a reference to this activity, so the connections, the
     * blinker and the seek updater already exist when onStart binds and when updateSeekBar posts.
     */
    public Audio117209()
    {
        super();
		toast = null;
		handler = new Handler();
		audioConnection = new Audio117209_PlayerServiceConnection(this);
        cacheConnection = new Audio117209_CacheServiceConnection(this);
		timeBlinker = new TimeBlinker(new Audio117209_BlinkIndicator(this));
		seekUpdater = new Audio117209_ProgressUpdater(this);
    }

	static String formatTime(int time)
	{
		// Formatting is delegated entirely to TimeFormatter; updateSeekBar uses the same call for
		// both the position and the duration text.
		return TimeFormatter.format(time);
	}

    /**
     * Builds a share line from an item's tags. For example, title "Song", album "A", no artist and
     * year "2001" gives "Song (A, 2001)", and title "Song" with only an artist "B" gives "Song
     * (B)". The result is always passed through R.string.listening_to, so it is never empty even
     * for a null item.
     */
    private String buildNowPlayingText(AudioItem currentItem) 
    {
		String trackName = "";
		if (currentItem != null) 
        {
			trackName = currentItem.getTitle();
			if (trackName != null && trackName.length() > 0) 
            {
				String albumName = currentItem.getAlbum();
				String artistName = currentItem.getArtist();
				String yearName = currentItem.getYear();

				boolean hasAlbumName = albumName != null && albumName.length() > 0;
				boolean hasArtistName = artistName != null && artistName.length() > 0;
				boolean hasYearName = yearName != null && yearName.length() > 0;

				// Tags appear in the order album, artist, year, separated by ", ", and the
				// parentheses are added only when at least one tag is non-empty.
				if (hasAlbumName || hasArtistName || hasYearName) 
                {
                    trackName += " (";
					if (hasAlbumName) 
                    {
	                    trackName += albumName;
						if (hasArtistName) 
                        {
	                        trackName += ", " + artistName;
						}
						if (hasYearName) 
                        {
							trackName += ", " + yearName;
						}
					} 
                    else if (hasArtistName) 
                    {
						trackName += artistName;
						if (hasYearName) 
                        {
							trackName += ", " + yearName;
						}
					} 
                    else if (hasYearName) 
                    {
						trackName += yearName;
					}
					trackName += ")";
				}
				// The URI is appended after a space only in the titled branch. An untitled item
				// shows its URI alone, without the tag list.
				if (currentItem.shareWithUri()) 
                {
					if (trackName.length() > 0) 
                    {
						trackName += " ";
					}
					trackName += currentItem.getUri();
				}
			} 
            else 
            {
                // Without a title the URI is used as the name, and a null or empty URI becomes "".
                trackName = currentItem.getUri();
                if (trackName != null && trackName.length() > 0) 
                {
					trackName = currentItem.getUri();
				} 
                else 
                {
					trackName = "";
                }
			}
		}
		return getString(R.string.listening_to, trackName);
	}

	/**
	 * Checks its preconditions in order: external storage mounted, a playlist present, a valid
	 * index, a non-live item, and telephony support when the type is TYPE_RINGTONE. Each failure
	 * shows a long toast and stops. When all pass, SetRingtoneService does the work, and its
	 * RINGTONE_SET and ERROR broadcasts reach the receiver registered in onStart.
	 */
	private void setAsRingtone(int trackIndex, int ringtoneType) 
    {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
        {
			if (playlist != null) 
            {
				AudioItem ringtone = playlist.hasIndex(trackIndex) ? playlist.getItem(trackIndex) : null;
				if (ringtone != null) 
                {
					// A live stream can't be used as a ringtone.
					if (ringtone.getType().isLive()) 
                    {
						// getRingtoneTypeName is reached only on this branch and the no-storage
						// branch, so an unknown type throws there but is otherwise passed to the
						// service unchanged.
						Toast.makeText(Audio117209.this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
						return;
					}
					
					// Check if this is ringtone on a device without telephony.
					if (!isPhoneCapable() && ringtoneType == RingtoneManager.TYPE_RINGTONE) 
                    {
						Toast.makeText(Audio117209.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						return;
					}
					
					// Let the service set the ringtone in the background.
					Intent serviceIntent = new Intent(Audio117209.this, SetRingtoneService.class);
					// The item, the playlist's folder and the type travel as intent extras, so the
					// service needs nothing from this activity.
					serviceIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.AUDIO_ITEM", ringtone);
					serviceIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					serviceIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
					startService(serviceIntent);
				} 
                else 
                {
					Toast.makeText(Audio117209.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} 
            else 
            {
				Toast.makeText(Audio117209.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} 
        else 
        {
			Toast.makeText(Audio117209.this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

    private void loadPlaylist(long maxAge) 
    {
		// Loads asynchronously: the result comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
		// broadcast to Audio117209_PlaylistManagerReceiver. maxAge is in milliseconds. onCreate
		// passes 0 when track info has to be restored and TimeUnit.DAYS.toMillis(1), which is
		// 86,400,000, otherwise.
		Intent loadPlaylistIntent = new Intent("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.action.LOAD", null, Audio117209.this, Audio117209_PlaylistManager.class);
		loadPlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", "Audio117209_playlist.json");
		loadPlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(loadPlaylistIntent);
	}

	/**
	 * The adapter is created on the first call and only handed the new playlist afterwards. The
	 * scroll position then comes from the activity preferences written by savePlaybackPosition,
	 * and a pending first-track start is resolved last.
	 */
	private void updateListAdapter(ListView listView)
    {
		if (listView != null) 
        {
			if (getListAdapter() == null) 
            {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio117209));
			} 
            else 
            {
				PlaylistAdapter adapter = ((PlaylistAdapter)getListAdapter());
				if (adapter != null) 
                {
					adapter.setPlaylist(playlist);
				}
			}
			// The keys "listIndex" and "listTop" hold the first visible row and its pixel offset.
			// Both default to 0, which means the top of the list.
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null) 
            {
				int scrollIndex = prefs.getInt("listIndex", 0);
				int scrollOffset = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(scrollIndex, scrollOffset);
			}
			if (playFirstTrackPending && playlist != null && audioService != null) 
            {
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Playback starts only when the service has nothing to play, or is stopped on some
				// other playlist. A service that is stopped on this playlist, or is already
				// playing, keeps its state.
				if (audioService.isIdle() || (audioService.isStopped() && !samePlaylist)) 
                {
					playTrack(0);
				}
				playFirstTrackPending = false;
			}
		}
	}

	static void refreshList(Audio117209 audio, ListView listView)
	{
		// Static entry point that lets code outside this class reach the private
		// updateListAdapter.
		audio.updateListAdapter(listView);
	}

	/** Fills the track info fields from the item and its stream metadata. */
	static void fillTrackInfo(Audio117209 audio, AudioItem audioItem, LoadResult metadata)
	{
		// The check against LoadResult.empty() compares references, so it relies on empty()
		// returning one shared instance. showLoadedTrackInfo passes exactly that instance for the
		// live stream whose stats page failed last.
		if (metadata != null && metadata != LoadResult.empty())
		{
			// The song line, when present, follows the item title after a blank line. For example,
			// title "Station" and song "Tune" give "Station", an empty line, then "Tune".
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0)
			{
				audio.trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			}
			else
			{
				audio.trackInfoTitle = audioItem.getTitle();
			}
			// Five lines: online or offline (online when getServerStatus is non-zero), current and
			// unique listeners, peak listeners, maximum listeners, and bitrate.
			audio.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getServerStatus() != 0
							? audio.getString(R.string.metadata_status_online)
							: audio.getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
					.toString();
		}
		else
		{
			audio.trackInfoTitle = audioItem.getTitle();
			audio.trackInfoShoutcast = "";
		}
		// Artist, album and year are always reset here, so onPrepareDialog hides those rows after
		// any fresh load.
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoDescription = audioItem.getDescription();
	}

    /** Used from SeekBar listeners. */
	final void setCurrentTimeText(String text) 
    {
		if (currentTimeView == null) 
        {
			// The view is cached after the first lookup, so later calls skip findViewById.
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) 
        {
			currentTimeView.setText(text);
		}
	}

	/** Convenience method: displays the given text in the title. */
	final void setTrackTitle(String text) 
    {
		// Stored before the view lookup, so onSaveInstanceState keeps the text even when the title
		// view is not available yet.
		this.statusText = text;
		if (trackTitleView == null) 
        {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) 
        {
			trackTitleView.setText(text);
		}
	}

    /**
     * Clears the pending task and item first, so a state save that happens after this point does
     * not store "GettingTrackInfo" and recreation does not restart the load. The result is then
     * posted rather than handled inline, so it runs later on the handler's thread.
     */
    private void showLoadedTrackInfo(AudioItem audioItem, LoadResult metadata)
    {
		pendingInfoTask = null;
		pendingItem = null;
		if (handler != null) 
        {
			handler.post(new Audio117209_TrackLoadedRunnable(this, audioItem, metadata));
		}
	}

    /** Convenience method: sets the total time text. */
	private void setTotalTimeText(String timeText) 
    {
		if (totalTimeView == null) 
        {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) 
        {
			totalTimeView.setText(timeText);
		}
	}

    /**
     * Any mode other than SHUFFLE, including modes added later, shows the "off" icon.
     */
    private void updateShuffleIndicator(PlayMode playMode) 
    {
		ImageView indicatorShuffle = (ImageView)findViewById(R.id.indicator_shuffle);
		if (indicatorShuffle != null)
        {
			switch (playMode)
            {
			case SEQUENTIAL:
				indicatorShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				indicatorShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;

			default:
				indicatorShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Shuffles the local playlist first. The service's copy is shuffled only when its order no
	 * longer matches the local one, so if they already match it keeps that order. The mode is then
	 * saved under "PLAYLIST_MODE", where getPlaylistMode reads it. Menu calls pass null text and
	 * so show no toast.
	 */
	private void setPlaylistMode(PlayMode playMode, String playText)
    {
		// Update the playlist.
		if (playlist != null)
        {
			playlist.setPlayMode(playMode);
			if (playMode == PlayMode.SHUFFLE) 
            {
				playlist.shuffle();
			}
		}
		// The service's playlist can be a different object from the local one, so both are updated
		// to keep the indicator and playback in agreement.
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) 
        {
			servicePlaylist.setPlayMode(playMode);
			if (playMode == PlayMode.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist))) 
            {
				servicePlaylist.shuffle();
			}
		}

		// Update the UI.
		updateShuffleIndicator(playMode);

		// Save the playMode for next time.
		SharedPreferences prefs = getSharedPreferences("com.ralmelix.dangdutkoplo.terbaru.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) 
        {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) 
            {
				editor.putString("PLAYLIST_MODE", playMode.name());
				editor.commit();
			}
		}

		if (playText != null && playText.length() > 0) 
        {
			showToast(playText);
		}
	}

    private void updateRepeatIndicator(RepeatMode repeatMode)
    {
		ImageView indicatorRepeat = (ImageView)findViewById(R.id.indicator_repeat);
		if (indicatorRepeat != null)
        {
			switch (repeatMode)
            {
			case OFF:
				indicatorRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				indicatorRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				indicatorRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;

			default:
				indicatorRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Updates the service, then the local playlist, then the indicator, and saves the mode under
	 * "REPEAT_MODE" for getRepeatMode. As with shuffle, a null or empty text suppresses the toast.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String repeatText)
    {
		// Update the audio service.
		if (audioService != null) 
        {
			audioService.setRepeatMode(repeatMode);
		}

		// Update the playlist.
		if (playlist != null) 
        {
			playlist.setRepeatMode(repeatMode);
		}

		// Update the UI.
		updateRepeatIndicator(repeatMode);

		// Save the repeatMode for next time.
		SharedPreferences prefs = getSharedPreferences("com.ralmelix.dangdutkoplo.terbaru.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
        {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
            {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		if (repeatText != null && repeatText.length() > 0)
        {
			showToast(repeatText);
		}
	}

	/** Set visibility of the play/pause buttons. */
	private void updatePlayPauseButtons(boolean isPlaying) 
    {
		// The pause button is shown only when the service is both playing and playing this
		// activity's playlist; otherwise the play button shows. Exactly one of the two buttons is
		// visible whenever both are found.
		boolean playing = isPlaying && isServicePlayingPlaylist();
		
		if (playButton == null)
        {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
        {
			if (playing)
            {
				playButton.setVisibility(View.GONE);
			} 
            else 
            {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) 
        {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
        {
			if (playing)
            {
				pauseButton.setVisibility(View.VISIBLE);
			} else 
            {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fixed switches: state and text logging return true, while position and playlist logging
	 * return false.
	 */
	static boolean isStateLoggingEnabled()
	{
		return true;
	}

	/** @return true if the given uri has a cached file. */
	static boolean isCached(Audio117209 audio, String uri)
	{
		// Needs the cache service to be bound and a non-empty URI. The file path comes from the
		// service and is checked on disk on every call.
		return audio.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audio.audioCacheService.getPath(uri)).exists();
	}
	
	/**
	 * A null URI never differs. When failedStatsUri is null, any non-null URI differs.
	 */
	boolean differsFromFailedStatsUri(String uri) 
    {
    	// Example: with failedStatsUri "u1", "u1" gives false, so the load is skipped and an empty
    	// result is shown, while "u2" gives true and the stats are fetched again.
    	boolean differs = false;
    	if (uri != null)
        {
    		differs = !uri.equals(failedStatsUri);
    	}
    	return differs;
    }

	/** Convenience method: starts playing the given track. */
	void playTrack(int index) 
    {
		// Moves the local cursor before anything else, so the playlist handed to the service
		// already points at the chosen track. The item is read from the list adapter, so the
		// adapter must already be set.
		if (playlist != null)
        {
			playlist.setCurrentIndex(index);
		}
		AudioItem audioItem = (AudioItem)getListAdapter().getItem(index);
		if (audioItem != null) 
        {
			if (audioService != null) 
            {
				// The playlist is handed over and announced before the play intent is sent, so the
				// service plays from this playlist with TRACK_INDEX as the index.
				audioService.setPlaylist(playlist);
				audioService.notifyPlaylistChanged();
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, Audio117209.this, audioService.getClass());
				intent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.TRACK_INDEX", index);
				startService(intent);
				// Clearing the cached title makes updateSeekBar show the service's new now-playing
				// text.
				trackTitleView = null;
				// If the service is not yet bound, the seek bar update is left to the connection;
				// if it is bound, the update happens at once.
				if (!serviceBound) 
                {
					bindRequested = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
				} 
                else 
                {
					updateSeekBar();
				}
			}
		}
	}

	static void showTrackInfo(Audio117209 audio, AudioItem audioItem, LoadResult metadata)
	{
		// Static entry point that lets code outside this class reach the private
		// showLoadedTrackInfo.
		audio.showLoadedTrackInfo(audioItem, metadata);
	}

	/** Hands the given playlist to the audio service, keeping the service's current track selected. */
	static void syncServicePlaylist(Audio117209 audio, Playlist newPlaylist)
	{
		if (audio.audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audio.audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.prepare();
				// When the service already holds the activity's own playlist object, the index
				// search is skipped and only the state is copied. A service playlist that is a
				// different playlist altogether makes the method return without handing anything
				// over.
				if (!servicePlaylist.isSameInstance(audio.playlist))
				{
					if (!servicePlaylist.isSamePlaylist(newPlaylist))
					{
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service's index is kept only if it still points at the playing item.
					// Otherwise the item is looked up in the new list, first as an object and then
					// by URI. Example: the service reports index 3, but the playing track sits at
					// 5 in the new list, so indexOf returns 5.
					if (trackIndex == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(trackIndex), audio.audioService.getCurrentItem()))
					{
						AudioItem currentTrack = audio.audioService.getCurrentItem();
						if (currentTrack != null)
						{
							trackIndex = newPlaylist.indexOf(currentTrack);
							if (trackIndex == -1)
							{
								trackIndex = newPlaylist.indexOfUri(currentTrack.getUri());
							}
						}
						else
						{
							trackIndex = -1;
						}
					}
					// A lookup that finds nothing leaves -1, and hasIndex then stops the new
					// list's current index from being changed.
					if (newPlaylist.hasIndex(trackIndex))
					{
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				// The new list takes over the service's playback state. When the service had no
				// playlist, it is handed over without any index or state copying.
				newPlaylist.setState(audio.audioService.getState());
			}
			audio.audioService.setPlaylist(newPlaylist);
			audio.audioService.notifyPlaylistChanged();
		}
	}

	static void showPlayPause(Audio117209 audio, boolean isPlaying)
	{
		audio.updatePlayPauseButtons(isPlaying);
	}

	/** Convenience method: displays a transient message. */
	private void showToast(String message) 
    {
        // Null or empty messages are ignored. The same Toast is created lazily once and then only
        // has its text replaced.
        if (message != null && message.length() > 0) 
        {
        	if (toast == null) 
            {
        		toast = Toast.makeText(Audio117209.this, "", Toast.LENGTH_SHORT);
        	}
        	if (toast != null) 
            {
        		toast.setText(message);
        		toast.show();
        	}
        }
	}

	static boolean isPositionLoggingEnabled()
	{
		return false;
	}

	/** Convenience method: chooses the correct Toast text for given type. */
	private String getRingtoneTypeName(int ringtoneType) 
    {
		String toneName = "";
		switch (ringtoneType) 
        {
		case RingtoneManager.TYPE_RINGTONE:
			toneName = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			toneName = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			toneName = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return toneName;
	}

	static boolean isTextLoggingEnabled()
	{
		return true;
	}

	static void resetTrackInfoScroll(Audio117209 audio)
	{
		// Sends the next restore of the track info dialog back to the top.
		audio.trackInfoScrollY = 0;
	}

	static boolean isPlaylistLoggingEnabled()
	{
		return false;
	}

	static void refreshTrackInfo()
	{
	}

	/** Runs the cache-state task again for this playlist, cancelling one still running. */
	final void syncCacheStates()
	{
		if (cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
		}
		cacheSyncTask = new CacheSyncTask();
		// The owner is assigned before execute() so it is already in place when the task starts.
		cacheSyncTask.owner = this;
		cacheSyncTask.execute();
	}

	/** The key this screen's playlists are owned under, handed to the service as its client tag. */
	static String getPlaylistKey()
	{
		// Returns the fully qualified class name, the same string that the playlist builders pass
		// to withOwner through getClass().getName() for this class.
		return Audio117209.class.getName();
	}

	static void clearPendingItem(Audio117209 audio)
	{
		audio.pendingItem = null;
	}

	/** Request a playlist refresh (if possible). */
	final void expandPlaylist() 
    {
		// The playlist built here has no resource arrays. The resource ids travel as extras
		// instead, and the manager receives the playlist through its static setCurrentPlaylist,
		// which is called before startService so that it is already set when the intent is
		// handled.
		Intent expandPlaylistIntent = new Intent("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio117209_PlaylistManager.class);

		Playlist originalPlaylist = new PlaylistExpander(this)
										.withName("Audio117209/playlist_572867_495624_117209")
										.withSource(PlaylistSource.AUTOMATIC)
										.withPlayMode(getPlaylistMode())
										.withRepeatMode(getRepeatMode())
										.withOwner(getClass().getName())
										.build();
		if (originalPlaylist != null) 
        {
			Audio117209_PlaylistManager.setCurrentPlaylist(originalPlaylist);
			
			expandPlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILES_RES_ID", R.array.Audio117209_track_files);
			expandPlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio117209_track_titles);
			expandPlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio117209_track_descriptions);
			expandPlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio117209_track_types);
			expandPlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", "Audio117209_playlist.json");
			// Asks the manager to save after expanding, to the same file that loadPlaylist and
			// savePlaylist use.
			expandPlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandPlaylistIntent);
			// The spinner stays on the refresh item until hideRefreshProgress runs, which onStop
			// does at the latest.
			showRefreshProgress();
		} 
        else 
        {
			// If the builder returns no playlist, the list is still redrawn, so it shows whatever
			// playlist the activity holds.
			Toast.makeText(Audio117209.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			// Make sure the playlist view is updated.
			updateListAdapter(getListView());
		}
	}

	static void clearPendingInfoTask(Audio117209 audio)
	{
		audio.pendingInfoTask = null;
	}

	/** Gets the repeat mode preference. */
	final RepeatMode getRepeatMode() 
    {
		RepeatMode defaultMode = null;
		// The stored name is turned back into an enum with valueOf, which throws
		// IllegalArgumentException if the stored string is not a constant name. The fallbacks
		// below apply only when no preferences object is returned.
		SharedPreferences prefs = getSharedPreferences("com.ralmelix.dangdutkoplo.terbaru.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
        {
			defaultMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (defaultMode == null) 
        {
			if (playlist != null)
            {
				defaultMode = playlist.getRepeatMode();
			} 
            else if (audioService != null) 
            {
				defaultMode = audioService.getRepeatMode();
			} 
            else 
            {
				defaultMode = RepeatMode.OFF;
			}
		}
		return defaultMode;
	}

	/** Gets the play mode preference. */
	final PlayMode getPlaylistMode() 
    {
		PlayMode defaultMode = null;
		// Works the same way as getRepeatMode, using the "PLAYLIST_MODE" key and defaulting to
		// SEQUENTIAL.
		SharedPreferences prefs = getSharedPreferences("com.ralmelix.dangdutkoplo.terbaru.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
        {
			defaultMode = PlayMode.valueOf(prefs.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
		}
		if (defaultMode == null)
        {
			if (playlist != null) 
            {
				defaultMode = playlist.getPlayMode();
			} 
            else if (audioService != null) 
            {
				defaultMode = audioService.getPlayMode();
			} 
            else 
            {
				defaultMode = PlayMode.SEQUENTIAL;
			}
		}
		return defaultMode;
	}

	/**
	 * Stores the first visible row and the top of the first child view, which is negative when
	 * that row is partly scrolled off. Example: row 4 scrolled up by 30 pixels saves listIndex 4
	 * and listTop -30, which updateListAdapter restores with setSelectionFromTop(4, -30). An empty
	 * list saves offset 0.
	 */
	private void savePlaybackPosition() 
    {
		int scrollIndex = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int scrollOffset = (view == null ? 0 : view.getTop());
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null)
        {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
            {
				editor.putInt("listIndex", scrollIndex);
				editor.putInt("listTop", scrollOffset);
				// Player state and current track are saved only when a playlist exists, so older
				// values for them stay in place otherwise.
				if (playlist != null)
                {
					editor.putString("playerState", playlist.getState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

    /** @return true if the audioService is non-null and is playing the playlist for this activity. */
	final boolean isServicePlayingPlaylist()
    {
		boolean isPlayingPlaylist = audioService != null;
		if (isPlayingPlaylist) 
        {
			isPlayingPlaylist = playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
		}
		return isPlayingPlaylist;
	}

	static void stopTimeBlink(Audio117209 audio)
	{
		// Does nothing until the time view is known. The view is made visible again because
		// blinking can leave it hidden.
		if (audio.timeBlinker != null && audio.currentTimeView != null)
		{
			audio.timeBlinker.stopBlinking();
			audio.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/** @return true if the device has telephony, or its type is unknown. */
	private boolean isPhoneCapable() 
    {
		boolean isPhoneCapable = true;
		// A missing TelephonyManager keeps the default of true, so only PHONE_TYPE_NONE marks a
		// device as unable to make calls.
		TelephonyManager phoneManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (phoneManager != null) 
        {
			if (phoneManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) 
            {
				isPhoneCapable = false;
			}
		}
		return isPhoneCapable;
	}

	/** Convenience method: returns the intent to invoke for a Share action request. */
	private Intent createShareIntent() 
    {
		// The text comes from the first source that yields something: the service's now-playing
		// text, unless it is the no_track placeholder, plus the item URI when shareWithUri is set;
		// then the playlist's current item; then the app name.
		String message = "";
		if (audioService != null && audioService.hasTrack())
        {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) 
            {
				message = getString(R.string.listening_to, trackTitle);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.shareWithUri()) 
            {
				if (message.length() > 0)
                {
					message += " ";
				}
				message += audioItem.getUri();
			}
		} 
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
			AudioItem audioItem = playlist.getCurrentItem();
			message = buildNowPlayingText(audioItem);
		}
		
		if (message.length() == 0)
        {
			String appName = ActionBarHelper.getAppName(this, themeId);
			message = getString(R.string.listening_to, appName);
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		return intent;
	}

	/**
	 * If the refresh menu item exists, show an indeterminate progress indicator in it.
	 * Otherwise remember to display the progress indicator when the menu is created.
	 */
	private void showRefreshProgress() 
    {
		if (refreshMenuItem != null) 
        {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} 
        else 
        {
			progressPending = true;
		}
	}

	static void resetSeekBar(Audio117209 audio)
	{
		// Restarts the display at 0:00. The seek bar is looked up only when no reference is
		// cached.
		if (audio.seekBar == null)
		{
			audio.seekBar = (SeekBar)audio.findViewById(R.id.seekbar);
		}
		if (audio.seekBar != null)
		{
			audio.seekBar.setProgress(0);
		}
		audio.setCurrentTimeText("0:00");
	}

	/** Removes the progress indicator from the refresh menu item. */
	final void hideRefreshProgress() 
    {
		if (refreshMenuItem != null) 
        {
			// Clearing progressPending as well means a menu created later does not bring the
			// spinner back.
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}

	final void updateSeekBar() 
    {
		// The seek bar is looked up on every call. It is enabled only when the service is playing
		// this activity's playlist; for any other playlist it stays disabled.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
        {
			if (audioService != null && isServicePlayingPlaylist()) 
            {
				seekBar.setEnabled(true);
				boolean hasTrack = audioService.hasTrack();
				if (hasTrack) 
                {
					// The maximum is the track duration, and progress uses the same units from
					// getPosition, which TimeFormatter turns into text.
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) 
                    {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int pos = audioService.getPosition();
					// A position or duration of -1 is shown as "0:00" rather than being formatted.
					if (pos != -1) 
                    {
						seekBar.setProgress(pos);
						setCurrentTimeText(TimeFormatter.format(pos));
					} 
                    else
                    {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) 
                    {
						setTotalTimeText(TimeFormatter.format(duration));
					} 
                    else 
                    {
						setTotalTimeText("0:00");
					}
					if (audioService.isPlaying()) 
                    {
						// Each run of updateSeekBar schedules at most one seekUpdater post, one
						// second later, and only while the service is playing.
						seekBar.postDelayed(seekUpdater, 1000L);
					}
				} 
                else 
                {
					seekBar.setProgress(0);
				}
				// A new listener is attached on every update, replacing any earlier one.
				seekBar.setOnSeekBarChangeListener(new Audio117209_SeekBarListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} 
            else 
            {
				seekBar.setEnabled(false);
			}
		}
	}

	/** Used to save the playlist so it can be restored next time. */
	final void savePlaylist() 
    {
		// Hands the playlist over through the manager's static field before startService, just as
		// expandPlaylist does, and saves to the same file name that loadPlaylist reads.
		Intent savePlaylistIntent = new Intent("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.action.SAVE", null, Audio117209.this, Audio117209_PlaylistManager.class);
		savePlaylistIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", "Audio117209_playlist.json");
		Audio117209_PlaylistManager.setCurrentPlaylist(playlist);
		startService(savePlaylistIntent);
	}

	static void startTimeBlink(Audio117209 audio)
	{
		// Starts the blink of the current time, which stopTimeBlink ends by making the view
		// visible again.
		if (audio.timeBlinker != null)
		{
			audio.timeBlinker.startBlinking();
		}
	}

	static void updateIndicators(Audio117209 audio)
	{
		// Both indicators are drawn from the stored preferences, not from the playlist, so they
		// show the modes that getPlaylistMode and getRepeatMode will return.
		audio.updateShuffleIndicator(audio.getPlaylistMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	static void playFirstTrack(Audio117209 audio)
	{
		audio.playTrack(0);
	}

	static void clearPlayFirstTrackPending(Audio117209 audio)
	{
		audio.playFirstTrackPending = false;
	}

	static void clearCacheStore(Audio117209 audio)
	{
		audio.cacheStore = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() 
    {
		// AdController is told first, before the default back handling finishes the activity.
		AdController.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view)
    {
		if (view != null) 
        {
			int viewId = view.getId();
			if (viewId == R.id.play) 
            {
				if (audioService != null) 
                {
					// Play always re-hands the local playlist and resumes at its current index, or
					// at 0 without a playlist. PLAYER_TYPE is sent as 0 here, not as the
					// playerType field.
					audioService.setPlaylist(playlist);
					audioService.notifyPlaylistChanged();
					Intent playIntent = new Intent(audioService.getPlayAction(), null, Audio117209.this, audioService.getClass());
					playIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.PLAYER_TYPE", 0);
					startService(playIntent);
				}
			} 
            else if (viewId == R.id.pause) 
            {
				if (audioService != null) 
                {
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, Audio117209.this, audioService.getClass());
					startService(pauseIntent);
				}
			} 
            else if (viewId == R.id.stop) 
            {
				if (audioService != null) 
                {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio117209.this, audioService.getClass());
					startService(stopIntent);
				}
			} 
            else if (viewId == R.id.prev) 
            {
				// Previous and next go to the service only when it is playing this playlist.
				// Otherwise only the local cursor moves and the list is redrawn, with no playback
				// started.
				if (isServicePlayingPlaylist()) 
                {
					Intent prevIntent = new Intent(audioService.getPreviousAction(), null, Audio117209.this, audioService.getClass());
					startService(prevIntent);
				} 
                else 
                {
					if (playlist != null) 
                    {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
                        {
							adapter.notifyDataSetChanged();
						}
					} 
                    else 
                    {
						Toast.makeText(Audio117209.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} 
            else if (viewId == R.id.next) 
            {
				if (isServicePlayingPlaylist())
                {
					Intent nextIntent = new Intent(audioService.getNextAction(), null, Audio117209.this, audioService.getClass());
					startService(nextIntent);
				} 
                else
                {
					if (playlist != null)
                    {
						playlist.next(TrackAdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
                        {
							adapter.notifyDataSetChanged();
						}
					}
                    else 
                    {
						Toast.makeText(Audio117209.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} 
            else if (viewId == R.id.indicator_shuffle_box) 
            {
				// Shuffle toggles between two states, and any mode other than SEQUENTIAL switches
				// back to SEQUENTIAL.
				if (getPlaylistMode() == PlayMode.SEQUENTIAL)
                {
					setPlaylistMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} 
                else
                {
					setPlaylistMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} 
            else if (viewId == R.id.indicator_repeat_box)
            {
				// Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then OFF again, with a toast
				// for each step.
				switch (getRepeatMode()) 
                {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;

				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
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

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
    {
		boolean consumed;

		// The item id is the list position set in onCreateContextMenu, and listOffset turns it
		// into a playlist index. The group id picks the action, and an id of -1 goes to the
		// superclass.
		int selectedItem = item.getItemId();
		if (selectedItem != -1) 
        {
			AudioItem audioItem;

			selectedItem = listOffset + selectedItem;
			switch (item.getGroupId()) 
            {
			// Each ringtone type runs only while its flag is on, and setAsRingtone repeats the
			// storage, live-stream and telephony checks.
			case 1: // Ringtone
				if (ringtoneEnabled) 
                {
					setAsRingtone(selectedItem, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case 2: // Notification sound.
				if (notificationEnabled) 
                {
					setAsRingtone(selectedItem, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case 3: // Alarm sound.
				if (alarmEnabled) 
                {
					setAsRingtone(selectedItem, RingtoneManager.TYPE_ALARM);
				}
				break;

			case 4: // Share.
				// The message is built the same way as buildNowPlayingText, and startActivity runs
				// only when an item was found.
				if (shareEnabled) 
                {
					Intent shareThisIntent = null;
					if (playlist != null) 
                    {
						audioItem = playlist.getItem(selectedItem);
						if (audioItem != null) 
                        {
							String message = buildNowPlayingText(audioItem);
							if (message.length() == 0) 
                            {
								String appName = ActionBarHelper.getAppName(this, themeId);
								message = getString(R.string.listening_to, appName);
							}
							shareThisIntent = new Intent(Intent.ACTION_SEND);
							shareThisIntent.setType("text/plain");
							shareThisIntent.putExtra(Intent.EXTRA_TEXT, message);
						} 
                        else 
                        {
							Toast.makeText(Audio117209.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} 
                    else 
                    {
						Toast.makeText(Audio117209.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareThisIntent != null) 
                    {
						startActivity(shareThisIntent);
					}
				}
				break;

			case 6: // View track info.
				if (playlist != null) 
                {
					audioItem = playlist.getItem(selectedItem);
					if (audioItem != null)
                    {
						audioItem.getType().isLive();
						// Only the item is recorded here. Showing BUTTER_BAR_DIALOG makes
						// onPrepareDialog start the load for pendingItem.
						pendingItem = audioItem;
						showDialog(BUTTER_BAR_DIALOG);
					}
				}
				break;

			case 11: // Download and play.
				if (playlist != null) 
                {
					audioItem = playlist.getItem(selectedItem);
					// Downloads are offered only for cacheable items that are not live streams.
					// The direct call's third argument and the AUTOPLAY extra carry the same
					// play-after-download flag: true here and false in the next case.
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive())
                    {
						if (audioCacheService != null)
                        {
							audioCacheService.download(audioItem.getUri(), false, true);
						} 
                        else 
                        {
							Intent intent = new Intent("com.ralmelix.dangdutkoplo.terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;

			case 12: // Download without playing.
				if (playlist != null) 
                {
					audioItem = playlist.getItem(selectedItem);
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive())
                    {
						if (audioCacheService != null)
                        {
							audioCacheService.download(audioItem.getUri(), false, false);
						} 
                        else
                        {
							Intent intent = new Intent("com.ralmelix.dangdutkoplo.terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;

			case 13: // Cancel download.
				// Cancelling needs the bound cache service, because it has no intent fallback.
				if (playlist != null && audioCacheService != null)
                {
					audioItem = playlist.getItem(selectedItem);
					if (audioItem != null)
                    {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;

			case 14: // Play now.
				playTrack(selectedItem);
				break;

			case 15:
				playTrack(selectedItem);
				break;

			case 16: // Pause, if this is the playing track.
				// Pause and stop act only when the clicked row is the current track of the
				// playlist the service is playing; for any other row they do nothing.
				if (audioService != null && playlist != null) 
                {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(selectedItem)) 
                    {
						audioService.notifyPlaylistChanged();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction(), null, Audio117209.this, audioService.getClass()));
					}
				}
				break;

			case 17: // Stop, if this is the playing track.
				if (audioService != null && playlist != null)
                {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(selectedItem)) 
                    {
						audioService.notifyPlaylistChanged();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, Audio117209.this, audioService.getClass()));
					}
				}
				break;

			case 18:
				if (audioService != null && playlist != null)
                {
					boolean needToUpdateList;
					// For the playing track, playback seeks to 0 and the cached progress is
					// cleared. For other rows only the cached progress is reset, which needs the
					// cache service. The list is redrawn whenever something changed.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(selectedItem))
                    {
						audioService.notifyPlaylistChanged();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) 
                        {
							audioCacheService.setProgress(playlist.getUriAt(selectedItem), 0);
						}
						needToUpdateList = true;
					} 
                    else if (audioCacheService != null)
                    {
						audioCacheService.setProgress(playlist.getUriAt(selectedItem), 0);
						needToUpdateList = true;
					}
                    else
                    {
						needToUpdateList = false;
					}
					if (needToUpdateList) 
                    {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
                        {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case 19: // Delete the cached file.
				// Deletion goes to the bound cache service when there is one, and otherwise as a
				// DELETE intent carrying the item URI.
				if (playlist != null) 
                {
					AudioItem localTrack = playlist.getItem(selectedItem);
					if (localTrack != null) 
                    {
						if (audioCacheService != null)
                        {
							audioCacheService.deleteCachedFile(localTrack.getUri());
						} else
                        {
							Intent intent = new Intent("com.ralmelix.dangdutkoplo.terbaru.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.FROM_URI", localTrack.getUri());
							startService(intent);
						}
					}
				}
				break;

			default:
				// Unknown groups go to the superclass. Every handled group reports the item as
				// consumed, even when its checks stopped it from acting.
				return super.onContextItemSelected(item);
			}
			consumed = true;
		}
		else
		{
			consumed = super.onContextItemSelected(item);
		}

		return consumed;
	}

	@Override
	public void onCreate(Bundle bundle)
    {
		super.onCreate(bundle);
		// The layout must be set first, because every findViewById below, including the list view,
		// depends on it.
		setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null)
        {
			stub.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated controls keep the id from their own layout.
			stub.setInflatedId(View.NO_ID);
			// The controls are inflated from the stub before any button lookup, because the
			// buttons live in the inflated layout.
			View view = stub.inflate();
			if (view == null) 
            {
				stub.setVisibility(View.GONE);
			} 
            else 
            {
				TextView textView = (TextView)view.findViewById(R.id.track_title);
				if (textView != null) 
                {
					try 
                    {
						// Color.parseColor throws IllegalArgumentException for a bad color string,
						// and in that case the default text color is kept.
						textView.setTextColor(Color.parseColor("#bebebe"));
					}
                    catch (IllegalArgumentException ex) 
                    {
						// Ignore
					}
				}
			}
		}

		if (playButton == null)
        {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) 
        {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null)
        {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
        {
			pauseButton.setOnClickListener(this);
		}

		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null) 
        {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null) 
        {
			nextButton.setOnClickListener(this);
		}

		View indicatorShuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorShuffleBox != null)
        {
			indicatorShuffleBox.setOnClickListener(this);
		}

		View indicatorRepeatBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorRepeatBox != null) 
        {
			indicatorRepeatBox.setOnClickListener(this);
		}

		// The theme is resolved before the action bar is styled with it.
		if (themeId == -1)
        {
			themeId = ActionBarHelper.getThemeStyle(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) 
        {
			ActionBarHelper.configure(actionBar, false, titleProvider.getTitle(this, "list"));
			ActionBarHelper.applyStyle(Audio117209.this, actionBar, themeId);
		}

		ListView listView = getListView();
		// Long presses on list rows lead to onCreateContextMenu, which depends on the menu info
		// being an AdapterContextMenuInfo from this list.
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null)
        {
			ImageLoader.load(backgroundImage, getResources(), R.drawable.audio117209_background_image);
		}

		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) 
        {
			backgroundFrosting.setBackgroundColor(0x7F333333);
		}

		boolean playlistNeedsLoad = false;
		// Restores the fields written by onSaveInstanceState, using the same keys. A saved
		// "GettingTrackInfo" item means a load was in progress, so the playlist must be reloaded.
		if (bundle != null) 
        {
			showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
			failedStatsUri = bundle.getString("LastBad7Html");
			pendingItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
			if (pendingItem != null) 
            {
				// Track info was being loaded, so load the playlist now.
				playlistNeedsLoad = true;
			}
			trackInfoTitle = bundle.getString("TrackInfoTitle");
			trackInfoAlbum = bundle.getString("TrackInfoAlbum");
			trackInfoArtist = bundle.getString("TrackInfoArtist");
			trackInfoYear = bundle.getString("TrackInfoYear");
			trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
			trackInfoDescription = bundle.getString("TrackInfoDescription");
			trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
			statusText = bundle.getString("StatusText");
			if (statusText != null) 
            {
				setTrackTitle(statusText);
			}
			progressPending = bundle.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = bundle.getBoolean("NeedRefreshAction");
			playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
		}

		playFirstTrackPending = false;

		// If the manager is not already busy, an expandable playlist is requested asynchronously,
		// and otherwise the playlist is built from resources at once and shown. While the manager
		// is busy, the flags are recomputed only on a cold start and the spinner is shown if it is
		// expanding.
		if (!Audio117209_PlaylistManager.isLoading(this)) 
        {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio117209_track_types, R.array.Audio117209_track_files);
			if (playlistExpandable) 
            {
				needRefreshAction = true;
				// A max age of 0 forces a fresh load when track info must be restored; otherwise
				// the one-day limit, 86,400,000 ms, is passed on.
				loadPlaylist(showingTrackInfo || playlistNeedsLoad ? 0 : TimeUnit.DAYS.toMillis(1));
			} 
            else 
            {
				playlist = new PlaylistExpander(this)
							.withName("Audio117209/playlist_572867_495624_117209")
							.withResources(this, R.array.Audio117209_track_files, R.array.Audio117209_track_titles, R.array.Audio117209_track_descriptions, R.array.Audio117209_track_types)
							.withSource(PlaylistSource.AUTOMATIC)
							.withPlayMode(getPlaylistMode())
							.withRepeatMode(getRepeatMode())
							.withOwner(getClass().getName())
							.build();
				updateListAdapter(listView);
			}
		} 
        else
        {
			if (bundle == null) 
            {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio117209_track_types, R.array.Audio117209_track_files);
			}
			if (Audio117209_PlaylistManager.isExpanding(this)) 
            {
				showRefreshProgress();
			}
		}
		
		// Hardware volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdController.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		AnalyticsTracker.init(this);

		// The rotation is captured once here.
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) 
        {
			rotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
		super.onCreateContextMenu(menu, view, menuInfo);
		// The cast assumes the menu was opened from the registered list view. The position is
		// stored as the item id so onContextItemSelected can recover the row.
		AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int selectedItem = itemInfo.position + listOffset;
		if (playlist != null && playlist.hasIndex(selectedItem))
        {
			AudioItem track = playlist.getItem(selectedItem);
			if (track != null) 
            {
				menu.setHeaderTitle(track.getTitle());
				menu.add(6, itemInfo.position, 0, R.string.audio_context_menu_track_info);
			} 
            else 
            {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry is offered only on devices with telephony, matching the check in
			// setAsRingtone.
			if (ringtoneEnabled && isPhoneCapable()) 
            {
				menu.add(1, itemInfo.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) 
            {
				menu.add(2, itemInfo.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) 
            {
				menu.add(3, itemInfo.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) 
            {
				menu.add(4, itemInfo.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
    {
		Dialog dialog = null;
		switch (id) 
        {
		case ABOUT_DIALOG:
			dialog = AboutDialogs.createAboutDialog(this);
			break;

		case TRACK_INFO_DIALOG:
			// The view is inflated once, when the dialog is created, and kept in trackInfoView so
			// onPrepareDialog can fill it on each showing.
			trackInfoView = LayoutInflater
				.from(this)
				.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ClearPendingOnClick(this))
					.setOnCancelListener(new ClearPendingOnCancel(this))
					.create();
			break;

		case BUTTER_BAR_DIALOG:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			// Cancelling the progress dialog goes through CancelTaskOnCancel, which is given this
			// activity.
			progressDialog.setOnCancelListener(new CancelTaskOnCancel(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
		boolean consumed = false;
		MenuInflater inflater = getSupportMenuInflater();

		// The share item's intent is built now, so it reflects the playing state at the time the
		// menu was created.
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) 
        {
			MenuItem shareOption = menu.findItem(R.id.share);
			if (shareOption != null)
            {
				ShareActionProvider shareProvider = (ShareActionProvider)shareOption.getActionProvider();
				if (shareProvider != null) 
                {
					shareProvider.setShareHistoryFileName("share_history.xml");
					shareProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else 
        {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only when needRefreshAction is set, and any spinner that was
		// requested earlier is applied to it now.
		if (needRefreshAction) 
        {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) 
            {
				showRefreshProgress();
			}
		} 
        else
        {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		consumed = super.onCreateOptionsMenu(menu);
		return consumed;
	}

	@Override
	protected void onDestroy() 
    {
		AdController.onDestroy(this);

		super.onDestroy();
		
		// Cancelling the load task and dropping the service reference keep late results from
		// acting on a destroyed activity.
		if (pendingInfoTask != null) 
        {
			pendingInfoTask.cancel(true);
			pendingInfoTask = null;
		}
		pendingItem = null;
		audioService = null;

		if (backgroundImage != null)
        {
			// Both the image and the background drawable are cleared before the view reference is
			// dropped.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
    {
		// Negative indexes are skipped. Any other index is played through playTrack, which checks
		// neither the index nor the adapter itself.
		int trackIndex = listOffset + position;
		if (trackIndex >= 0)
        {
			playTrack(trackIndex);
		}

		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
		boolean consumed = false;
		switch (item.getItemId()) 
        {
		case R.id.stop:
			if (audioService != null) 
            {
				startService(new Intent(audioService.getStopAction(), null, Audio117209.this, audioService.getClass()));
			}
			consumed = true;
			break;

		case R.id.refresh:
			// The scroll position is saved before expanding, so the list can return to it when the
			// expanded playlist arrives.
			savePlaybackPosition();
			expandPlaylist();
			consumed = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			consumed = true;
			break;

		// The shuffle items leave consumed false, so the item also passes on to ActionBarHelper
		// and then to the superclass.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayMode.SEQUENTIAL, null);
			break;

		// The repeat items take effect, and count as handled, only when a playlist exists.
		case R.id.repeat_mode_off:
			if (playlist != null) 
            {
				setRepeatMode(RepeatMode.OFF, null);
				consumed = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) 
            {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				consumed = true;
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) 
            {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				consumed = true;
			}
			break;

		case R.id.goto_current_track:
			Toast.makeText(Audio117209.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			consumed = true;
			break;

		default:
			break;
		}

		// Items not handled above go to ActionBarHelper first and then to the superclass.
		return consumed || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
    {
		AdController.onPause(this);

		super.onPause();
        // The position is saved on every pause, so leaving the screen always records the list
        // position and player state.
        savePlaybackPosition();
		configChanging = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        if (id == TRACK_INFO_DIALOG)
        {
        	// Each section is shown only when its text is non-empty, and hidden together with its
        	// heading and divider otherwise. The title falls back to track_has_no_title.
        	if (showingTrackInfo && trackInfoView != null)
            {
				TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (title != null) 
                {
					if (!TextUtils.isEmpty(trackInfoTitle)) 
                    {
						title.setText(trackInfoTitle);
					} 
                    else 
                    {
						title.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) 
                {
					if (artistHeading != null) 
                    {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) 
                    {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) 
                    {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} 
                else 
                {
					if (artistHeading != null) 
                    {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) 
                    {
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null) 
                    {
						artistText.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
					if (albumHeading != null) 
                    {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) 
                    {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null) 
                    {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
                else 
                {
					if (albumHeading != null) 
                    {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) 
                    {
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null) 
                    {
						albumText.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
					if (yearHeading != null) 
                    {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) 
                    {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null) 
                    {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} 
                else 
                {
					if (yearHeading != null) 
                    {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) 
                    {
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null) 
                    {
						yearText.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
					if (shoutcastHeading != null) 
                    {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) 
                    {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) 
                    {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} 
                else 
                {
					if (shoutcastHeading != null) 
                    {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) 
                    {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null) 
                    {
						shoutcastText.setVisibility(View.GONE);
					}
				}
				
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
					if (descriptionHeading != null) 
                    {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) 
                    {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) 
                    {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView trackInfoScrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (trackInfoScrollView != null) 
                        {
							// The scroll position is restored through a post so that it runs after
							// the text has been laid out; trackInfoScrollY holds the value to
							// restore.
							trackInfoScrollView.post(new Audio117209_ScrollToPositionRunnable(this, trackInfoScrollView));
						}
					}
				}
                else 
                {
					if (descriptionHeading != null) 
                    {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) 
                    {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null) 
                    {
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
        else if (id == BUTTER_BAR_DIALOG) 
        {
            AudioItem item = pendingItem;
            if (item != null)
            {
            	// Live items fetch stream metadata unless their URI is the one that failed last,
            	// in which case the shared empty result makes fillTrackInfo show only the title.
            	if (item.getType().isLive())
                {
            		if (differsFromFailedStatsUri(item.getUri())) 
                    {
            			pendingItem = item; 
                        AudioLoadListener audioListener = new AudioLoadListener(this, item);
            			MetadataLoadTask loadTask = new MetadataLoadTask(audioListener);
            			pendingInfoTask = loadTask;	
            			loadTask.execute(item.getUri());
            		} 
                    else 
                    {
            			showLoadedTrackInfo(item, LoadResult.empty());
            		}
            	} 
                else 
                {
            		pendingItem = item;
                    InfoLoadListener infoItem = new InfoLoadListener(this, item);
            		// Bundled assets are opened from the playlist folder. For example, folder
            		// "audio" and URI "a.mp3" give "audio/a.mp3", and an empty folder leaves
            		// "a.mp3". openFd throws for assets stored compressed.
            		if (item.isAsset()) 
                    {
            			MetadataRetrieverTask metadataTask = new MetadataRetrieverTask(infoItem);
            			pendingInfoTask = metadataTask;
            			try 
                        {
            				String relativeLocalPath = item.getUri();
            				String lastPathDir = playlist.getFolder();
            				if (lastPathDir != null && !"".equals(lastPathDir)) 
                            {
            					relativeLocalPath = lastPathDir + "/" + relativeLocalPath;
            				}
            				metadataTask.execute(new AssetFileDescriptor[] { getAssets().openFd(relativeLocalPath) });
            			} 
                        catch (IOException e) 
                        {
            				e.printStackTrace();
            				// On failure the pending state is cleared and ShowLoadedTrackRunnable
            				// is posted with the item, so the dialog flow still ends.
            				pendingInfoTask = null;
            				pendingItem = null;
            				if (handler != null) 
                            {
            					handler.post(new ShowLoadedTrackRunnable(this, item));
            				}
            			}
            		} 
                    else 
                    {
            			// Items that are neither live nor assets are read from their URI by
            			// StreamLoadTask.
            			StreamLoadTask streamTask = new StreamLoadTask(infoItem);
            			pendingInfoTask = streamTask;
            			streamTask.execute(item.getUri());
            		}
            	}
            } 
            else 
            {
				// With no pending item, for example after a recreation that did not save one, an
				// error runnable is posted instead.
				if (handler != null) 
                {
					handler.post(new TrackInfoErrorRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
    {
		boolean consumed = false;

        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
        if (shuffleMode != null) 
        {
        	SubMenu shuffleModeMenu = shuffleMode.getSubMenu();
        	if (shuffleModeMenu != null)
            {
        		// The checked radio items are derived from the stored preferences each time the
        		// menu is about to be shown.
        		MenuItem shuffleModeItem = shuffleModeMenu.findItem(getPlaylistMode() == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
        		if (shuffleModeItem != null) 
                {
        			shuffleModeItem.setChecked(true);
        		}
        	}
        }

        MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
        if (repeatMode != null) 
        {
        	SubMenu repeatModeMenu = repeatMode.getSubMenu();
        	if (repeatModeMenu != null) 
            {
	        	int itemResId = R.id.repeat_mode_off;
	        	switch (getRepeatMode())
                {
				case OFF:
					itemResId = R.id.repeat_mode_off;
					break;

				case ONE_TRACK:
					itemResId = R.id.repeat_mode_single;
					break;

				case ALL_TRACKS:
					itemResId = R.id.repeat_mode_all;
					break;

				default:
					itemResId = R.id.repeat_mode_off;
					break;
	        	}
        		MenuItem repeatModeItem = repeatModeMenu.findItem(itemResId);
        		if (repeatModeItem != null) 
                {
        			repeatModeItem.setChecked(true);
        		}
        	}
        }

		consumed = super.onPrepareOptionsMenu(menu);
		return consumed;
	}

	@Override
	protected void onRestart()
    {
		super.onRestart();
		// Only expandable playlists are refreshed. An EXPANDED status re-expands and a SAVED
		// status reloads with the one-day limit; any other status does nothing.
		if (playlistExpandable) 
        {
			AdController.onRestart();
			PlaylistStatus playlistStatus = Audio117209_PlaylistManager.readStatus(this); 
			if (playlistStatus == PlaylistStatus.EXPANDED) 
            {
				expandPlaylist();
			}
            else if (playlistStatus == PlaylistStatus.SAVED) 
            {
				loadPlaylist(TimeUnit.DAYS.toMillis(1));
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) 
    {
		super.onRestoreInstanceState(bundle);
		// The list state is held until onResume and applied there.
		listState = bundle.getParcelable("listState");
	}

	@Override
	protected void onResume()
    {
		super.onResume();
		if (listState != null) 
        {
			// The list state is applied once and then dropped, so later resumes keep the user's
			// current scroll.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		AdController.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() 
    {
		// Records that a configuration change is under way before deferring to the superclass.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) 
    {
		// Dump the UI state to the bundle.
        super.onSaveInstanceState(bundle);
        // The list state is also kept in the field, besides being written to the bundle.
        listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", listState);
        // "GettingTrackInfo" is written only while a load is pending, so onCreate can tell from a
        // null value that no load was in progress.
        if (pendingItem != null) 
        {
        	bundle.putParcelable("GettingTrackInfo", pendingItem);
		}
        bundle.putString("LastBad7Html", failedStatsUri);
		bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		// The scroll offset is read only while the dialog is showing. Otherwise the last stored
		// value is not written, and onCreate falls back to 0.
		if (showingTrackInfo && trackInfoView != null) 
        {
			View trackInfoScrollView = trackInfoView.findViewById(R.id.scrollview);
			if (trackInfoScrollView != null) 
            {
				trackInfoScrollY = trackInfoScrollView.getScrollY();
				bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		
		bundle.putString("TrackInfoTitle", trackInfoTitle);
		bundle.putString("TrackInfoAlbum", trackInfoAlbum);
		bundle.putString("TrackInfoArtist", trackInfoArtist);
		bundle.putString("TrackInfoYear", trackInfoYear);
		bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
		bundle.putString("TrackInfoDescription", trackInfoDescription);
		bundle.putBoolean("StartProgressWhenActionReady", progressPending);
		bundle.putBoolean("NeedRefreshAction", needRefreshAction);
		bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
		bundle.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() 
    {
		super.onStart();

		AdController.onStart(this);

		ActionBarHelper.applyStyleToBar(getSupportActionBar(), themeId);
		
		playerType = PodcastPreferences.getPlayerType(this);
		
		// The audio service is bound at most once per start, using a START action, so that the
		// connection can fill audioService.
		if (!serviceBound && !bindRequested) 
        {
			bindRequested = true;
			Intent playIntent = new Intent("com.ralmelix.dangdutkoplo.terbaru.audio.action.START", null, Audio117209.this, AudioService.class);
			playIntent.putExtra("com.ralmelix.dangdutkoplo.terbaru.extra.PLAYER_TYPE", 0);
			bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound on every start without a check, which matches the
		// unconditional unbind in onStop.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		
		if (audioServiceReceiver == null)
        {
			// Broadcasts from the service about state, now-playing text, position, track changes
			// and errors keep this screen in step with playback.
			IntentFilter filter = new IntentFilter("com.ralmelix.dangdutkoplo.terbaru.broadcast.STATE_CHANGED");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.broadcast.POSITION_CHANGED");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.broadcast.TRACK_CHANGED");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio117209_AudioServiceReceiver(this);
			if (audioServiceReceiver != null) 
            {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null)
        {
			IntentFilter filter = new IntentFilter("com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio117209_SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) 
            {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		
		if (playlistManagerReceiver == null) 
        {
			IntentFilter filter = new IntentFilter("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio117209_PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) 
            {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		
		if (audioCacheServiceReceiver == null)
        {
			IntentFilter filter = new IntentFilter("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.DELETED");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver = new Audio117209_AudioCacheServiceReceiver(this);
			registerReceiver(audioCacheServiceReceiver, filter);
		}
		
		// Refresh the seek bar from the service state.
		updateSeekBar();
	}

	@Override
	protected void onStop() 
    {
		super.onStop();

		// The playlist is saved only when it is expandable and the manager is not already saving.
		if (playlistExpandable && !Audio117209_PlaylistManager.isSaving(this)) 
        {
			savePlaylist();
		}
		
		if (cacheSyncTask != null) 
        {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// Unbinding resets both flags, so the next onStart binds again.
		if (serviceBound) 
        {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}
		unbindService(cacheConnection);
		if (audioCacheServiceReceiver != null)
        {
			unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}

		if (audioServiceReceiver != null) 
        {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null)
        {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) 
        {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// Cached views are cleared so the next start looks them up again, and the refresh spinner
		// is removed together with any pending request for it.
		trackTitleView = null;

		seekBar = null;
		
		hideRefreshProgress();
		
		AdController.onStop(this);
	}
}
