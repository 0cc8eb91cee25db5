/*
 * Drives the two playlist screens, Audio117209 and Audio117213, and their three playlist managers
 * under Robolectric, with a Host built on the application that the tests run, deliver intents to
 * and ask for service instances. Helpers build manager requests under each manager's own action
 * and extra prefixes. They drain started services into LOAD or EXPAND names and turn the managers'
 * broadcasts into NAME or NAME:STATUS strings, so a whole run is checked as one list. Both readers
 * consume what they return, so each call sees only what happened since the previous one. The last
 * test exercises Playlist alone: bounds, next and previous under each repeat mode, and shuffle
 * order.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.SharedPreferences;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The playlist screens' jobs (expand, save and load, Refresh, restart, shuffle and repeat) as the
 * screens and managers join them, then the manager, expander and playlist rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
	/**
	 * Action prefix of Audio117213's manager; manager() appends the action name, so M + "LOAD" is
	 * the load request's action.
	 */
	private static final String M = "com.ralmelix.dangdutkoplo.terbaru.Audio117213.PlaylistManager.action.";
	/**
	 * Extra prefix for Audio117213's manager; request() reaches the same prefix for Audio117209's
	 * manager by dropping the Audio digits segment from its name.
	 */
	private static final String X = "com.ralmelix.dangdutkoplo.terbaru.PlaylistManager.extra.";
	/**
	 * Extra prefix of Audio117214's manager; broadcasts() reads STATUS under this prefix first and
	 * falls back to X, so one reader covers every manager.
	 */
	private static final String X14 = "com.exampledev.dangdutkoplo.terbaru.PlaylistManager.extra.";
	private Application app;
	private Host host;

	@Before
	public void setUp() {
		// A fresh Host per test, so no queued work from an earlier test carries over.
		app = RuntimeEnvironment.getApplication();
		host = new Host(app);
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type) {
		ActivityController<T> screen = Robolectric.buildActivity(type).setup();
		// After setup and these two host runs, Audio117213's expansion is already saved with
		// status SAVED, as the first test asserts right after start().
		host.run();
		host.run();
		return screen;
	}

	/** The options menu as the window builds and prepares it. */
	private static Menu optionsMenu(Activity screen) {
		// Create, then prepare, in the window's order, so checked and shown items reflect the
		// current modes; after changing a mode a test must build a new menu to see it, as
		// optionsSubmenusCheckAndSetTheStoredModes does.
		Menu menu = new MenuBuilder(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private static void select(Activity screen, Menu menu, int id) {
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	private static Playlist playlist(Activity screen) {
		// Any screen that is not an Audio117209 is cast to Audio117213, so only these two types
		// may be passed.
		return screen instanceof Audio117209 ? ((Audio117209) screen).playlist : ((Audio117213) screen).playlist;
	}

	/** The LOAD and EXPAND requests started since the last call. */
	private List<String> started() {
		List<String> actions = new ArrayList<>();
		// Draws the started-service queue until it is empty, so a later call returns only newer
		// requests; SAVE, CANCEL and other actions are consumed here too and dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (i.getAction() != null && i.getAction().matches(".*\\.(LOAD|EXPAND)")) {
				// Keeps only the last dotted segment, e.g. M + "EXPAND" becomes EXPAND.
				actions.add(i.getAction().replaceAll(".*\\.", ""));
			}
		}
		return actions;
	}

	/** The manager's broadcasts since the last call, as NAME or NAME:STATUS. */
	private List<String> broadcasts() {
		List<String> names = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// A broadcast carrying no STATUS under either prefix gets a null status and adds just
			// its name.
			String status = i.hasExtra(X14 + "STATUS") ? i.getStringExtra(X14 + "STATUS") : i.getStringExtra(X + "STATUS");
			if (i.getAction().contains("PlaylistManager.broadcast.")) {
				// E.g. action "...broadcast.PLAYLIST_NOT_LOADED" with status STALE gives
				// "PLAYLIST_NOT_LOADED:STALE".
				names.add(i.getAction().replaceAll(".*\\.", "") + (status == null ? "" : ":" + status));
			}
		}
		// Clearing makes the next call start empty, so the assertions in one test can be split
		// between separate calls.
		shadowOf(app).clearBroadcastIntents();
		return names;
	}

	private Intent manager(String action, String file) {
		// The FILENAME extra may be null, as the CANCEL requests pass.
		return new Intent(M + action, null, app, Audio117213_PlaylistManager.class).putExtra(X + "FILENAME", file);
	}

	/** The manager's own names: Audio117214_PlaylistManager's actions, extras and preferences sit under com.exampledev. */
	private static String name(Class<? extends Service> type) {
		// E.g. Audio117209_PlaylistManager gives
		// "com.ralmelix.dangdutkoplo.terbaru.Audio117209.PlaylistManager"; the interrupt test also
		// uses this string as the name of the manager's SharedPreferences file.
		return (type == Audio117214_PlaylistManager.class ? "com.exampledev" : "com.ralmelix")
				+ ".dangdutkoplo.terbaru." + type.getSimpleName().replace('_', '.');
	}

	private Intent request(Class<? extends Service> type, String action, String file) {
		// The extra key drops the Audio digits segment, so for Audio117209 it becomes X +
		// "FILENAME", while Audio117214's keeps its own prefix.
		return new Intent(name(type) + ".action." + action, null, app, type)
				.putExtra(name(type).replaceAll("Audio\\d+\\.", "") + ".extra.FILENAME", file);
	}

	private Intent expand(String file) {
		// With SAVE_AFTER_EXPANDING set, a good expansion broadcasts PLAYLIST_EXPANDED and then
		// PLAYLIST_SAVED; the resource arrays supply tone_d, tone_e and tone_f, which follow the
		// expanded items.
		return manager("EXPAND", file).putExtra(X + "FILES_RES_ID", R.array.Audio117213_track_files)
				.putExtra(X + "TITLES_RES_ID", R.array.Audio117213_track_titles)
				.putExtra(X + "DESCRIPTIONS_RES_ID", R.array.Audio117213_track_descriptions)
				.putExtra(X + "TRACK_TYPES_RES_ID", R.array.Audio117213_track_types)
				.putExtra(X + "SAVE_AFTER_EXPANDING", true);
	}

	private static AudioItem item(String file, TrackType type) {
		// The title repeats the file name and the description is empty.
		return new AudioItem(file, file, "", type);
	}

	private static Playlist list(AudioItem... items) {
		// Id "p" and Audio117213's folder as name; the items keep the order given.
		return new Playlist("p", "Audio117213/playlist_572867_495624_117213", "", "", new Date(), new Date(),
				PlaylistSource.AUTOMATIC, Arrays.asList(items));
	}

	@Test
	public void expandableScreenSavesItsExpansionAndLoadsItAtTheNextStart() throws Exception {
		start(Audio117213.class);
		assertEquals(PlaylistStatus.SAVED, Audio117213_PlaylistManager.readStatus(app));
		File saved = app.getFileStreamPath("Audio117213_playlist.json");
		JSONObject json = new JSONObject(Files.readString(saved.toPath()));
		// Changes the third track's title only in the saved file, so the title can appear on the
		// next start only if that start loads the file.
		json.getJSONArray("tracks").getJSONObject(2).put("title", "Saved F");
		Files.writeString(saved.toPath(), json.toString());
		SherlockListActivity again = start(Audio117213.class).get();
		assertEquals("Saved F", ((AudioItem) again.getListAdapter().getItem(2)).getTitle());
	}

	@Test
	public void refreshExpandsAgainWithTheSpinner() {
		Audio117213 screen = start(Audio117213.class).get();
		Menu menu = optionsMenu(screen);
		MenuItem refresh = menu.findItem(R.id.refresh);
		// The Refresh item has no action view when idle; selecting Refresh gives it one as a
		// spinner while expanding, and the next host run takes it away again.
		assertNull(refresh.getActionView());
		select(screen, menu, R.id.refresh);
		assertNotNull(refresh.getActionView());
		host.run();
		assertNull(refresh.getActionView());
		// A fixed playlist has nothing to refresh.
		assertNull(optionsMenu(start(Audio117209.class).get()).findItem(R.id.refresh));
	}

	@Test
	public void restartReloadsByTheStoredStatus() {
		ActivityController<Audio117213> screen = start(Audio117213.class);
		// Status is SAVED after the first start, so this restart asks for LOAD; after STATUS is
		// forced to EXPANDED in the manager's preferences, the next restart asks for EXPAND.
		screen.pause().stop().restart().resume();
		assertEquals(Arrays.asList("LOAD"), started());
		app.getSharedPreferences(Audio117213_PlaylistManager.PREFS_FILE, 0).edit().putString("STATUS", "EXPANDED").commit();
		screen.pause().stop().restart().resume();
		assertEquals(Arrays.asList("EXPAND"), started());
	}

	private void tap(Activity screen, int box, int toast, int indicator, int icon) {
		screen.findViewById(box).performClick();
		// Each tap must show its toast and swap the indicator to the drawable made from the
		// expected resource.
		assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
		ImageView view = screen.findViewById(indicator);
		assertEquals(icon, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void indicatorBoxesCycleTheModesOnBothScreens() {
		for (Class<? extends Activity> type : Arrays.asList(Audio117209.class, Audio117213.class)) {
			Activity screen = start(type).get();
			tap(screen, R.id.indicator_repeat_box, R.string.repeating_current_song, R.id.indicator_repeat, R.drawable.ic_indicator_repeat_one);
			tap(screen, R.id.indicator_repeat_box, R.string.repeating_all_songs, R.id.indicator_repeat, R.drawable.ic_indicator_repeat_all);
			tap(screen, R.id.indicator_shuffle_box, R.string.audio_shuffle_is_on, R.id.indicator_shuffle, R.drawable.ic_indicator_shuffle_on);
			// The screen's playlist and AudioService's current playlist must both carry the tapped
			// modes, so a tap reaches the service as well as the screen.
			for (Playlist p : Arrays.asList(playlist(screen), host.service(AudioService.class).getPlaylist())) {
				assertEquals(RepeatMode.ALL_TRACKS, p.getRepeatMode());
				assertEquals(PlayMode.SHUFFLE, p.getPlayMode());
			}
			tap(screen, R.id.indicator_repeat_box, R.string.repeat_is_off, R.id.indicator_repeat, R.drawable.ic_indicator_repeat_off);
			tap(screen, R.id.indicator_shuffle_box, R.string.audio_shuffle_is_off, R.id.indicator_shuffle, R.drawable.ic_indicator_shuffle_off);
		}
	}

	@Test
	public void optionsSubmenusCheckAndSetTheStoredModes() {
		Audio117209 screen = start(Audio117209.class).get();
		Menu menu = optionsMenu(screen);
		// Both submenus start on off, and each pick must show as checked in a newly built menu.
		assertTrue(menu.findItem(R.id.repeat_mode_off).isChecked());
		assertTrue(menu.findItem(R.id.shuffle_mode_off).isChecked());
		select(screen, menu, R.id.repeat_mode_single);
		select(screen, menu, R.id.shuffle_mode_on);
		menu = optionsMenu(screen);
		assertTrue(menu.findItem(R.id.repeat_mode_single).isChecked());
		assertTrue(menu.findItem(R.id.shuffle_mode_on).isChecked());
		// The other screen starts with the modes stored in the shared preferences.
		Playlist other = playlist(start(Audio117213.class).get());
		assertEquals(RepeatMode.ONE_TRACK, other.getRepeatMode());
		assertEquals(PlayMode.SHUFFLE, other.getPlayMode());
	}

	private void load(String file, long maxAge) {
		host.deliver(manager("LOAD", file).putExtra(X + "MAX_AGE_MILLISECS", maxAge));
	}

	@Test
	public void loadTellsFreshFromStaleMissingAndUnreadable() throws Exception {
		Audio117213_PlaylistManager.setCurrentPlaylist(list(item("tone_d.wav", TrackType.ASSET)));
		host.deliver(manager("SAVE", "p.json"));
		load("p.json", 60000L);
		// The 5 ms wait makes the saved playlist older than the 1 ms limit of the next load, so
		// that load reports STALE.
		Thread.sleep(5);
		load("p.json", 1L);
		// A limit of 0 still loads, so 0 applies no age check.
		load("p.json", 0L);
		File file = app.getFileStreamPath("p.json");
		JSONObject json = new JSONObject(Files.readString(file.toPath()));
		// Moves lastUpdated a minute ahead; that load reports STALE even under a one-minute limit.
		Files.writeString(file.toPath(), json.put("lastUpdated", System.currentTimeMillis() + 60000L).toString());
		load("p.json", 60000L);
		// Truncated JSON, reported as ERROR_LOADING rather than NOT_FOUND.
		Files.writeString(app.getFileStreamPath("bad.json").toPath(), "{\"lastUpdated\": 1");
		load("none.json", 0L);
		load("bad.json", 0L);
		// An empty file name gives an ERROR broadcast, not PLAYLIST_NOT_LOADED, and leaves
		// ERROR_LOADING as the stored status.
		load("", 0L);
		assertEquals(Arrays.asList("PLAYLIST_SAVED", "PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED:STALE", "PLAYLIST_LOADED",
				"PLAYLIST_NOT_LOADED:STALE", "PLAYLIST_NOT_LOADED:NOT_FOUND", "PLAYLIST_NOT_LOADED:ERROR_LOADING",
				"ERROR:ERROR_LOADING"), broadcasts());
		assertEquals(PlaylistStatus.ERROR_LOADING, Audio117213_PlaylistManager.readStatus(app));
	}

	@Test
	public void cancelWinsOverAResult() {
		Playlist kept = list(item("tone_d.wav", TrackType.ASSET));
		Audio117213_PlaylistManager.setCurrentPlaylist(kept);
		host.deliver(manager("SAVE", "p.json"));
		// CANCEL goes straight to the service instance's onStartCommand with start id 1, not
		// through deliver; both later requests still report cancelled, so one cancel covers the
		// LOAD and the EXPAND.
		host.service(Audio117213_PlaylistManager.class).onStartCommand(manager("CANCEL", null), 0, 1);
		host.deliver(manager("LOAD", "p.json"));
		host.deliver(expand("p.json"));
		assertEquals(Arrays.asList("PLAYLIST_SAVED", "ERROR:CANCELLED_LOADING", "ERROR:CANCELLED_EXPANDING"), broadcasts());
		// The current playlist is the same object after both cancelled requests.
		assertEquals(kept, Audio117213_PlaylistManager.getCurrentPlaylist());
	}

	@Test
	public void cancelBeforeExpandingIsReportedOnce() {
		Playlist kept = list(item("tone_d.wav", TrackType.ASSET));
		Audio117209_PlaylistManager.setCurrentPlaylist(kept);
		Audio117214_PlaylistManager.setCurrentPlaylist(kept);
		for (Class<? extends Service> type : Arrays.asList(Audio117209_PlaylistManager.class, Audio117214_PlaylistManager.class)) {
			// Cancel then expand on each of the other two managers must give exactly one
			// CANCELLED_EXPANDING each, two in all.
			host.service(type).onStartCommand(request(type, "CANCEL", null), 0, 1);
			host.deliver(request(type, "EXPAND", "p.json"));
		}
		assertEquals(Arrays.asList("ERROR:CANCELLED_EXPANDING", "ERROR:CANCELLED_EXPANDING"), broadcasts());
	}

	@Test
	public void interruptedLoadEndsInAnError() {
		Audio117213_PlaylistManager.setCurrentPlaylist(list(item("tone_d.wav", TrackType.ASSET)));
		host.deliver(manager("SAVE", "p.json"));
		// The worker thread is interrupted once the manager has stored LOADING, before it reads.
		SharedPreferences.OnSharedPreferenceChangeListener interrupt = (prefs, key) -> {
			if ("LOADING".equals(prefs.getString(key, null))) {
				Thread.currentThread().interrupt();
			}
		};
		for (Class<? extends Service> type : Arrays.asList(Audio117209_PlaylistManager.class,
				Audio117213_PlaylistManager.class, Audio117214_PlaylistManager.class)) {
			app.getSharedPreferences(name(type), 0).registerOnSharedPreferenceChangeListener(interrupt);
			host.deliver(request(type, "LOAD", "p.json"));
			// Clears the current thread's interrupt flag, which the listener may have set, so the
			// next manager's delivery does not begin interrupted.
			Thread.interrupted();
		}
		assertEquals(Arrays.asList("PLAYLIST_SAVED", "PLAYLIST_NOT_LOADED:ERROR_LOADING", "PLAYLIST_NOT_LOADED:ERROR_LOADING",
				"PLAYLIST_NOT_LOADED:ERROR_LOADING"), broadcasts());
		assertEquals(PlaylistStatus.ERROR_LOADING, Audio117214_PlaylistManager.readStatus(app));
	}

	@Test
	public void expandSavesAfterwardsAndReportsErrors() throws Exception {
		// Binding to port 0 lets the system pick a free port, read back into url below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A one-entry M3U: "Remote G" titles the relative g.mp3, and h.mp3 comes with an
			// absolute URL and no title line.
			byte[] body = "#EXTM3U\n#EXTINF:9,Remote G\ng.mp3\nhttp://127.0.0.1/h.mp3\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/lists/more.m3u";
		try {
			Audio117213_PlaylistManager.setCurrentPlaylist(list(item(url, TrackType.PLAYLIST)));
			host.deliver(expand("x.json"));
		} finally {
			// Stopped in finally so a failing expansion does not leave the server bound.
			server.stop(0);
		}
		assertEquals(Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
		Playlist expanded = Audio117213_PlaylistManager.getCurrentPlaylist();
		// The relative entry resolves against the list's folder, so ".../lists/more.m3u" gives
		// ".../lists/g.mp3"; the absolute URL stays as written, and the three resource tracks come
		// after both.
		assertEquals(Arrays.asList(url.replace("lists/more.m3u", "lists/g.mp3"), "http://127.0.0.1/h.mp3", "tone_d.wav",
				"tone_e.wav", "tone_f.wav"), Arrays.asList(expanded.getFiles()));
		assertEquals(Arrays.asList("file", "file", "asset", "asset", "asset"), Arrays.asList(expanded.getTrackTypes()));
		assertEquals("Remote G", expanded.getItem(0).getTitle());

		// A playlist file that cannot be read ends in ERROR_EXPANDING.
		Audio117213_PlaylistManager.setCurrentPlaylist(list(item("gone.m3u", TrackType.PLAYLIST)));
		host.deliver(expand("x.json"));
		// With no current playlist, SAVE reports ERROR_SAVING and EXPAND reports ERROR_EXPANDING.
		Audio117213_PlaylistManager.setCurrentPlaylist(null);
		host.deliver(manager("SAVE", "x.json"));
		host.deliver(expand("x.json"));
		assertEquals(Arrays.asList("ERROR:ERROR_EXPANDING", "ERROR:ERROR_SAVING", "ERROR:ERROR_EXPANDING"), broadcasts());
	}

	@Test
	public void playlistBoundsAndNextAndPreviousUnderRepeatAndShuffle() {
		Playlist p = list(item("a", TrackType.ASSET), item("b", TrackType.ASSET), item("c", TrackType.ASSET));
		// Indexes outside 0 to 2 return null.
		assertNull(p.getItem(-1));
		assertNull(p.getItem(3));
		// With no current track both ways choose the first; OFF stops at either end.
		assertTrue(p.previous());
		assertEquals(0, p.getCurrentIndex());
		// At index 0 with repeat OFF, previous stays put and returns false, as next does at index
		// 2 below.
		assertFalse(p.previous());
		p.setCurrentIndex(2);
		assertFalse(p.next(TrackAdvanceReason.COMPLETED));
		p.setRepeatMode(RepeatMode.ONE_TRACK);
		// ONE_TRACK replays index 2 when a track completes, but a MANUAL next at the end returns
		// false, so repeat-one only covers completion.
		assertTrue(p.next(TrackAdvanceReason.COMPLETED));
		assertEquals(2, p.getCurrentIndex());
		assertFalse(p.next(TrackAdvanceReason.MANUAL));
		p.setRepeatMode(RepeatMode.ALL_TRACKS);
		// ALL_TRACKS wraps next from 2 to 0, and previous from 0 back to 2.
		assertTrue(p.next(TrackAdvanceReason.MANUAL));
		assertEquals(0, p.getCurrentIndex());
		assertTrue(p.previous());
		assertEquals(2, p.getCurrentIndex());
		// Shuffled, every track plays once from the current one, then the order wraps.
		p.setPlayMode(PlayMode.SHUFFLE);
		java.util.Set<Integer> seen = new java.util.HashSet<>();
		// Three completions from index 2 visit three different indexes and come back to 2, so the
		// shuffle order starts at the current track and holds each track once.
		for (int i = 0; i < 3; i++) {
			seen.add(p.getCurrentIndex());
			p.next(TrackAdvanceReason.COMPLETED);
		}
		assertEquals(3, seen.size());
		assertEquals(2, p.getCurrentIndex());
		p.setRepeatMode(RepeatMode.OFF);
		// With repeat OFF the shuffle order's start is an end, so previous returns false and the
		// index stays 2.
		assertFalse(p.previous());
		assertEquals(2, p.getCurrentIndex());
	}
}
