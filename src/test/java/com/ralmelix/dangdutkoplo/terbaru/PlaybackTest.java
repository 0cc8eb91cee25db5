/*
 * Each test opens screen activities, acts on their views and menu, and then moves the main
 * looper's clock forward with pass, so timers, progress updates and track endings fire. Every
 * action is followed by Host.run, so started intents reach AudioService and its broadcasts reach
 * the screens before any view is read. service is the single AudioService that Host hands out, so
 * the tests check the player's state, index and position alongside what the screens show.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Playback through the screens' music controls and the player service (AudioService): every
 * bundled tone lasts three seconds, as the host's media information says.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private static final int TRACK_MS = 3000;
	private Host host;
	private AudioService service;
	/**
	 * One MediaInfo serves every source, so an error scheduled on it applies to every track.
	 */
	private final MediaInfo media = new MediaInfo(TRACK_MS, 0);

	@Before
	public void setUp() {
		// Installed before Host exists, so every media player the service prepares gets this
		// length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> media);
		host = new Host(RuntimeEnvironment.getApplication());
		service = host.service(AudioService.class);
	}

	private <T extends ListActivity> T open(Class<T> type) {
		return started(Robolectric.buildActivity(type).setup());
	}

	private <T extends ListActivity> T started(ActivityController<T> controller) {
		// A second pass picks up starts that were queued after the first one ended.
		host.run();
		host.run();
		return controller.get();
	}

	private void click(ListActivity screen, int id) {
		screen.findViewById(id).performClick();
		host.run();
	}

	private void stop(ListActivity screen) {
		shadowOf(screen).clickMenuItem(R.id.stop);
		host.run();
	}

	private void tapRow(ListActivity screen, int row) {
		// A null view goes straight to the list's item-click handling, with the row as both
		// position and id.
		screen.getListView().performItemClick(null, row, row);
		host.run();
	}

	private void pass(long millis) {
		// idleFor moves the clock forward and runs every main-looper task due in that time, such
		// as progress updates and blinks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		host.run();
	}

	private static String text(ListActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shown(ListActivity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The row that shows the current-track indicator, or -1. */
	private static int indicated(ListActivity screen) {
		// Keeps the last visible row; an empty list or no visible icon leaves -1.
		int found = -1;
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			// A freshly made row view reflects the adapter's current state rather than what was
			// last drawn.
			View row = screen.getListAdapter().getView(i, null, screen.getListView());
			if (row.findViewById(android.R.id.icon).getVisibility() == View.VISIBLE) {
				found = i;
			}
		}
		return found;
	}

	private int serviceIndex() {
		return service.getPlaylist().getCurrentIndex();
	}

	@Test
	public void rowTapPlaysTheTrackAndTheControlsFollow() {
		Audio117209 screen = open(Audio117209.class);
		assertEquals("No track", text(screen, R.id.track_title));
		tapRow(screen, 1);
		assertEquals(PlaybackState.Playing, service.getState());
		assertEquals("Tone B (523 Hz)", text(screen, R.id.track_title));
		assertTrue(shown(screen, R.id.pause));
		assertFalse(shown(screen, R.id.play));
		assertEquals(1, indicated(screen));

		pass(1000);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		assertEquals("0:01", text(screen, R.id.time_current));
		assertEquals("0:03", text(screen, R.id.time_total));
		// Only a lower bound, since the bar holds whatever the last update in that second wrote.
		assertTrue(bar.getProgress() >= 1000);

		// fromUser is true, as for a user's drag, and the service then seeks to 2500 ms.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2500, true);
		host.run();
		assertEquals(2500, service.getPosition());
		// 2500 ms shows as 0:02 because the seconds are truncated.
		assertEquals("0:02", text(screen, R.id.time_current));
	}

	@Test
	public void playPauseAndStopOnBothScreensWithTheTimeBlinkingWhilePaused() {
		for (Class<? extends ListActivity> type : Arrays.asList(Audio117209.class, Audio117213.class)) {
			ListActivity screen = open(type);
			click(screen, R.id.play);
			assertEquals(PlaybackState.Playing, service.getState());
			assertEquals(0, indicated(screen));
			// The 1200 ms of play give a non-zero position to compare after resuming.
			pass(1200);

			click(screen, R.id.pause);
			assertEquals(PlaybackState.Paused, service.getState());
			assertTrue(shown(screen, R.id.play));
			assertFalse(shown(screen, R.id.pause));
			int position = service.getPosition();
			View time = screen.findViewById(R.id.time_current);
			// The blink toggles every 500 ms, so the visibility after one step must differ from
			// the one after the next.
			pass(500);
			int blink = time.getVisibility();
			pass(500);
			assertNotEquals(type.getSimpleName(), blink, time.getVisibility());

			click(screen, R.id.play);
			assertEquals(PlaybackState.Playing, service.getState());
			// Within 50 ms of where it paused: resuming keeps the position.
			assertEquals(position, service.getPosition(), 50);
			pass(500);
			// Resuming stops the blink, and the time stays shown over the next two intervals.
			assertEquals(View.VISIBLE, time.getVisibility());
			pass(500);
			assertEquals(View.VISIBLE, time.getVisibility());
			assertTrue(shown(screen, R.id.pause));

			stop(screen);
			assertEquals(PlaybackState.Stopped, service.getState());
			assertEquals("", text(screen, R.id.track_title));
			assertEquals("0:00", text(screen, R.id.time_current));
			assertTrue(shown(screen, R.id.play));
		}
	}

	@Test
	public void previousAndNextGoThroughTheServiceAndStopAtTheListsEnds() {
		Audio117209 screen = open(Audio117209.class);
		tapRow(screen, 0);
		// Previous on the first row stays at 0 while repeat is off.
		click(screen, R.id.prev);
		assertEquals(0, serviceIndex());
		click(screen, R.id.next);
		click(screen, R.id.next);
		assertEquals(2, indicated(screen));
		assertEquals("Tone C (659 Hz)", text(screen, R.id.track_title));
		// With repeat off, next on the last row doesn't wrap, and playback goes on.
		click(screen, R.id.next);
		assertEquals(2, serviceIndex());
		assertEquals(PlaybackState.Playing, service.getState());

		click(screen, R.id.indicator_repeat_box);
		// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS, so two clicks reach ALL_TRACKS.
		click(screen, R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
		click(screen, R.id.next);
		// ALL_TRACKS wraps both ways: next from 2 gives 0, and previous from 0 gives 2.
		assertEquals(0, serviceIndex());
		click(screen, R.id.prev);
		assertEquals(2, serviceIndex());
		assertEquals("Tone C (659 Hz)", service.getNowPlayingText());

		// Stopped, next only moves the cursor.
		stop(screen);
		click(screen, R.id.next);
		assertEquals(PlaybackState.Stopped, service.getState());
		// Still in ALL_TRACKS, next from row 2 wraps the screen's cursor to 0 without starting
		// playback.
		assertEquals(0, indicated(screen));
	}

	@Test
	public void endOfTrackMovesOnByRepeatAndPlayMode() {
		Audio117209 screen = open(Audio117209.class);
		tapRow(screen, 1);
		// The extra 100 ms gets past the end of row 1, so the service moves on to row 2 by itself.
		pass(TRACK_MS + 100);
		assertEquals(2, serviceIndex());
		assertEquals("Tone C (659 Hz)", text(screen, R.id.track_title));
		// With repeat off, the end of the last track stops the service.
		pass(TRACK_MS);
		assertEquals(PlaybackState.Stopped, service.getState());

		click(screen, R.id.indicator_repeat_box); // ONE_TRACK
		click(screen, R.id.play);
		pass(TRACK_MS + 100);
		assertEquals(2, serviceIndex());
		assertEquals(PlaybackState.Playing, service.getState());
		click(screen, R.id.indicator_repeat_box); // ALL_TRACKS
		// Switched to ALL_TRACKS during row 2, the end of that track wraps to row 0.
		pass(TRACK_MS);
		assertEquals(0, serviceIndex());

		click(screen, R.id.indicator_repeat_box); // OFF
		click(screen, R.id.indicator_shuffle_box);
		Set<Integer> played = new HashSet<>();
		// Shuffle with repeat off plays each of the three rows once and then stops; the set shows
		// that no row came twice.
		for (int i = 0; i < 3; i++) {
			assertEquals(PlaybackState.Playing, service.getState());
			played.add(serviceIndex());
			assertEquals(serviceIndex(), indicated(screen));
			pass(TRACK_MS);
		}
		assertEquals(3, played.size());
		assertEquals(PlaybackState.Stopped, service.getState());
	}

	@Test
	public void aScreenWhoseListTheServiceDoesNotPlayIgnoresItAndMovesItsOwnCursor() {
		Audio117213 other = open(Audio117213.class);
		tapRow(other, 0);
		Audio117209 screen = open(Audio117209.class);
		assertEquals("No track", text(screen, R.id.track_title));
		assertFalse(screen.findViewById(R.id.seekbar).isEnabled());

		// Next on a screen whose list isn't playing moves only that screen's cursor, while the
		// service stays on the other list.
		click(screen, R.id.next);
		click(screen, R.id.next);
		assertEquals(1, indicated(screen));
		assertEquals(0, serviceIndex());
		assertEquals("Tone D (392 Hz)", service.getNowPlayingText());

		boolean playShown = shown(screen, R.id.play);
		click(other, R.id.pause);
		assertEquals(PlaybackState.Paused, service.getState());
		assertTrue(shown(other, R.id.play));
		// A pause on the other list leaves this screen's controls and title alone.
		assertEquals(playShown, shown(screen, R.id.play));
		assertEquals("No track", text(screen, R.id.track_title));
		assertEquals(1, indicated(screen));
	}

	@Test
	public void aScreenThatComesBackCatchesUpWithTheService() {
		for (Class<? extends ListActivity> type : Arrays.asList(Audio117209.class, Audio117213.class)) {
			ActivityController<? extends ListActivity> controller = Robolectric.buildActivity(type).setup();
			ListActivity screen = started(controller);
			tapRow(screen, 0);
			// While the screen is stopped, the track change caused by the next pass happens
			// without it.
			controller.pause().stop();
			// Row 0 ends, so the service is on row 1 when the screen resumes.
			pass(TRACK_MS + 100);
			controller.start().resume();
			host.run();
			assertEquals(type.getSimpleName(), service.getNowPlayingText(), text(screen, R.id.track_title));
			assertEquals(1, indicated(screen));
			assertTrue(shown(screen, R.id.pause));
			stop(screen);
		}
	}

	/** Refresh hands the service a new instance of its list (syncServicePlaylist). */
	@Test
	public void aPlaylistLoadedAgainKeepsThePlayingTrack() {
		Audio117213 screen = open(Audio117213.class);
		tapRow(screen, 1);
		shadowOf(screen).clickMenuItem(R.id.refresh);
		host.run();
		host.run();
		assertEquals(1, indicated(screen));
		assertEquals(PlaybackState.Playing, service.getState());
		// The reloaded list keeps the order, so the end of row 1 still leads to row 2.
		pass(TRACK_MS + 100);
		assertEquals(2, indicated(screen));
		assertEquals(text(screen, R.id.track_title), service.getNowPlayingText());
	}

	@Test
	public void aTrackThatFailsStopsWithItsError() {
		// Set before opening, so the first prepared track fails 500 ms in, which the 600 ms of
		// play reach.
		media.scheduleErrorAtOffset(500, 1, 0);
		Audio117209 screen = open(Audio117209.class);
		tapRow(screen, 0);
		pass(600);
		assertEquals(PlaybackState.Stopped, service.getState());
		assertEquals("Unable to play Tone A (440 Hz)", text(screen, R.id.track_title));
		assertTrue(shown(screen, R.id.play));
	}

	@Test
	public void aStreamPlaysByItsUrlAndATrackThatCannotOpenIsAnError() throws Exception {
		String live = "http://127.0.0.1:9/live", gone = "http://127.0.0.1:9/gone.mp3";
		List<DataSource> opened = new ArrayList<>();
		// Records every data source the player opens, to check which URL the stream used.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			opened.add(source);
			return media;
		});
		// Opening this URL throws an IOException, so playing it fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException());
		// The playlist is set on the service directly, with no screen involved.
		service.setPlaylist(new Playlist("id", "name", "", "", null, null, PlaylistSource.AUTOMATIC,
				Arrays.asList(new AudioItem(live, "Live", "", TrackType.STREAM),
						new AudioItem(gone, "Gone", "", TrackType.FILE))));
		Application app = RuntimeEnvironment.getApplication();
		host.deliver(new Intent(service.getPlayAction(), null, app, AudioService.class));
		host.run();
		// Only the live URL was opened, as given.
		assertEquals(Arrays.asList(DataSource.toDataSource(live)), opened);
		assertTrue(service.isStreaming());
		assertEquals(PlaybackState.Playing, service.getState());

		host.deliver(new Intent(service.getNextAction(), null, app, AudioService.class));
		host.run();
		assertEquals(PlaybackState.Stopped, service.getState());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast is the error for the track that could not open.
		Intent error = sent.get(sent.size() - 1);
		assertEquals(AudioService.BROADCAST_ERROR, error.getAction());
		assertEquals("Unable to play Gone", error.getStringExtra(AudioService.EXTRA_ERROR_MESSAGE));
	}
}
