/*
 * Checks sharing a track and setting it as the ringtone, notification sound or alarm sound from
 * Audio117209 and Audio117213, then checks SetRingtoneService alone. Screens open through
 * Robolectric with one host run. Context-menu picks are faked with a RoboMenuItem whose group
 * chooses the action and whose id chooses the row, and started services and activities are read
 * back from the shadows. deliver() hands a request to the service through the host and returns the
 * last broadcast; entries() reads MediaStore rows and their file bytes under a public folder, so a
 * copy can be compared with its source.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Share (options menu and context menu) and setting a track as ringtone, notification sound or
 * alarm sound, through the screens and SetRingtoneService.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndRingtoneTest {
	private static final String FOLDER_09 = "Audio117209/playlist_572867_495624_117209";
	private static final String FOLDER_13 = "Audio117213/playlist_572867_495624_117213";
	/**
	 * A local address with nothing serving it; the share and refusal tests use it only as text.
	 */
	private static final String SONG = "http://127.0.0.1:9/song.mp3";

	private final Application app = RuntimeEnvironment.getApplication();
	private final Host host = new Host(app);

	private <T extends Activity> T open(Class<T> type) {
		// Only one host run here, unlike PlaylistsTest's two; screensRefuseWhatCannotBeSet builds
		// Audio117213 without any run to see it before its playlist arrives.
		T activity = Robolectric.buildActivity(type).setup().get();
		host.run();
		return activity;
	}

	/** Picks a context menu entry as the screens add it: group = action, item id = row. */
	private static void contextItem(Activity activity, int group, int row) {
		// Groups 1 to 3 ask for ringtone, notification and alarm sound (the loop in
		// contextMenuSetsRingtoneNotificationAndAlarm maps them to those types), and group 4
		// shares.
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(group);
		activity.onContextItemSelected(item);
	}

	/** Saves a fresh Audio117213 playlist: a remote file with its tags, then a live stream. */
	private void saveAudio117213Playlist() throws Exception {
		// lastUpdated is now, so the screen finds the file fresh; the first track is a remote file
		// with artist, album and year, and the second is a stream.
		String json = "{'id':'" + FOLDER_13 + "','name':'" + FOLDER_13 + "','description':'','owner':'','creationDate':0,"
				+ "'modificationDate':0,'source':'AUTOMATIC','lastUpdated':" + System.currentTimeMillis()
				+ ",'tracks':[{'file':'" + SONG + "','title':'Song','description':'','type':'file',"
				+ "'artist':'Artist','album':'Album','year':'2001'},{'file':'http://127.0.0.1:9/live',"
				+ "'title':'Live','description':'','type':'stream','artist':'','album':'','year':''}]}";
		try (OutputStream out = app.openFileOutput("Audio117213_playlist.json", Context.MODE_PRIVATE)) {
			// Single quotes stand for JSON's double quotes and are swapped here, so no value in
			// the string may itself contain an apostrophe.
			out.write(json.replace('\'', '"').getBytes("UTF-8"));
		}
	}

	/** Delivers the intent to SetRingtoneService and returns the broadcast it sent. */
	private Intent deliver(Intent start) {
		host.deliver(start);
		// Drains the main looper so broadcasts queued there are recorded before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Fails with an index error if the service sent nothing; otherwise it returns the newest
		// broadcast, even from an earlier request.
		return sent.get(sent.size() - 1);
	}

	private Intent setSound(AudioItem item, String folder, int type) {
		return deliver(new Intent(app, SetRingtoneService.class).putExtra(SetRingtoneService.AUDIO_ITEM, item)
				.putExtra(SetRingtoneService.AUDIO_FOLDER, folder).putExtra(SetRingtoneService.RINGTONE_TYPE, type));
	}

	/** The MediaStore entries (file bytes, then the columns asked for) under a public folder. */
	private List<List<String>> entries(String folder, String... columns) throws Exception {
		List<List<String>> found = new ArrayList<>();
		// Only the primary external volume is searched, and only rows whose RELATIVE_PATH equals
		// the folder exactly, trailing slash included.
		Uri table = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
		try (Cursor row = app.getContentResolver().query(table, columns, MediaColumns.RELATIVE_PATH + "=?",
				new String[] { folder }, null)) {
			while (row.moveToNext()) {
				// columns[0] must be _ID, since its long value builds the entry's URI.
				Uri entry = ContentUris.withAppendedId(table, row.getLong(0));
				List<String> values = new ArrayList<>();
				try (InputStream in = app.getContentResolver().openInputStream(entry)) {
					// ISO-8859-1 maps every byte to one character, so binary audio compares
					// exactly with an asset read the same way.
					values.add(new String(in.readAllBytes(), "ISO-8859-1"));
				}
				// Index 0 was taken for the id and replaced by the bytes, so the remaining columns
				// start at 1.
				for (int i = 1; i < columns.length; i++) {
					values.add(row.getString(i));
				}
				found.add(values);
			}
		}
		return found;
	}

	@Test
	public void optionsMenuShareSendsTheCurrentTrack() throws Exception {
		Audio117209 screen = open(Audio117209.class);
		// With no current track, the shared text uses the app's name.
		shadowOf(screen).clickMenuItem(R.id.share); // no current track: the app's name
		assertEquals("Listening to Dangdut Koplo Terbaru",
				shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		screen.findViewById(R.id.next).performClick(); // nothing plays, so the list's cursor moves
		host.run();
		// Rebuilding the options menu lets the Share item's provider pick up the text for the new
		// current track.
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new MenuBuilder(screen));

		// The Share item's provider hands the share intent to the chooser of its history file.
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		// The chooser model is not public, so reflection opens get(Context, String) and getIntent
		// to read the intent the provider was given.
		Method get = model.getDeclaredMethod("get", Context.class, String.class);
		Method getIntent = model.getDeclaredMethod("getIntent");
		get.setAccessible(true);
		getIntent.setAccessible(true);
		Intent offered = (Intent) getIntent.invoke(get.invoke(null, screen, "share_history.xml"));
		assertEquals(Intent.ACTION_SEND, offered.getAction());
		assertEquals("text/plain", offered.getType());
		assertEquals("Listening to Tone A (440 Hz)", offered.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(screen).clickMenuItem(R.id.share);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Listening to Tone A (440 Hz)", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void contextMenuShareBuildsEachScreensText() throws Exception {
		// Audio117209 takes the service's matching playlist, whose track carries its tags.
		AudioItem tagged = new AudioItem("tone_a.wav", "Tone A", "", TrackType.ASSET, "Artist", "Album", "2001");
		// The playlist's id equals Audio117209's folder, so the screen takes this service playlist
		// and its tagged track rather than its own.
		host.service(AudioService.class).setPlaylist(new Playlist(FOLDER_09, FOLDER_09, "", "",
				new Date(), new Date(), PlaylistSource.AUTOMATIC, Arrays.asList(tagged)));
		Audio117209 fixed = open(Audio117209.class);
		contextItem(fixed, 4, 0);
		Intent sent = shadowOf(fixed).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		// Audio117209 orders the tags album, artist, year.
		assertEquals("Listening to Tone A (Album, Artist, 2001)", sent.getStringExtra(Intent.EXTRA_TEXT));

		// Audio117213 puts the artist first, and a remote track adds its URI.
		saveAudio117213Playlist();
		Audio117213 saved = open(Audio117213.class);
		contextItem(saved, 4, 0);
		// Audio117213 orders them artist, album, year, and appends the URI because the track is
		// remote.
		assertEquals("Listening to Song (Artist, Album, 2001) " + SONG,
				shadowOf(saved).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void contextMenuSetsRingtoneNotificationAndAlarm() throws Exception {
		// Without mounted external storage the screens refuse, as screensRefuseWhatCannotBeSet
		// shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Audio117209 screen = open(Audio117209.class);
		String tone = new String(app.getAssets().open(FOLDER_09 + "/tone_b.wav").readAllBytes(), "ISO-8859-1");
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] folders = { "Ringtones/", "Notifications/", "Alarms/" };
		String[] kinds = { AudioColumns.IS_RINGTONE, AudioColumns.IS_NOTIFICATION, AudioColumns.IS_ALARM };
		for (int group = 1; group <= 3; group++) {
			// Row 1 is tone_b.wav; the started request carries the item, the screen's folder and
			// the type for this group.
			contextItem(screen, group, 1);
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals("tone_b.wav", start.<AudioItem>getParcelableExtra(SetRingtoneService.AUDIO_ITEM).getUri());
			assertEquals(FOLDER_09, start.getStringExtra(SetRingtoneService.AUDIO_FOLDER));
			int type = types[group - 1];
			assertEquals(type, start.getIntExtra(SetRingtoneService.RINGTONE_TYPE, -1));

			Intent done = deliver(start);
			assertEquals(SetRingtoneService.RINGTONE_SET, done.getAction());
			assertEquals(type, done.getIntExtra(SetRingtoneService.RINGTONE_TYPE, -1));
			Uri entry = Uri.parse(done.getStringExtra(SetRingtoneService.RINGTONE_URI));
			// The new MediaStore entry becomes the default sound for that type.
			assertEquals(entry, RingtoneManager.getActualDefaultRingtoneUri(app, type));
			// Exactly one entry per folder, holding the asset's bytes, its file name as display
			// name, the track title and the type's flag set to "1".
			assertEquals(Arrays.asList(Arrays.asList(tone, "tone_b.wav", "Tone B (523 Hz)", "1")),
					entries(folders[group - 1], BaseColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.TITLE, kinds[group - 1]));
		}
	}

	@Test
	public void serviceCopiesRemoteOrCachedFilesAndReportsFailures() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int[] requests = { 0 };
		// A context bound to "/song.mp3" matches that path only, so a request for /gone.mp3 gets
		// 404.
		server.createContext("/song.mp3", exchange -> { // any other path answers 404
			requests[0]++;
			// 12 is the byte length of "remote bytes".
			exchange.sendResponseHeaders(200, 12);
			exchange.getResponseBody().write("remote bytes".getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3";
		String gone = url.replace("song", "gone");
		Intent error;
		try {
			AudioItem remote = new AudioItem(url, "Song", "", TrackType.FILE);
			setSound(remote, FOLDER_13, RingtoneManager.TYPE_NOTIFICATION);
			// A remote file is downloaded into Notifications/ with type audio/mpeg.
			assertEquals(Arrays.asList(Arrays.asList("remote bytes", "audio/mpeg")),
					entries("Notifications/", BaseColumns._ID, MediaColumns.MIME_TYPE));

			// Once the audio cache holds the file, its copy replaces the entry; the server is not asked.
			File cached = new File(AudioCacheMap.getCacheFile(app, url));
			cached.getParentFile().mkdirs();
			Files.write(cached.toPath(), "cached bytes".getBytes("UTF-8"));
			Intent done = setSound(remote, FOLDER_13, RingtoneManager.TYPE_NOTIFICATION);
			assertEquals(SetRingtoneService.RINGTONE_SET, done.getAction());
			// Still one entry in Notifications/, now with the cached bytes, and the request count
			// stays at 1.
			assertEquals(Arrays.asList(Arrays.asList("cached bytes")), entries("Notifications/", BaseColumns._ID));
			assertEquals(1, requests[0]);

			// Taken inside try so the server still answers with 404, and checked after it stops.
			error = setSound(new AudioItem(gone, "Gone", "", TrackType.FILE), FOLDER_13, RingtoneManager.TYPE_ALARM);
		} finally {
			server.stop(0);
		}
		assertEquals(SetRingtoneService.ERROR, error.getAction());
		assertEquals("HTTP 404 for " + gone, error.getStringExtra(SetRingtoneService.ERROR_MESSAGE));
		assertEquals(RingtoneManager.TYPE_ALARM, error.getIntExtra(SetRingtoneService.RINGTONE_TYPE, -1));
		// A missing asset fails with its file name in the message; no alarm entry is made and no
		// default alarm is set.
		error = setSound(new AudioItem("missing.wav", "Missing", "", TrackType.ASSET), FOLDER_09, RingtoneManager.TYPE_ALARM);
		assertTrue(error.getStringExtra(SetRingtoneService.ERROR_MESSAGE).contains("missing.wav"));
		assertEquals(0, entries("Alarms/", BaseColumns._ID).size());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void screensRefuseWhatCannotBeSet() throws Exception {
		// Audio117209: no external storage; then, without telephony, no ringtone (other sounds go on).
		Audio117209 fixed = open(Audio117209.class);
		// Storage is not mounted yet, so the notification request is refused with a toast.
		contextItem(fixed, 2, 0);
		assertEquals("Unable to set the notification sound: no external storage", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With no phone type, ringtone requests are refused and no service starts, but a
		// notification request still starts the service.
		shadowOf((TelephonyManager) fixed.getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		contextItem(fixed, 1, 0);
		assertEquals("This device cannot make calls, so it has no ringtone", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		contextItem(fixed, 2, 0);
		assertEquals(RingtoneManager.TYPE_NOTIFICATION,
				shadowOf(app).getNextStartedService().getIntExtra(SetRingtoneService.RINGTONE_TYPE, -1));

		// Audio117213 before its playlist arrives, then a live stream and a row past the end.
		saveAudio117213Playlist();
		Audio117213 saved = Robolectric.buildActivity(Audio117213.class).setup().get();
		// Before any host run, Audio117213 has no playlist to read the row from.
		contextItem(saved, 3, 0);
		assertEquals("There is no playlist", ShadowToast.getTextOfLatestToast());
		host.run();
		// Row 1 is the live stream, which cannot become an alarm sound.
		contextItem(saved, 3, 1);
		assertEquals("A live stream cannot be set as the alarm sound", ShadowToast.getTextOfLatestToast());
		// Row 5 lies past the two saved tracks, for the alarm as for sharing.
		contextItem(saved, 3, 5);
		assertEquals("Could not get the selected item", ShadowToast.getTextOfLatestToast());
		contextItem(saved, 4, 5);
		assertEquals("Could not get the selected item", ShadowToast.getTextOfLatestToast());
		// None of the refused picks started a service or an activity.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(saved).getNextStartedActivity());
	}
}
