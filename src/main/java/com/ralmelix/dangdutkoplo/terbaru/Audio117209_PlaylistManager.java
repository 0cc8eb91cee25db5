/*
 * Runs playlist jobs on the IntentService worker thread: it loads a playlist file after a
 * freshness check, expands the in-memory playlist with track data from string-array resources, and
 * saves it back to a file. Each job records its progress as a PlaylistStatus, both in a field and
 * in private SharedPreferences, so other components can poll it through readStatus and the
 * isLoading, isExpanding and isSaving helpers. Results go out as broadcasts: LOADED, EXPANDED or
 * SAVED on success, NOT_LOADED when a load yields nothing, and ERROR otherwise. A loaded or
 * expanded playlist is kept in a static field, so ACTION_EXPAND and ACTION_SAVE work on whatever
 * the last successful load or expand left there. ACTION_CANCEL is handled in onStartCommand on the
 * main thread, which flags the running store or expander and stops the service.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio117209_PlaylistManager extends IntentService {
    /**
     * These actions select the job in onHandleIntent, except ACTION_CANCEL, which takes effect in
     * onStartCommand.
     */
    public final static String ACTION_LOAD =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.action.LOAD";
    public final static String ACTION_EXPAND =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.action.EXPAND";
    public final static String ACTION_SAVE =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.action.SAVE";
    public final static String ACTION_CANCEL =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.action.CANCEL";
    /**
     * Every broadcast here goes out through sendBroadcast with CATEGORY_DEFAULT; ERROR and
     * NOT_LOADED also carry EXTRA_STATUS holding a PlaylistStatus name.
     */
    public final static String BROADCAST_ERROR =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.ERROR";
    public final static String BROADCAST_PLAYLIST_EXPANDED =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public final static String BROADCAST_PLAYLIST_LOADED =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public final static String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public final static String BROADCAST_PLAYLIST_SAVED =
            "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * The four RES_ID extras are int ids of string-array resources that are read during expansion.
     */
    public final static String EXTRA_DESCRIPTIONS_RES_ID =
            "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public final static String EXTRA_FILENAME =
            "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME";
    public final static String EXTRA_FILES_RES_ID =
            "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.FILES_RES_ID";
    // Maximum age from last update of a playlist's cache, in milliseconds, before its contents are
    // considered to be stale.
    public final static String EXTRA_MAX_AGE_MILLISECS =
            "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public final static String EXTRA_PLAYLIST_ID = "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.PLAYLIST_ID";
    public final static String EXTRA_SAVE_AFTER_EXPANDING =
            "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public final static String EXTRA_STATUS =
            "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.STATUS";
    public final static String EXTRA_TITLES_RES_ID =
            "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.TITLES_RES_ID";
    public final static String EXTRA_TRACK_TYPES_RES_ID =
            "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * setStatus writes the status name under PREFS_STATUS in this private preferences file, and
     * readStatus reads it back from there.
     */
    public final static String PREFS_FILE = "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager";
    public final static String PREFS_STATUS = "STATUS";
    /**
     * Static, so it outlives a single service instance and is shared by every caller of
     * getCurrentPlaylist in the process; this class writes it only after a successful load or
     * expand.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written by onStartCommand on the main thread and read on the worker thread, hence volatile;
     * nothing here clears it, so once set it affects every later load or expand in this instance.
     */
    private volatile boolean cancelled;
    /**
     * These hold the job in progress so onStartCommand and onDestroy can cancel it from the main
     * thread; each is replaced by the next job and never cleared.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStore store;
    /**
     * Mirrors the last value passed to setStatus; broadcastError and the NOT_LOADED broadcast read
     * it, so they must run after the matching setStatus.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio117209_PlaylistManager() {
        super("Audio117209_PlaylistManager");
    }

    // Call to get the in-memory playlist (if any).
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    // Loads the playlist from the given file; returns null if it is stale, cancelled or could not be read.
    private Playlist loadPlaylist(String fileName, long maxAgeMilliseconds) {
        Playlist playlist = null;

        store = new PlaylistStore();

        if (store != null) {
            try {
                // The clock is sampled before the load, so the measured age starts from when
                // loading began.
                long timeNow = System.currentTimeMillis();

                store.load(this, fileName);

                // Loading cancelled or interrupted? An interrupted load has failed.
                if (store.isInterrupted())
                    setStatus(PlaylistStatus.ERROR_LOADING);
                // A cancelled load returns null without setting a status here; onHandleIntent then
                // reports CANCELLED_LOADING because store.isCancelled() is true.
                if (store.isCancelled() || store.isInterrupted())
                    return playlist;

                long age = timeNow - store.lastUpdated;

                // Example: with a max age of 86400000 ms and lastUpdated 90,000,000 ms before
                // timeNow, the age 90,000,000 exceeds the limit, so the status is STALE and null
                // is returned. A negative age also counts as stale, and a max age of 0 or less
                // turns the check off.
                if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds))
                    setStatus(PlaylistStatus.STALE);
                else {
                    playlist = store.getPlaylist(this);

                    setStatus(PlaylistStatus.FRESH);
                }
            } catch (FileNotFoundException e) {
                // A missing file is recorded as NOT_FOUND, not as an error, and onHandleIntent
                // then sends a NOT_LOADED broadcast.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Returns UNKNOWN if the key was never written; valueOf throws IllegalArgumentException when
     * the stored name matches no PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_FILE, MODE_PRIVATE);

        if (prefs != null && prefs.contains(PREFS_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    // Set playlist accessible to static method getCurrentPlaylist so all other classes share the same playlist
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    // Saves given playlist to file with given file name.
    private void savePlaylist(Playlist playlist, String fileName) {
        // A null playlist or a null or empty file name skips the save and reaches the ERROR_SAVING
        // path below.
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            // Kept in the field so onDestroy can see it; onDestroy leaves it running while the
            // status is SAVING.
            store = new PlaylistStore(playlist);

            if (store == null)
                return;

            try {
                // If this throws IOException, the SAVED status and broadcast are skipped and
                // control falls through to the error path.
                store.save(this, fileName);

                setStatus(PlaylistStatus.SAVED);

                Intent broadcastIntent = new Intent();

                broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(EXTRA_FILENAME, fileName);

                sendBroadcast(broadcastIntent);

                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    // Set status of playlist thread and store in preferences, so accessible across activities.
    private void setStatus(PlaylistStatus status) {
        // The field is set first, so broadcastError sees the new status even if the preference
        // write does not happen.
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();

            if (prefsEditor != null) {
                prefsEditor.putString(PREFS_STATUS, status.name());

                // commit() writes synchronously, so a readStatus call made after setStatus returns
                // sees the new value; the boolean it returns is ignored.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Carries the current status field, so callers set the failure status first; the file name and
     * id extras are added only when they are non-null.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent broadcastIntent = new Intent();

        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());

        if (fileName != null)
            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);

        if (playlistId != null)
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

        sendBroadcast(broadcastIntent);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Expansion counts as loading, so a caller waiting on isLoading also waits out EXPANDING.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Expansion also counts as saving, because an expand can end in a save when
     * SAVE_AFTER_EXPANDING is set.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // If playlist is being saved, do not interrupt.
        if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning()))
            store.state = JobState.CANCELLED;

        // The expander is cancelled whenever it is pending or running, with no exception for a
        // save in progress.
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The worker thread takes intents one at a time in arrival order, so load, expand and save
        // never overlap inside this service.
        if (intent != null) {
            final String action = intent.getAction();

            // Load an existing playlist.
            if (ACTION_LOAD.equals(action)) {
                // LOADING is persisted before the file name is checked, so even a request without
                // a file name passes through LOADING before ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // The default of 86400000 ms is one day; a value of 0 or less skips the staleness
                // check.
                long maxAgeMilliseconds = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 86400000L);

                if (fileName != null && !"".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAgeMilliseconds);

                    // Cancellation is tested first, so a cancel wins even over a playlist that did
                    // load; the expander test can match one left in the field by an earlier
                    // expand.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();

                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The shared playlist changes only on success, so a stale or failed
                            // load leaves any earlier playlist in place.
                            setCurrentPlaylist(playlist);

                            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);

                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // EXTRA_STATUS tells receivers which outcome loadPlaylist recorded, for
                        // example STALE, NOT_FOUND or ERROR_LOADING.
                        Intent broadcastIntent = new Intent();

                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, fileName);

                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }

                // Expand the loaded playlist.
            } else if (ACTION_EXPAND.equals(action)) {
                // Expansion only works on the playlist already held in currentPlaylist, so a load
                // or an earlier expand must have succeeded first.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = getCurrentPlaylist();

                if (playlist != null) {
                    // The id is captured before build() so the error broadcasts below still name
                    // the original playlist after the playlist variable is reassigned.
                    final String playlistId = playlist.getId();
                    // When an id extra is absent, its default 0 is passed unchanged to
                    // getStringArray.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing file name passes this test; savePlaylist then rejects it and
                    // reports ERROR_SAVING.
                    final boolean saveAfterExpanding =
                            !"".equals(fileName) &&
                                    intent.getBooleanExtra(
                                            EXTRA_SAVE_AFTER_EXPANDING, false);

                    // Only the flag is checked before building; a cancel that arrives during
                    // build() is picked up afterwards through expander.isCancelled().
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());

                        playlist = null;
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            // The expander is stored in the field before building so the main
                            // thread can cancel it mid-build.
                            expander = new PlaylistExpander(playlist.getId(), playlist.getName()).with(this);

                            if (expander != null) {
                                String files[] = resources.getStringArray(filesResId);
                                String titles[] = resources.getStringArray(titlesResId);
                                String descriptions[] = resources.getStringArray(descriptionsResId);
                                String trackTypes[] = resources.getStringArray(trackTypesResId);

                                // The chain starts from the current playlist's files, titles,
                                // descriptions and track types and adds the four resource arrays;
                                // a null result from build() ends in ERROR_EXPANDING.
                                playlist = expander.withFiles(playlist.getFiles()).
                                        with(playlist.getTitles()).
                                        with(playlist.getDescriptions()).
                                        with(playlist.getTrackTypes()).
                                        withTracks(files, titles, descriptions, trackTypes).
                                        build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }

                    // A cancel during build() takes priority over any result it returned.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        // EXPANDED is persisted and the shared playlist replaced before receivers
                        // are notified.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();

                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            setCurrentPlaylist(playlist);

                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());

                            sendBroadcast(broadcastIntent);
                        }

                        // The save runs on this same thread after the EXPANDED broadcast, so
                        // receivers see EXPANDED before SAVED or ERROR.
                        if (saveAfterExpanding)
                            savePlaylist(playlist, fileName);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no current playlist there is nothing to expand and no id to attach to
                    // the error.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

                // Save playlist.
            } else if (ACTION_SAVE.equals(action)) {
                // For valid input, savePlaylist sets SAVING again; setting it here also marks the
                // null-playlist case before it turns into ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Nothing to do. Handled in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Action to cancel load thread or expand and save thread?
        if (intent != null) {
            final String action = intent.getAction();

            // This runs on the main thread while the worker may be in the middle of a job;
            // loadPlaylist and the expand branch check these flags after the fact.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                // Unlike onDestroy, this cancels the store even during a save.
                if (store != null)
                    store.state = JobState.CANCELLED;

                if (expander != null)
                    expander.cancel();

                // stopSelf leads to onDestroy, which cancels again any store or expander that is
                // still pending or running.
                stopSelf();
            }
        }

        // super is still called for every intent, so IntentService queues the cancel intent as
        // usual; onHandleIntent has no work for it.
        return super.onStartCommand(intent, flags, startId);
    }
}
