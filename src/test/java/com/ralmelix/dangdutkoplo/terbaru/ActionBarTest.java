/*
 * Robolectric tests that build each screen activity, let Host deliver the service intents the
 * screen starts, and then inspect menus, dialogs, titles and views. open runs the activity through
 * setup and one Host.run, so service starts made while opening are handled before any assertion.
 * The time test calls TimeFormatter directly and needs no activity.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The action bar, the About dialog, the Stop and Go to current track options items, and the rules
 * for the time and colour texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {
	/**
	 * JUnit makes a new test object for each test, so each test gets a fresh Host whose
	 * constructor has already bound the app's services.
	 */
	private final Host host = new Host(RuntimeEnvironment.getApplication());

	private <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		host.run();
		return activity;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsTheAppsTexts() {
		Audio117213 screen = open(Audio117213.class);
		shadowOf(screen).clickMenuItem(R.id.about);
		// Returns the last dialog shown, so the About item must open its dialog before
		// clickMenuItem returns.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("About Dangdut Koplo Terbaru", shadowOf(dialog).getTitle().toString());
		View about = shadowOf(dialog).getView();
		assertEquals("Version 1.0", text(about, R.id.app_version));
		assertEquals("Developed by Sample Studio", text(about, R.id.app_developer));
		assertEquals(View.VISIBLE, about.findViewById(R.id.app_developer).getVisibility());
		assertEquals("Build 4.6.2/336", text(about, R.id.build_version));
		assertEquals("Copyright © 2016", text(about, R.id.copyright));
		assertEquals(View.VISIBLE, about.findViewById(R.id.about_separator).getVisibility());
		// These views exist in the About layout but must stay GONE in this app.
		for (int hidden : new int[] { R.id.about_andromo, R.id.andromo_logo, R.id.andromo_banner,
				R.id.custom_text, R.id.analytics_notice }) {
			assertEquals(View.GONE, about.findViewById(hidden).getVisibility());
		}
	}

	@Test
	public void goToCurrentTrackSaysNoTrackIsPlaying() {
		Audio117209 screen = open(Audio117209.class);
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(screen).clickMenuItem(R.id.goto_current_track));
		assertEquals("No track is playing", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachScreenShowsItsTitleAndBackground() {
		int[] backgrounds = { R.drawable.audio117209_background_image, R.drawable.audio117213_background_image };
		Class<?>[] screens = { Audio117209.class, Audio117213.class };
		for (int i = 0; i < screens.length; i++) {
			// asSubclass checks that the class is an Activity, so open's type bound holds; the
			// cast gives access to the support action bar.
			SherlockListActivity screen = (SherlockListActivity) open(screens[i].asSubclass(Activity.class));
			assertEquals("Dangdut Koplo Terbaru", screen.getSupportActionBar().getTitle().toString());
			ImageView background = (ImageView) screen.findViewById(R.id.background_image);
			// getCreatedFromResId tells which drawable resource the image view's drawable was
			// loaded from.
			assertEquals(backgrounds[i], shadowOf(background.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void timesAreMinutesAndSeconds() {
		assertEquals("0:00", TimeFormatter.format(0));
		assertEquals("0:59", TimeFormatter.format(59999));
		assertEquals("1:05", TimeFormatter.format(65000));
		// 4500000 ms is 4500 s, which is 75 whole minutes and 0 seconds.
		assertEquals("75:00", TimeFormatter.format(4500000));
	}

	@Test
	public void trackTitleIsLightGrey() {
		Audio117209 screen = open(Audio117209.class);
		assertEquals(0xFFBEBEBE, ((TextView) screen.findViewById(R.id.track_title)).getCurrentTextColor());
	}
}
