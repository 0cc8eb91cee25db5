/*
 * Android service that keeps an index of cached audio files keyed by URL and starts the background
 * work that downloads, deletes, saves and loads them. Callers reach it through start intents
 * handled by onStartCommand or through the binder from onBind, and it also implements CacheStore
 * by forwarding most calls to the cache field, returning empty defaults once onDestroy has cleared
 * it. onCreate has to run first: it builds the map, sets the cache folder and registers receivers
 * for the downloader, saver and loader broadcasts. Downloads, index saves and loads are handed to
 * separate services, deletion to DeleteFileTask, and outcomes go back to the app as broadcasts.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore
{
	/**
	 * True from the moment saveCache starts AudioCacheSaver; reset to false in onCreate and
	 * onDestroy.
	 */
	boolean saving;
	boolean loading;
	/**
	 * Name of the index file a save was last started for; saveCache skips a request whose name
	 * equals it, so one name is not saved twice at once.
	 */
	String savingFileName;
	/**
	 * Same guard as savingFileName, used by loadCache for AudioCacheLoader.
	 */
	String loadingFileName;
	/**
	 * Name of the index file currently in use; empty means none, in which case requestLoad loads
	 * directly and onDestroy saves nothing.
	 */
	String cacheFileName = "";
	/**
	 * Index file requested by requestLoad while the current one is still being saved; loadCache
	 * clears it once that name is actually loaded.
	 */
	String pendingLoadName = "";
	/**
	 * Backing store for every CacheStore call; set to null in onDestroy, which is why each
	 * delegating method checks it.
	 */
	CacheStore cache = new AudioCacheMap();
	CacheListener listener;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service.
	 */
	private final Handler handler = new Handler();
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// A new ServiceBinder wrapping this service is built for each bind.
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	@Override
	public void onCreate()
	{
		// Besides null, the AudioCacheMap.EMPTY instance is replaced too, so the listener below is
		// never attached to that shared object.
		if (cache == null || cache==AudioCacheMap.EMPTY) 
			cache = new AudioCacheMap();
		
		// Listener goes to the inner map, not to the listener field, which setListener fills
		// separately.
		cache.setListener(new ServiceCacheCallback(this));
		NetworkChecker.init(this);
		AudioCacheMap.setCacheFolder(this);
		
		// Each receiver is created only once; onDestroy nulls them again after unregistering.
		if (downloaderReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.example.dangdutkoplo.terbaru.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null)
			{
				registerAppReceiver(downloaderReceiver, filter);
			}
		}
		if (saverReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null)
			{
				registerAppReceiver(saverReceiver, filter);
				// The saving and loading guards are reset only when a new receiver is registered,
				// so a fresh service instance starts with no save or load marked as running.
				saving = false;
				savingFileName = "";
			}
		}
		if (loaderReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.example.dangdutkoplo.terbaru.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null)
			{
				registerAppReceiver(loaderReceiver, filter);
				loading = false;
				loadingFileName = "";
			}
		}
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// From Android 13 (TIRAMISU) a flag is required for context-registered receivers;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy()
	{
		// Receivers are unregistered before the final save, so replies from that save are no
		// longer received by this instance.
		if (downloaderReceiver != null)
		{
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null)
		{
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			// Clearing savingFileName before saveCache below keeps its duplicate guard from
			// skipping the final save of cacheFileName.
			savingFileName = "";
		}
		if (loaderReceiver != null)
		{
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFileName = "";
		}
		
		// With the default empty cacheFileName this does nothing, because saveCache ignores empty
		// names.
		saveCache(cacheFileName);

		if (cache != null) {
			// Detaches the service callback so the map no longer refers back to a destroyed
			// service.
			cache.setListener((CacheListener) null);
		}
		cache = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String action = intent.getAction();
		// The START and SET_ITEM actions are accepted but do nothing beyond keeping the service
		// started.
		if (action.equals("com.example.dangdutkoplo.terbaru.AudioCache.action.START")) {
		}
		else if (action.equals("com.example.dangdutkoplo.terbaru.AudioCache.action.SAVE_CACHE")) {

            String filename = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
            // A missing or empty FILENAME extra falls back to the same default index file name for
            // both save and load.
            if (filename == null || filename.length() == 0) 
                filename = "com.example.dangdutkoplo.terbaru_cache.dat";

			saveCache(filename);
		}
		else if (action.equals("com.example.dangdutkoplo.terbaru.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME");
            if (filename == null || filename.length() == 0) 
                filename = "com.example.dangdutkoplo.terbaru_cache.dat";
			loadCache(filename);
		}
		else if (action.equals("com.example.dangdutkoplo.terbaru.AudioCache.action.SET_ITEM"))
		{

		}
		else if (action.equals("com.ralmelix.dangdutkoplo.terbaru.AudioCache.action.DOWNLOAD")) {
			String url = intent.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.ralmelix.dangdutkoplo.terbaru.extra.OVERWRITE", false);
			boolean autoplay = intent.getBooleanExtra("com.ralmelix.dangdutkoplo.terbaru.extra.AUTOPLAY", false);
			// Both OVERWRITE and AUTOPLAY default to false when the intent omits them.
			download(url, overwrite, autoplay);
		}
		else if (action.equals("com.ralmelix.dangdutkoplo.terbaru.AudioCache.action.DELETE")) {
			String url = intent.getStringExtra("com.ralmelix.dangdutkoplo.terbaru.extra.FROM_URI");
			deleteCachedFile(url);
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// just to redeliver nothing.
		return Service.START_NOT_STICKY;
	}

	/**
	*  Start background saving of AudioCache index file
	* 
	*/
	private void saveCache(String filename) {
		// Ignores null or empty names and does nothing after onDestroy has cleared cache.
		if (filename!=null && filename.length() > 0 && cache != null)
		{
			if (filename.equals(savingFileName) == false) 
			{
				Intent i = new Intent(this, AudioCacheSaver.class);
				// The cast requires cache to be an AudioCacheMap; any other CacheStore would throw
				// ClassCastException here.
				i.putExtra("com.example.dangdutkoplo.terbaru.extra.AUDIO_CACHE", (AudioCacheMap)cache);
				i.putExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME", filename);
				saving = true;
				savingFileName = filename;
				startService(i);
			}
		}
	}

	/**
	*  Start background loading of AudioCache index file
	* 
	*/
	final void loadCache(String filename) {
        // Uses the same duplicate-name guard as saveCache, with loadingFileName.
        if (filename != null && filename.length() > 0 && cache != null) 
		{
			if (filename.equals(loadingFileName) == false) 
			{
				Intent i = new Intent(this, AudioCacheLoader.class);
				i.putExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME", filename);
				loading = true;
				loadingFileName = filename;
				startService(i);
				// A load started for the pending name satisfies the request, so it is cleared.
				if (filename.equals(pendingLoadName)) 
					pendingLoadName = "";
			}
		}
	}

	/**
    * Request loading of an AudioCache index file,
	* saving the current one first if a different one is loaded
	*  
	*/
    public final void requestLoad(String filename)
    {
        // Example: cacheFileName "a.dat" and request "b.dat" stores "b.dat" in pendingLoadName and
        // saves "a.dat"; no load is started here. Requesting "a.dat" again only clears the pending
        // name, and with no current file the load starts at once.
        if (filename!=null && filename.length() > 0) 
        {
            boolean cacheNull = cacheFileName == null || cacheFileName.length() == 0;
            if (cacheNull == false) 
            {
                if (filename.equals(cacheFileName) == false) 
                {
                    pendingLoadName = filename;
                    saveCache(cacheFileName);
                }
                else 
                    pendingLoadName = "";
            }
            else 
                loadCache(filename);
        }
    }

	/**
	* Stop downloading
	*  
	*/
	public final void cancelDownload(String url) 
	{
		if (cache != null && url != null && url.length() > 0) 
		{
			CacheState s = cache.getStatus(url);
			// A QUEUED item is left alone, and only DOWNLOADING sends CANCEL to FileDownloader;
			// every other state does nothing.
			if (s != CacheState.QUEUED) 
			{ 
				 if (s == CacheState.DOWNLOADING) 
				 {
					 Intent intent = new Intent("com.example.dangdutkoplo.terbaru.FileDownloader.action.CANCEL", null,
												getApplicationContext(), FileDownloader.class);
					 intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI", url);
					 startService(intent);
				 }
			}
		}
	}

	/**
	* Download audio asynchronously
	*
	*/
	public final boolean download(String url, boolean overwrite, final boolean autoplay)
	{
		boolean r = false;
        if (cache != null) 
        	if (url != null && url.length() > 0) 
        	{
        		// Reuse check: an indexed URL whose file still exists is marked READY and
        		// announced as ALREADY_IN_CACHE instead of downloaded. A recorded path whose file
        		// is gone falls through to a fresh download, and overwrite true skips the check.
        		if (overwrite == false && cache.hasItem(url)) 
        		{
    			    String tofile = cache.getPath(url);
    				 	File f = new File(tofile);
    				 	if (f != null && f.exists()) 
    				 	{
       					cache.setStatus(url, CacheState.READY);
    				 		
    					Intent inte = new Intent();
    					inte.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.ALREADY_IN_CACHE");
    					inte.addCategory(Intent.CATEGORY_DEFAULT);
    					inte.putExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI", url);
    					inte.putExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH", tofile);
    					inte.putExtra("com.example.dangdutkoplo.terbaru.extra.AUTOPLAY", autoplay);
    					sendBroadcast(inte);
    					return true;
    				}
        		}
        		
    			// Returns false with no state change when there is no network, so the item is not
    			// left QUEUED.
    			if (NetworkChecker.isAvailable() == false) 
    				return false;
    			 	r = true;
    			 	// Status and path are stored before FileDownloader starts, and TO_PATH is read
    			 	// back from the store after setPath.
    			 	cache.setStatus(url, CacheState.QUEUED);
    			 	String dir = cache.getCacheFolder();
    			 	File d = new File(dir);
    			 	// Creates the cache folder if missing; the result is not checked.
    			 	d.mkdirs();
    				String tofile = cache.makePath(url);
    				cache.setPath(url, tofile);
    				Intent intent = new Intent(this, FileDownloader.class);
    				intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI", url);
    				intent.putExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH", cache.getPath(url));
    				intent.putExtra("com.example.dangdutkoplo.terbaru.extra.ACCEPT_HEADER","audio/*");
    				intent.putExtra("com.example.dangdutkoplo.terbaru.extra.AUTOPLAY", autoplay);
    				// OVERWRITE sent to the downloader is always false, whatever the caller
    				// passed.
    				intent.putExtra("com.example.dangdutkoplo.terbaru.extra.OVERWRITE", false);
    				ArrayList<String> mimelist = new ArrayList<String>();
    				mimelist.add("text/html");
    				// Lists text/html as an unacceptable MIME type for the downloader.
    				intent.putStringArrayListExtra("com.example.dangdutkoplo.terbaru.extra.UNACCEPTABLE_MIME_TYPES",mimelist);
    				startService(intent);
        	}
        return r;
	}

	/**
	* Delete a single audio file from disk
	* 
	* @return false if the cache is missing, the url string is null or empty, NetworkChecker.isAvailable() fails or url string is not in cache store
	*/
	public final boolean deleteCachedFile(String url) 
	{
		// Returns true once the URL is indexed and the network check passes, even when the path is
		// empty or the file is absent; true means only that deletion was handled or started, not
		// that a file was removed.
		boolean ok = true;
		if (cache==null || url==null||url.length()==0||NetworkChecker.isAvailable()==false||cache.hasItem(url)==false) 
			ok = false;
		else
		{
			String fn = cache.getPath(url);
			if (fn!=null&&fn.length() > 0) 
			{
				File f = new File(fn);
				if (f.exists()) 
				{
					// Deletion runs asynchronously; DeleteCallback receives the service, URL and
					// path for whatever follows once the task ends.
					DeleteFileTask task = new DeleteFileTask(new DeleteCallback(this, url, fn));
					task.execute(new String[]{fn});
				}
				else 
				{
					// No file on disk: the item is marked incomplete and READY directly, and no
					// DELETED broadcast is sent.
					cache.setCompleted(url, false);
					cache.setStatus(url, CacheState.READY);
				}
			}
		}
		return ok;
	}

	/**
	* Send 'status changed' message
	*/
	final void broadcastStatusChange(String url, CacheState status) 
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status travels as its enum name, so receivers need CacheState.valueOf to read it
		// back; the URL goes under the FILE key here.
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.STATUS", status.name());
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILE", url);
		sendBroadcast(intent);
	}

	/**
	* Send 'downloaded' message
	*/
	final void broadcastDownloaded(String url, String filepath, boolean autoplay) 
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI", url);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH", filepath);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.AUTOPLAY", autoplay);
		sendBroadcast(intent);
	}

	/**
	* Send 'downloading' message
	*/
	final void broadcastDownloading(String url, String filepath)
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI", url);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH", filepath);
		sendBroadcast(intent);
	}

	/**
	* Send 'error' message
	*/
	final void broadcastError()
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends an empty FILE extra so receivers of the shared ERROR action can tell this general
		// error from a per-item one.
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILE", "");
		sendBroadcast(intent);
	}

	/**
	* Send 'error' message for an item
	*/
	final void broadcastErrorMessage(String url, String message)
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Same ERROR action as broadcastError and broadcastErrorFile, adding ERROR_MESSAGE
		// alongside the URL.
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILE", url);
		sendBroadcast(intent);
	}

	/**
	* Send 'saved' message for an item
	*/
	final void broadcastSaved(String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME", filename);
		sendBroadcast(intent);
	}
	/**
	* Send 'loaded' message for an item
	*/
	final void broadcastLoaded(String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME", filename);
		sendBroadcast(intent);
	}

	/**
	* Send 'item was deleted' message for an item
	*/
	final void broadcastDeleted(String url, String filepath) 
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FROM_URI", url);
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.TO_PATH", filepath);
		sendBroadcast(intent);
	}

	/**
	* Send 'cancelled' message for a cache file
	*/
	final void broadcastCancelled(String url)
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The URL is sent under the FILENAME key rather than FROM_URI.
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILENAME", url);
		sendBroadcast(intent);
	}

	/**
	* Send 'error' message for an item
	*/
	final void broadcastErrorFile(String url)
	{
		Intent intent = new Intent();
		intent.setAction("com.example.dangdutkoplo.terbaru.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Like broadcastErrorMessage but with no ERROR_MESSAGE extra.
		intent.putExtra("com.example.dangdutkoplo.terbaru.extra.FILE", url);
		sendBroadcast(intent);
	}

	@Override
	public final boolean hasItem(String url)
	{
		// Each delegating method below returns a neutral value (false, "", NONE or
		// CacheItem.empty()) or does nothing once cache is null.
		return cache != null ? cache.hasItem(url) : false;
	}

	@Override
	public final String getPath(String url)
	{
		return cache != null ? cache.getPath(url) : "";
	}

	@Override
	public final String getTempPath(String url)
	{
		return cache != null ? cache.getTempPath(url) : "";
	}

	@Override
	public final String makePath(String url)
	{
		return cache != null ? cache.makePath(url) : "";
	}

	@Override
	public final CacheState getStatus(String url)
	{
		return cache != null ? cache.getStatus(url) : CacheState.NONE;
	}

	@Override
	public final void setCompleted(String url, boolean completed) 
	{
		if (cache != null)
			cache.setCompleted(url, completed);
	}

	@Override
	public final void setStatus(String url, CacheState status) 
	{
		if (cache != null)
			cache.setStatus(url, status);
	}

	@Override
	public final void setProgress(String url, int progress) 
	{
		if (cache != null)
			cache.setProgress(url, progress);
	}

	@Override
	public final void setProgressStatus(String url, int progress, CacheState status)
	{
		if (cache != null)
			cache.setProgressStatus(url, progress, status);
	}

	@Override
	public final void setPath(String url, String filepath) 
	{
		if (cache != null)
			cache.setPath(url, filepath);
	}

	@Override
	public final void setListener(CacheListener callback) 
	{
		// Stored on the service only; the inner map keeps the ServiceCacheCallback given to it in
		// onCreate.
		this.listener = callback;
	}

	@Override
	public final CacheItem getItem(String url) 
	{
		// After onDestroy, callers receive CacheItem.empty() instead of null.
		return cache != null ? cache.getItem(url) : CacheItem.empty();
	}

	@Override
	public final String getCacheFolder() 
	{
		// download calls mkdirs on this folder before writing, so an empty string here only
		// appears after the store is cleared.
		return cache != null ? cache.getCacheFolder() : "";
	}
	
}
