/*
 * Gathers the action bar set-up that the playlist screens share, as static helpers on a class that
 * can't be instantiated. A screen reads its manifest theme once with getThemeStyle, then passes
 * that id to applyStyle, or to applyStyleToBar when only the bar is at hand. Both build a fresh
 * theme from the id and copy the background of the theme's action bar style onto the bar.
 * configure sets the title and the up mark, and handleMenuItem takes the shared About item before
 * a screen's own menu cases.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up shared by the playlist screens: the theme a screen runs with, its title, the
 * bar's background from that theme, the app name, and the options items every screen handles
 * (About).
 */
final class ActionBarHelper {
	/** Dialog id of the About dialog in both screens. */
	private static final int ABOUT_DIALOG = 0;

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ActionBarHelper() {
	}

	/**
	 * The theme resource of the activity as the manifest declares it (the application's theme when
	 * the activity names none), 0 when it can't be read.
	 */
	static int getThemeStyle(Activity activity) {
		try {
			return activity.getPackageManager()
					.getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The app's name as the launcher shows it. The theme does not change it; the screens pass
	 * theirs along with the context.
	 */
	static String getAppName(Context context, int themeStyle) {
		// The label comes from the application entry, not the activity, so every screen gets the
		// same name; loadLabel gives a CharSequence, hence toString.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Sets the bar's title and whether its home icon shows the "up" mark.
	 */
	static void configure(ActionBar actionBar, boolean homeAsUp, String title) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setTitle(title);
	}

	/**
	 * Gives the bar the background that the theme's action bar style names. A theme of 0 or
	 * without that style leaves the bar as it is.
	 */
	static void applyStyle(Context context, ActionBar actionBar, int themeStyle) {
		if (themeStyle == 0) {
			return;
		}
		// A new theme object is built instead of using the context's own theme, so applying the
		// style here leaves the context's theme untouched.
		Resources.Theme theme = context.getResources().newTheme();
		// force true lets the style's values overwrite any value already present in the new theme.
		theme.applyStyle(themeStyle, true);
		TypedValue barStyle = new TypedValue();
		// With resolveRefs true the lookup follows references down to the style resource id in
		// barStyle.resourceId; false means the theme names no action bar style, and the bar is
		// left alone.
		if (theme.resolveAttribute(R.attr.actionBarStyle, barStyle, true)) {
			// Only the background attribute is requested, so index 0 of the typed array is that
			// attribute.
			TypedArray values = theme.obtainStyledAttributes(barStyle.resourceId,
					new int[] { R.attr.background });
			Drawable background = values.getDrawable(0);
			// The typed array is recycled as soon as the drawable is read; the drawable is still
			// used after that.
			values.recycle();
			// A style with no background gives null, and the bar keeps its current background.
			if (background != null) {
				actionBar.setBackgroundDrawable(background);
			}
		}
	}

	/**
	 * applyStyle through the bar's own context, for onStart where only the bar is at hand.
	 */
	static void applyStyleToBar(ActionBar actionBar, int themeStyle) {
		if (actionBar != null) {
			// A null bar is skipped; getThemedContext supplies the context the bar's resources
			// resolve against.
			applyStyle(actionBar.getThemedContext(), actionBar, themeStyle);
		}
	}

	/**
	 * Handles the options items common to all screens: About opens the About dialog. Returns
	 * false for any other item.
	 */
	@SuppressWarnings("deprecation")
	static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.about) {
			// The deprecated managed-dialog call, hence the annotation; the dialog for this id
			// comes from the activity's managed-dialog callbacks.
			activity.showDialog(ABOUT_DIALOG);
			return true;
		}
		// false lets the calling screen go on to handle the item itself.
		return false;
	}
}
