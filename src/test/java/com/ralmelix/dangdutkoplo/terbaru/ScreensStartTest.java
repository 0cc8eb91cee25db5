/*
 * Opens each launcher screen under Robolectric with a fresh Host, runs the host twice after setup,
 * and reads the list adapter the screen set. Audio117209 lists its three bundled tracks starting
 * with Tone A; Audio117213 lists three expanded tracks starting with Tone D.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each launcher screen opens as the host starts it and lists its tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {
	private ListAdapter start(Class<? extends Activity> type) {
		Host host = new Host(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(type).setup().get();
		host.run();
		host.run();
		// The cast holds only for screens built on SherlockListActivity, as both launcher screens
		// are.
		ListAdapter adapter = ((com.actionbarsherlock.app.SherlockListActivity) activity).getListAdapter();
		assertNotNull(adapter);
		return adapter;
	}

	@Test
	public void fixedScreenListsItsBundledTracks() {
		ListAdapter adapter = start(Audio117209.class);
		assertEquals(3, adapter.getCount());
		assertEquals("Tone A (440 Hz)", ((AudioItem) adapter.getItem(0)).getTitle());
	}

	@Test
	public void expandableScreenListsTheExpandedTracks() {
		ListAdapter adapter = start(Audio117213.class);
		assertEquals(3, adapter.getCount());
		assertEquals("Tone D (392 Hz)", ((AudioItem) adapter.getItem(0)).getTitle());
	}
}
