/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread,
 * reporting each outcome by broadcast and saving a status string in shared preferences that other
 * components can poll through the static readers. onStartCommand handles the CANCEL action on the
 * main thread: it raises a flag and cancels the live store or expander before the queued intents
 * reach onHandleIntent. loadPlaylist and savePlaylist each put a new PlaylistStore into a field,
 * and expansion does the same with its PlaylistExpander, so cancel and onDestroy can reach the job
 * in progress. A playlist that loads or expands successfully replaces the static currentPlaylist,
 * which all instances share.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio117214_PlaylistManager extends IntentService
{   
    /**
     * Replaced on every load and save; volatile because the main thread reads it in onStartCommand
     * and onDestroy while the worker thread writes it.
     */
    private volatile PlaylistStore          store;
    /**
     * Assigned only by the EXPAND branch and never cleared, so its isCancelled() from an earlier
     * expansion is still visible to a later LOAD check.
     */
    private volatile PlaylistExpander       expander;
    /**
     * Set to true only by a CANCEL command; nothing in this class sets it back to false.
     */
    private volatile boolean                cancelled;
    /**
     * In-memory copy of the last value passed to setStatus; broadcastError and the NOT_LOADED
     * broadcast send its name.
     */
    private volatile PlaylistStatus         status;
    /**
     * Static, so it outlives any one service instance; written on the worker thread after a
     * successful load or expansion.
     */
    private static Playlist                 currentPlaylist;
    
    
    /**
     * Returns the current Playlist aka "master" object model if
     * there is one.
     * @return Playlist
     */
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }
    
    
    /**
     * Returns the current status of the PlaylistManager Service.
     * @return PlaylistStatus
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        // Stays UNKNOWN when no job has ever written a status.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        // The preferences file name must match the one in setStatus, or readers never see the
        // written status.
        SharedPreferences prefs =
                context.getSharedPreferences(
                        "com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager",
                        MODE_PRIVATE);
        if (prefs != null &&
                prefs.contains("STATUS"))
        {
            String name = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException for a name that matches no constant; values
            // written by setStatus come from name() and so round-trip.
            status = PlaylistStatus.valueOf(name);
        }
        return status;
    }
    
    
    /**
     * Returns TRUE if currently loading or expanding.
     * @param context
     * @return boolean
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        // The persisted status changes only inside setStatus, so a status such as LOADING written
        // by a job that never finished stays until the next job writes one.
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }


    /**
     * Returns TRUE if currently expanding.
     * @param context
     * @return boolean
     */
    static boolean isExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }


    /**
     * Returns TRUE if currently saving or expanding.
     * @param context
     * @return boolean
     */
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    
    /**
     * Sets the current Playlist aka "master" object model.
     * @param playlist
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        // Only swaps the reference; nothing is broadcast or persisted.
        currentPlaylist = playlist;
    }
    
    
    /**
     * The name passed to super names the worker thread.
     */
    public Audio117214_PlaylistManager() 
    {
        // Name the thread to make it easier to identify in thread dumps.
        super("Audio117214_PlaylistManager");
     
        // Only the in-memory field starts as UNKNOWN; the preference value keeps whatever an
        // earlier instance wrote until the first setStatus call.
        this.status = PlaylistStatus.UNKNOWN;
    }
    
    
    @Override
    public void onCreate()
    {
        // Don't forget to call the super-class version of this method.
        super.onCreate();
        
    }
    
    
    @Override
    public void onDestroy() 
    {
        // A save in progress is left to finish, but a pending or running load is marked cancelled
        // through the store's state field.
        if (status != PlaylistStatus.SAVING                 &&
                store != null                               &&
                (store.isPending() || store.isRunning()))
        {
            store.state = JobState.CANCELLED;
        }
        if (expander != null                                &&
                (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        
        // Don't forget to call the super-class version of this method.
        super.onDestroy();
    }
    
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
       // Check that there's an intent to process, and if so, that it's a cancel request 
       if (intent != null                                           &&
               "com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.action.CANCEL".equals(intent.getAction()))
       {
           // This runs on the main thread, so the flag and the cancellations take effect right
           // away instead of waiting behind queued jobs in onHandleIntent.
           this.cancelled = true;
           
           // Any work in progress?
           if (this.store != null)      this.store.state = JobState.CANCELLED;
           if (this.expander != null)   this.expander.cancel();
           
           // Stop the service
           stopSelf();
       }
       
       // Kick the call to onHandleIntent()
       return super.onStartCommand(intent, flags, startId);
    }
    

    @Override
    protected void onHandleIntent(Intent intent) 
    {
        // Integer flags for saveAfterExpanding; only YES triggers a save.
        final int               NO = 0;
        final int               YES = 1;
        
        if (intent != null) 
        {
            final String action = intent.getAction();
            if ("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.action.LOAD".equals(action))
            {
                // Persisted before anything else, so isLoadingOrExpanding reports true for the
                // whole load.
                setStatus(PlaylistStatus.LOADING);
                
                String playlistFilename = intent.getStringExtra(
                        "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME");
                // Defaults to 1000*60*60*24 = 86,400,000 ms, one day; this fits in an int before
                // widening to long.
                long maxAgeMillisecs = intent.getLongExtra(
                        "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 
                        1000 * 60 * 60 * 24);
                Playlist playlist = null;
                // A null or empty filename skips the store entirely and goes straight to
                // ERROR_LOADING.
                if (playlistFilename != null        &&
                        !"".equals(playlistFilename))
                {
                    playlist = loadPlaylist(playlistFilename, maxAgeMillisecs);
                    // Checked after loadPlaylist returns, so a cancel beats even a playlist that
                    // loaded: the status becomes CANCELLED_LOADING and no PLAYLIST_LOADED is sent.
                    if (cancelled                   ||
                            (store != null          &&
                            store.isCancelled())    ||
                            (expander != null       &&
                            expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                       
                        broadcastError(playlistFilename, null);
                    }
                    else if (playlist != null)
                    {
                        if (playlist != null)
                        {
                            Intent newIntent = new Intent();
                            newIntent.setAction("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Set before the broadcast so receivers calling getCurrentPlaylist see
                            // the new playlist; the status stays FRESH as loadPlaylist left it.
                            currentPlaylist = playlist;
                            
                            newIntent.putExtra(
                                    "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", 
                                    playlistFilename);
                            
                            sendBroadcast(newIntent);
                        }
                    }
                    else
                    {
                        // The status sent here is whatever loadPlaylist left: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        Intent newIntent = new Intent();
                        newIntent.setAction("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        newIntent.putExtra(
                                "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.STATUS", 
                                status.name());
                        newIntent.putExtra(
                                "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", 
                                playlistFilename);
                        
                        sendBroadcast(newIntent);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    
                    broadcastError(playlistFilename, null);
                }
            }
            else if ("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                
                String[]                files;
                String[]                titles;
                String[]                descriptions;
                String[]                trackTypes;
                Playlist                playlist = null;
                // A snapshot of the static reference, so this expansion keeps its base even if
                // currentPlaylist is replaced meanwhile.
                Playlist                basePlaylist = currentPlaylist;
                if (basePlaylist != null)
                {
                    final String    basePlaylistID = basePlaylist.getId();
                    // Each resource id defaults to 0, which names no resource, so callers must
                    // supply all four array ids.
                    final int       filesResId = intent.getIntExtra(
                            "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.FILES_RES_ID", 
                            0);
                    final int       titlesResId = intent.getIntExtra(
                            "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.TITLES_RES_ID", 
                            0);
                    final int       descriptionsResId = intent.getIntExtra(
                            "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 
                            0);
                    final int       trackTypesResId = intent.getIntExtra(
                            "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 
                            0);
                    final String    playlistFilename = 
                            intent.getStringExtra(
                                    "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME");
                    // The empty-string test does not catch null: with a null filename and the flag
                    // true this yields YES, and savePlaylist then reports ERROR_SAVING.
                    final int       saveAfterExpanding = (!"".equals(playlistFilename) &&
                            intent.getBooleanExtra(
                                    "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", 
                                    false))
                            ?
                            YES : NO;
                    // A cancel that arrived before expansion started ends the job here without
                    // creating an expander.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        
                        broadcastError(null, basePlaylist.getId());
                        return;
                    }
                    else if (basePlaylist != null)
                    {
                        Resources resources = getResources();
                        if (resources != null)
                        {
                            // Stored in the field before building, so a CANCEL handled on the main
                            // thread can call expander.cancel() on this build.
                            expander = new PlaylistExpander(basePlaylist.getId(), 
                                    basePlaylist.getName()).with(this);
                            if (expander != null)
                            {
                                // Load the arrays from the resources.
                                files = resources.getStringArray(filesResId);
                                titles = resources.getStringArray(titlesResId);
                                descriptions = resources.getStringArray(descriptionsResId);
                                // The four arrays are passed together to withTracks, so they are
                                // expected to line up index by index, one entry per track.
                                trackTypes = resources.getStringArray(trackTypesResId);
                                // Build (expand) the playlist
                                playlist = expander
                                        .withDescription(basePlaylist.getDescription())
                                        .withOwner(basePlaylist.getOwner())
                                        .with(basePlaylist.getCreationDate())
                                        .with(basePlaylist.getModificationDate())
                                        .withTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Cancellation is tested before the result, so any playlist built after a
                    // cancel is discarded and currentPlaylist is left unchanged.
                    if (expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        
                        broadcastError(null, basePlaylistID);
                    }
                    else if (playlist != null)
                    {
                        // EXPANDED is persisted first; if a save follows, savePlaylist moves the
                        // status on to SAVING and then SAVED or ERROR_SAVING, each with its own
                        // broadcast.
                        setStatus(PlaylistStatus.EXPANDED);
                        
                        if (playlist != null)
                        {
                            Intent newIntent = new Intent();
                            newIntent.setAction("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // The expanded playlist replaces the base one before PLAYLIST_EXPANDED
                            // is sent.
                            currentPlaylist = playlist;
                            
                            newIntent.putExtra(
                                    "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.PLAYLIST_ID", 
                                    playlist.getId());
                            
                            sendBroadcast(newIntent);
                        }
                        if (saveAfterExpanding == YES)
                        {
                            savePlaylist(playlist, playlistFilename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        
                        broadcastError(null, basePlaylistID);
                    }
                }
                else
                {
                    // Without a current playlist there is nothing to expand, so a LOAD or
                    // setCurrentPlaylist must come first.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                  
                    broadcastError(null, null);
                }
            }
            else if ("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.action.SAVE".equals(action))
            {
                // SAVE always writes currentPlaylist; if none is set, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                
                savePlaylist(currentPlaylist,
                        intent.getStringExtra(
                                "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.action.CANCEL".equals(action))
            {
                // Cancellation is handled in onStartCommand()
            }
        }
    }
    
    
    /**
     * Loads the playlist from the given file, unless it is older than
     * maxAgeMillisecs (when that is positive).
     * @param filename
     * @param maxAgeMillisecs
     * @return Playlist
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        Playlist playlist = null;
        // Instantiate the storage machinery
        store = new PlaylistStore();
        if (store != null)
        {
            try
            {
                // Taken before the load starts, so time spent reading the file is not counted
                // toward the playlist's age.
                final long now = System.currentTimeMillis();
                // Load the playlist
                store.load(this, filename);
                // Check for cancellation or failure
                if (store.isCancelled() || store.isInterrupted())
                {
                    // Indicates "no data" and/or error
                    playlist = null;
                    // A cancel without an interruption leaves the status at LOADING;
                    // onHandleIntent then sets CANCELLED_LOADING.
                    if (store.isInterrupted())
                        setStatus(PlaylistStatus.ERROR_LOADING);
                }
                else
                {
                    // Check span
                    final long span = now - store.lastUpdated;
                    // A maxAgeMillisecs of zero or less turns the check off. With the one-day
                    // default, a file updated 90,000,000 ms ago gives span 90,000,000 > 86,400,000
                    // and counts as STALE; a negative span, meaning a timestamp in the future,
                    // counts as STALE too.
                    if (maxAgeMillisecs > 0 && (span < 0 || span > maxAgeMillisecs))
                    {
                        playlist = null;
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        // Playlist up-to-date
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } 
            catch(FileNotFoundException exception)
            {
                // FileNotFoundException is a subclass of IOException, so this clause must come
                // before the general one to report NOT_FOUND rather than ERROR_LOADING.
                playlist = null;
                setStatus(PlaylistStatus.NOT_FOUND);
            } 
            catch(IOException exception)
            {
                playlist = null;
                exception.printStackTrace();
                // Any other read failure reports ERROR_LOADING and returns null.
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    
    /**
     * Saves the playlist to the given file and broadcasts the outcome.
     * @param playlist
     * @param filename
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        // Rejected before any store is created; the broadcast includes the filename only when it
        // is not null.
        if (playlist == null                                    ||
                filename == null                                ||
                "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            
            broadcastError(filename, null);
        }
        else
        {
            // Set again here because the expand-then-save path arrives with the status still at
            // EXPANDED.
            setStatus(PlaylistStatus.SAVING);
            // Instantiate the persistent storage machinery
            store = new PlaylistStore(playlist);
            if (store != null)
            {
                try
                {
                    // Let the store do the writing
                    store.save(this, filename);
                    // SAVED is persisted before PLAYLIST_SAVED is sent, so a receiver that calls
                    // readStatus sees the final state.
                    setStatus(PlaylistStatus.SAVED);
                    
                    Intent newIntent = new Intent();
                    newIntent.setAction("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    
                    newIntent.putExtra(
                            "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", 
                            filename);
                    
                    sendBroadcast(newIntent);
                }
                catch(IOException exception)
                {
                    exception.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    
                    broadcastError(filename, null);
                }
            }
        }
    }
    
    
    /**
     * Stores the status in memory and in the shared preferences.
     * @param status
     */
    private void setStatus(PlaylistStatus status)
    {
        // The field is set first because broadcastError reads it right after setStatus returns.
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(
                "com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager", 
                MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("STATUS", status.name());
                // commit writes synchronously, so once it returns readStatus in any component sees
                // the new value; it blocks only the worker thread.
                editor.commit();
            }
        }
    }
    
    
    /**
     * Broadcasts an error with the current status and, if given,
     * the filename and playlist id.
     */
    private void broadcastError(String filename, String id)
    {
        // Sends the status from the field, so every caller sets its error status before calling
        // this.
        Intent newIntent = new Intent();
        newIntent.setAction("com.exampledev.dangdutkoplo.terbaru.Audio117214.PlaylistManager.broadcast.ERROR");
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
        
        newIntent.putExtra(
                "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.STATUS", 
                status.name());
        // Extras are added only when given; receivers must expect FILENAME and PLAYLIST_ID to be
        // missing.
        if (filename != null)
        {
            newIntent.putExtra(
                    "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.FILENAME", 
                    filename);
        }
        if (id != null)
        {
            newIntent.putExtra(
                    "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.PLAYLIST_ID", 
                    id);
        }
        
        sendBroadcast(newIntent);
    }
}
