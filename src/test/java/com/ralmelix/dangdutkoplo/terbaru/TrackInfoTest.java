/*
 * Tests the track-info flow of the Audio117209 and Audio117213 screens. Each test selects the
 * context-menu item, checks that the progress dialog appeared, then reads each row of the
 * resulting info dialog, treating a hidden row as null. A loopback HttpServer serves a statistics
 * page and counts its requests, while ShadowMediaMetadataRetriever is seeded with tags for each
 * data source. By default AsyncTask work runs inline. Some tests instead queue it in
 * backgroundWork so that a cancel or a recreate can happen before it runs.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Track info (job 5) through the screens' context menu: the progress dialog, the three routes by
 * the item's kind, and the info dialog with only the rows that have text.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
	/**
	 * Folder names are passed to PlaylistExpander.withName. FOLDER_09 also serves as the asset
	 * path prefix for the bundled tone.
	 */
	private static final String FOLDER_09 = "Audio117209/playlist_572867_495624_117209";
	private static final String FOLDER_13 = "Audio117213/playlist_572867_495624_117213";
	/**
	 * The expected multi-line texts are joined with the platform separator.
	 */
	private static final String NL = System.lineSeparator();

	/**
	 * Filled only when the executor is overridden with add. Tests run it by hand to control when
	 * the background work happens.
	 */
	private final List<Runnable> backgroundWork = new ArrayList<>();
	/**
	 * Counts every request that reaches the statistics path. It lets tests prove that a cancelled
	 * task fetched nothing and that a bad page is fetched only once.
	 */
	private final AtomicInteger statsRequests = new AtomicInteger();
	/**
	 * Written on the test thread and read on the server's handler thread.
	 */
	private volatile String statsPage;
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Set before every test because some tests replace it with backgroundWork::add. Inline
		// running makes each task's result ready by the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 binds any free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			statsRequests.incrementAndGet();
			byte[] body = statsPage.getBytes(StandardCharsets.UTF_8);
			// The content length is the UTF-8 byte count, not the character count.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// Built from the port actually bound, so the streams' URLs reach this server.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// A delay of 0 closes the server without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Creates the Host before the activity and runs it twice after setup. It returns the
	 * controller so that tests can recreate the activity later.
	 */
	private static <T extends Activity> ActivityController<T> open(Class<T> type) {
		Host host = new Host(RuntimeEnvironment.getApplication());
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		host.run();
		host.run();
		return controller;
	}

	/** A playlist of one track, built the way the screens build theirs. */
	private static Playlist playlist(String folder, String file, String type, String description) {
		// The arrays are parallel, one entry each: file, title "Track", description and kind. This
		// is why "Track" is the expected title row.
		return new PlaylistExpander(RuntimeEnvironment.getApplication()).withName(folder)
				.withTracks(new String[] { file }, new String[] { "Track" }, new String[] { description },
						new String[] { type })
				.build();
	}

	/** Context menu "Track info" on the given row, as onCreateContextMenu adds it (group 1 + 5). */
	private static Dialog trackInfo(Activity activity, int row) {
		// The item id carries the row index, so row 1 picks the playlist's second item.
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(6);
		activity.onContextItemSelected(item);
		// With inline work, this idle carries the task through to the info dialog. With queued
		// work, the progress dialog stays as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The row's text, or null when the dialog hides the row. */
	private static String row(Dialog dialog, int textId, int headingId) {
		TextView text = dialog.findViewById(textId);
		if (headingId != 0) {
			// A heading must show and hide together with its text. The title row has no heading,
			// so callers pass 0 to skip the check.
			assertEquals(text.getVisibility(), dialog.findViewById(headingId).getVisibility());
		}
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	private static void assertRows(Dialog dialog, String title, String artist, String album,
			String year, String stats, String description) {
		assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
		assertEquals(title, row(dialog, R.id.title_text, 0));
		assertEquals(artist, row(dialog, R.id.artist_text, R.id.artist_heading));
		assertEquals(album, row(dialog, R.id.album_text, R.id.album_heading));
		assertEquals(year, row(dialog, R.id.year_text, R.id.year_heading));
		assertEquals(stats, row(dialog, R.id.shoutcast_text, R.id.shoutcast_heading));
		assertEquals(description, row(dialog, R.id.description_text, R.id.description_heading));
	}

	/**
	 * A configuration change with the dialog up. Android restores a managed dialog through
	 * onCreateDialog and onPrepareDialog; Robolectric keeps none across a recreate, so the host's
	 * part is done here.
	 */
	private static void rotate(ActivityController<?> controller, int dialogId) {
		// Dialog id 2 is the info dialog and 3 is the progress dialog, as the tests' calls show.
		controller.recreate();
		controller.get().showDialog(dialogId);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The progress dialog was shown. (Robolectric's removeDialog forgets a dialog without
	 * dismissing it, so whether it is still up is not the app's doing.)
	 */
	private static void assertProgressShown() {
		boolean shown = false;
		// Scans every dialog shown rather than the latest one, because the info dialog replaces
		// the progress dialog as the latest.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown |= dialog instanceof ProgressDialog && RuntimeEnvironment.getApplication()
					.getString(R.string.getting_track_info).equals(shadowOf((ProgressDialog) dialog).getMessage());
		}
		assertTrue(shown);
	}

	@Test
	public void bundledAssetShowsItsTags() throws Exception {
		// The retriever reads the asset's slice of the app's package; name it by its offset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		long offset;
		try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets()
				.openFd(FOLDER_09 + "/tone_b.wav")) {
			// The asset's start offset inside the package file is unique to it, so "asset@" plus
			// the offset keys the metadata seeded below.
			offset = fd.getStartOffset();
		}
		DataSource tone = DataSource.toDataSource("asset@" + offset);
		ShadowMediaMetadataRetriever.addMetadata(tone, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone Maker");
		ShadowMediaMetadataRetriever.addMetadata(tone, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Tones");
		ShadowMediaMetadataRetriever.addMetadata(tone, MediaMetadataRetriever.METADATA_KEY_YEAR, "2024");
		Audio117209 activity = open(Audio117209.class).get();

		Dialog dialog = trackInfo(activity, 1);

		assertProgressShown();
		// A bundled asset has no server statistics, so that row is hidden.
		assertRows(dialog, "Tone B (523 Hz)", "Tone Maker", "Tones", "2024", null, "A short bundled tone");
	}

	@Test
	public void remoteFileShowsItsTags() {
		// The metadata is keyed by this URL string, so no file is served for it.
		String url = base + "/song.mp3";
		// No artist tag: the album artist stands in. No album tag: its row is hidden.
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Band");
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
		Audio117213 activity = open(Audio117213.class).get();
		// Replaces the loaded playlist after open, so row 0 is this single item.
		activity.playlist = playlist(FOLDER_13, url, "file", "Remote song");

		Dialog dialog = trackInfo(activity, 0);

		assertProgressShown();
		assertRows(dialog, "Track", "Band", null, "1999", null, "Remote song");
	}

	@Test
	public void liveStreamShowsServerStatistics() {
		// The page holds comma-separated numbers and then the song title, which keeps its own
		// comma. 5 and 7 form the current-listeners line, 9 is the peak, 100 the maximum, 128 the
		// bitrate, and a 1 in the second field goes with the online status.
		statsPage = "<html><body>5,1,9,100,7,128,Singer - Song, live</body></html>";
		Audio117209 activity = open(Audio117209.class).get();
		activity.playlist = playlist(FOLDER_09, base + "/;stream.mp3", "stream", "A radio");

		Dialog dialog = trackInfo(activity, 0);

		assertProgressShown();
		String stats = activity.getString(R.string.metadata_status_online) + NL
				+ activity.getString(R.string.metadata_current_listeners, 5, 7) + NL
				+ activity.getString(R.string.metadata_peak_listeners, 9) + NL
				+ activity.getString(R.string.metadata_max_listeners, 100) + NL
				+ activity.getString(R.string.metadata_bitrate, 128);
		// The title row gains a blank line and then the song title taken from the page.
		assertRows(dialog, "Track" + NL + NL + "Singer - Song, live", null, null, null, stats, "A radio");
	}

	@Test
	public void cancellingTheProgressDialogCancelsTheTask() {
		// Queues the background work so that the cancel below happens before it runs.
		ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
		statsPage = "<html><body>5,1,9,100,7,128,Song</body></html>";
		Audio117209 activity = open(Audio117209.class).get();
		activity.playlist = playlist(FOLDER_09, base + "/;stream.mp3", "stream", "A radio");

		Dialog progress = trackInfo(activity, 0);
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// The work runs only after the cancel. Zero requests and no info dialog show that it gave
		// up.
		backgroundWork.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(progress.isShowing());
		assertEquals(0, statsRequests.get());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void badStatisticsPageShowsTheItemAndIsNotAskedAgain() {
		// A page without numbers has no statistics, so only the item's own fields are shown.
		statsPage = "<html><body>no statistics here</body></html>";
		Audio117213 activity = open(Audio117213.class).get();
		activity.playlist = playlist(FOLDER_13, base + "/;stream.mp3", "stream", "A radio");

		assertRows(trackInfo(activity, 0), "Track", null, null, null, null, "A radio");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertRows(trackInfo(activity, 0), "Track", null, null, null, null, "A radio");

		// Only one fetch for both requests: the bad page is not asked for a second time.
		assertEquals(1, statsRequests.get());
	}

	@Test
	public void noPendingItemGivesTheErrorToast() {
		Audio117213 activity = open(Audio117213.class).get();

		// Shows the progress dialog with no item picked. The screen answers with the error toast.
		activity.showDialog(3);
		shadowOf(Looper.getMainLooper()).idle();

		assertProgressShown();
		assertEquals(activity.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void assetThatCannotBeOpenedShowsTheItemsOwnFields() {
		Audio117213 activity = open(Audio117213.class).get();
		// "missing.wav" is not in the assets, so opening it fails and the dialog falls back to the
		// item's fields.
		activity.playlist = playlist(FOLDER_13, "missing.wav", "asset", "Not bundled");

		Dialog dialog = trackInfo(activity, 0);

		assertProgressShown();
		assertRows(dialog, "Track", null, null, null, null, "Not bundled");
	}

	@Test
	public void infoDialogSurvivesAConfigurationChange() {
		String url = base + "/song.mp3";
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
		ActivityController<Audio117213> controller = open(Audio117213.class);
		// 201 description lines make the content taller than the scroll view, so a scroll of 300
		// can take effect.
		controller.get().playlist = playlist(FOLDER_13, url, "file", "Line" + "\nLine".repeat(200));
		Dialog dialog = trackInfo(controller.get(), 0);
		ScrollView scroll = dialog.findViewById(R.id.scrollview);
		scroll.scrollTo(0, 300);
		// Confirms the scroll was applied before the recreate, so the later check means it was
		// carried over.
		assertEquals(300, scroll.getScrollY());

		rotate(controller, 2);

		Dialog restored = ShadowDialog.getLatestDialog();
		// After the recreate this is a new dialog that holds the same rows and the same scroll
		// position.
		assertTrue(restored != dialog);
		assertRows(restored, "Track", "Band", null, null, null, "Line" + "\nLine".repeat(200));
		assertEquals(300, ((ScrollView) restored.findViewById(R.id.scrollview)).getScrollY());
	}

	@Test
	public void progressDialogSurvivesAConfigurationChange() {
		ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
		ActivityController<Audio117209> controller = open(Audio117209.class);
		// Leaves the progress dialog up, with its work still queued.
		trackInfo(controller.get(), 1);

		rotate(controller, 3);
		// The queued task finishes only after the recreate, and its result must reach the new
		// activity.
		backgroundWork.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();

		// No tags are seeded for this asset, so only the title and description rows show.
		assertRows(ShadowDialog.getLatestDialog(), "Tone B (523 Hz)", null, null, null, null, "A short bundled tone");
	}

	@Test
	public void progressDialogSurvivesAConfigurationChangeWhileThePlaylistLoads() {
		ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
		ActivityController<Audio117213> controller = open(Audio117213.class);
		trackInfo(controller.get(), 0);

		rotate(controller, 3);
		// The recreated screen has no playlist yet. After the queued work runs, the info must
		// still show row 0 of the bundled list.
		assertNull(controller.get().playlist);
		backgroundWork.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();

		assertRows(ShadowDialog.getLatestDialog(), "Tone D (392 Hz)", null, null, null, null, "A short bundled tone");
	}
}
