/*
 * Starts a JDK HttpServer on a free local port whose one handler records each request's path and
 * Accept header and then answers 200 with BODY and the current contentType. Tests drive
 * AudioCacheService either with action intents or by calling its methods. run then delivers the
 * queued service intents through Host until none remain. sent reduces the broadcasts to short
 * strings, so each test checks the exact order of status changes and results. The two latches let
 * one test hold a download open while it cancels it.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The audio cache service's jobs and rules, against an HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	/**
	 * EX prefixes the broadcasts, their extras and the SAVE_CACHE and LOAD_CACHE actions; APP
	 * prefixes the DOWNLOAD and DELETE actions and their FROM_URI extra.
	 */
	private static final String EX = "com.example.dangdutkoplo.terbaru.";
	private static final String APP = "com.ralmelix.dangdutkoplo.terbaru.";
	private static final byte[] BODY = "RIFF-not-really-a-wav".getBytes();

	private Application app;
	private Host host;
	private AudioCacheService cache;
	private HttpServer server;
	/**
	 * Synchronized because the server's handler thread adds to it while the test thread reads it.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile, as the test thread writes it and the server thread reads it.
	 */
	private volatile String contentType = "audio/mpeg";
	/** When set, the server answers only after requested is counted down and release is. */
	private volatile CountDownLatch requested, release;

	@Before
	public void setUp() throws Exception {
		// Any AsyncTask runs inline on the thread that executes it, so its work is done before
		// that call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system choose a free port; url reads the chosen one back from
		// getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Accept"));
			try {
				// Only the cancel test sets the latches: the handler signals that it holds the
				// request, then waits up to ten seconds for release before answering.
				if (release != null) {
					requested.countDown();
					release.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				// Keeps the interrupt flag and still sends the response.
				Thread.currentThread().interrupt();
			}
			exchange.getResponseHeaders().set("Content-Type", contentType);
			// The declared length equals BODY's, so the client reads exactly those bytes.
			exchange.sendResponseHeaders(200, BODY.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(BODY);
			}
		});
		server.start();
		app = RuntimeEnvironment.getApplication();
		host = new Host(app);
		// The same instance Host binds and delivers to, so the test reads the state the intents
		// changed.
		cache = host.service(AudioCacheService.class);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Host.run, plus the started intents without an action: the cache service starts its
	 * IntentServices with such intents, which Host.run passes over as binds.
	 */
	private void run() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle()) {
			// A plain intent for any class other than the three workers, such as a bind of
			// AudioCacheService or AudioService, is dropped.
			if (i.getAction() != null || i.getComponent().getClassName().matches(".*(FileDownloader|AudioCacheSaver|AudioCacheLoader)"))
				host.deliver(i);
		}
	}

	private void start(String action, String extra, String value) {
		Intent intent = new Intent(action, null, app, AudioCacheService.class);
		if (value != null)
			intent.putExtra(extra, value);
		app.startService(intent);
		run();
	}

	/** The AudioCache broadcasts sent so far, each as its action's last word and its extra, then cleared. */
	private List<String> sent() {
		List<String> list = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			String a = i.getAction();
			// Only AudioCache broadcasts count; a loader or saver broadcast starts with a
			// different class name and is skipped.
			if (a.startsWith(EX + "AudioCache.broadcast.")) {
				a = a.substring(a.lastIndexOf('.') + 1);
				// The status for STATUS_CHANGE, else the file name when present, else extra.FILE
				// for ERROR; for example, a LOADED broadcast naming a.dat becomes "LOADED a.dat".
				String x = a.equals("STATUS_CHANGE") ? i.getStringExtra(EX + "extra.STATUS")
						: i.hasExtra(EX + "extra.FILENAME") ? i.getStringExtra(EX + "extra.FILENAME")
						: a.equals("ERROR") ? i.getStringExtra(EX + "extra.FILE") : null;
				list.add(x == null ? a : a + " " + x);
			}
		}
		// Clearing makes each call report only what came after the previous one.
		shadowOf(app).clearBroadcastIntents();
		return list;
	}

	private String download(String path) {
		String url = url(path);
		// Delivered through run, so the whole download has finished when this returns.
		start(APP + "AudioCache.action.DOWNLOAD", APP + "extra.FROM_URI", url);
		return url;
	}

	@Test
	public void downloadIntentFetchesTheFileIntoTheCacheFolder() throws Exception {
		String url = download("/a.mp3");
		assertEquals(asList("STATUS_CHANGE QUEUED", "STATUS_CHANGE DOWNLOADING", "DOWNLOADING",
				"STATUS_CHANGE DOWNLOADED", "DOWNLOADED"), sent());
		assertEquals(asList("/a.mp3 audio/*"), requests);
		File file = new File(cache.getPath(url));
		assertEquals(new File(app.getCacheDir(), "audio"), file.getParentFile());
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
		assertTrue(cache.getItem(url).isCompleted());
		assertEquals(CacheState.DOWNLOADED, cache.getStatus(url));
	}

	@Test
	public void downloadOfAFileOnDiskAnswersAlreadyInCache() {
		String url = download("/a.mp3");
		sent();
		assertTrue(cache.download(url, false, true));
		run();
		assertEquals(asList("STATUS_CHANGE READY", "ALREADY_IN_CACHE"), sent());
		// Still one request: the second download was answered from disk.
		assertEquals(1, requests.size());
	}

	@Test
	public void downloadWithoutOverwriteKeepsAFileThatIsThere() throws Exception {
		String url = url("/a.mp3");
		File file = new File(cache.makePath(url));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "old".getBytes());
		// With the file already at the cache path, the download sends no request and keeps the
		// content "old".
		assertTrue(cache.download(url, true, false));
		run();
		assertEquals(asList("STATUS_CHANGE QUEUED", "STATUS_CHANGE DOWNLOADED", "DOWNLOADED"), sent());
		assertTrue(requests.isEmpty());
		assertEquals("old", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void refusedMimeTypeIsAnErrorAndStoresNothing() {
		// The charset parameter is dropped before the type is checked, as the ERROR text shows
		// only text/html.
		contentType = "text/html; charset=UTF-8";
		String url = download("/page");
		assertEquals(asList("STATUS_CHANGE QUEUED", "STATUS_CHANGE DOWNLOADING", "DOWNLOADING",
				"STATUS_CHANGE ERROR", "ERROR Unacceptable MIME type text/html"), sent());
		assertEquals(CacheState.ERROR, cache.getStatus(url));
		assertFalse(new File(cache.getPath(url)).exists());
		assertFalse(new File(cache.getPath(url) + ".part").exists());
	}

	@Test
	public void cancelDownloadStopsTheDownloadInProgress() throws Exception {
		requested = new CountDownLatch(1);
		release = new CountDownLatch(1);
		String url = url("/slow.mp3");
		cache.download(url, false, false);
		Intent downloadIntent;
		// Takes queued intents until the one for FileDownloader, dropping whatever comes before
		// it.
		do {
			downloadIntent = shadowOf(app).getNextStartedService();
		} while (!downloadIntent.getComponent().getClassName().endsWith("FileDownloader"));
		Intent started = downloadIntent;
		// Fetched before the thread starts, so both threads use the one instance Host keeps.
		FileDownloader downloader = host.service(FileDownloader.class);
		// Delivered on its own thread, as onHandleIntent blocks until the server answers and the
		// test has to cancel in the meantime.
		Thread downloading = new Thread(() -> host.deliver(started));
		downloading.start();
		// Waits until the server holds the request, so the status is DOWNLOADING before the
		// cancel.
		assertTrue(requested.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CacheState.DOWNLOADING, cache.getStatus(url));

		cache.cancelDownload(url);
		Intent cancel = shadowOf(app).getNextStartedService();
		assertEquals(EX + "FileDownloader.action.CANCEL", cancel.getAction());
		// The host hands a started intent to the service's onStartCommand first.
		downloader.onStartCommand(cancel, 0, 1);
		// The response is let through only after the downloader has received the cancel.
		release.countDown();
		downloading.join(10000);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(CacheState.CANCELLED, cache.getStatus(url));
		assertFalse(new File(cache.getPath(url)).exists());
		assertFalse(new File(cache.getPath(url) + ".part").exists());
	}

	@Test
	public void deleteRemovesTheFileOrMarksAFileAlreadyGone() {
		String url = download("/a.mp3");
		String path = cache.getPath(url);
		sent();
		start(APP + "AudioCache.action.DELETE", APP + "extra.FROM_URI", url);
		assertEquals(asList("STATUS_CHANGE READY", "DELETED"), sent());
		assertFalse(new File(path).exists());
		assertFalse(cache.getItem(url).isCompleted());

		// Downloaded again, its file goes behind the cache's back: no DELETED, only the entry marked.
		cache.download(url, false, false);
		run();
		assertTrue(new File(path).delete());
		sent();
		// Returns true even though the file was already gone.
		assertTrue(cache.deleteCachedFile(url));
		run();
		assertEquals(asList("STATUS_CHANGE READY"), sent());
		assertFalse(cache.getItem(url).isCompleted());
	}

	@Test
	public void saveCacheAndLoadCacheKeepTheIndexInTheDefaultFile() {
		String url = download("/a.mp3");
		start(EX + "AudioCache.action.SAVE_CACHE", null, null);
		// SAVE_CACHE without a file name writes the default index file into the app's files
		// folder.
		assertTrue(app.getFileStreamPath("com.example.dangdutkoplo.terbaru_cache.dat").exists());
		// Changed after saving, so the DOWNLOADED read back below shows that the load replaced the
		// in-memory state.
		cache.setStatus(url, CacheState.ERROR);
		sent();
		// An empty FILENAME selects the same default file, as the LOADED broadcast's name shows.
		start(EX + "AudioCache.action.LOAD_CACHE", EX + "extra.FILENAME", "");
		assertEquals(asList("LOADED com.example.dangdutkoplo.terbaru_cache.dat"), sent());
		assertEquals(CacheState.DOWNLOADED, cache.getStatus(url));
		assertTrue(cache.getItem(url).isCompleted());
		assertTrue(new File(cache.getPath(url)).exists());
	}

	@Test
	public void requestLoadSavesTheCurrentIndexBeforeLoadingAnother() {
		cache.requestLoad("a.dat");
		run();
		String url = download("/a.mp3");
		sent();
		cache.requestLoad("b.dat");
		run();
		// Switching saves the current index under its own name first, so the download stays in
		// a.dat and b.dat starts without it.
		assertEquals(asList("SAVED a.dat", "LOADED b.dat"), sent());
		assertFalse(cache.hasItem(url));
		cache.requestLoad("a.dat");
		run();
		assertEquals(asList("SAVED b.dat", "LOADED a.dat"), sent());
		assertEquals(CacheState.DOWNLOADED, cache.getStatus(url));
	}

	@Test
	public void repliesForAnotherIndexFileAreIgnored() {
		cache.requestLoad("a.dat");
		// Sent as a LOADED reply that names other.dat while a.dat is awaited.
		AudioCacheMap other = new AudioCacheMap();
		other.setPath("http://other/", "/other");
		Intent loaded = new Intent(EX + "AudioCacheLoader.broadcast.LOADED");
		loaded.putExtra(EX + "extra.FILENAME", "other.dat");
		loaded.putExtra(EX + "extra.AUDIO_CACHE", other);
		app.sendBroadcast(loaded);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cache.hasItem("http://other/"));
		// Nothing is relayed, as the reply names a file other than the one requested.
		assertEquals(asList(), sent());
		run();
		assertEquals(asList("LOADED a.dat"), sent());

		cache.requestLoad("b.dat");
		// A SAVED reply for b.dat, while the saved file should be a.dat, is ignored as well.
		app.sendBroadcast(new Intent(EX + "AudioCacheSaver.broadcast.SAVED").putExtra(EX + "extra.FILENAME", "b.dat"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(), sent());
		run();
		assertEquals(asList("SAVED a.dat", "LOADED b.dat"), sent());
	}

	@Test
	public void downloadAndPlayFromTheContextMenuPlaysTheCachedFile() throws Exception {
		String url = url("/remote.mp3");
		// The media player shadow is told that the cached path lasts 5000 ms, so playback can
		// start from that file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.makePath(url)), new ShadowMediaPlayer.MediaInfo(5000, 0));
		Playlist stored = new Playlist("Audio117213/playlist_572867_495624_117213", "Audio117213/playlist_572867_495624_117213",
				"", Audio117213.class.getName(), new Date(), new Date(), PlaylistSource.AUTOMATIC,
				asList(new AudioItem(url, "Remote", "", TrackType.FILE)));
		// Stored under the screen's playlist file, so the screen opens with this one remote track.
		new PlaylistStore(stored).save(app, "Audio117213_playlist.json");
		Audio117213 screen = Robolectric.buildActivity(Audio117213.class).setup().get();
		run();
		run();
		assertEquals(url, screen.playlist.getUriAt(0));

		RoboMenuItem item = new RoboMenuItem(0);
		// Group 11 with item id 0 is what the screen's onContextItemSelected reads for this action
		// on the first row.
		item.setGroupId(11);
		screen.onContextItemSelected(item);
		run();
		run();
		AudioService player = host.service(AudioService.class);
		assertEquals(url, player.getCurrentItem().getUri());
		assertTrue(player.isPlaying());
		// Not streaming: the player opened the downloaded file rather than the URL.
		assertFalse(player.isStreaming());
	}
}
