/*
 * Derives the title from the context alone; the screen argument doesn't change the result.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.Activity;
import android.content.Context;

/**
 * Gives a screen the title for its action bar.
 */
class TitleProvider {

	/**
	 * The title of a screen of the given kind ("list" for the playlist screens): the activity's
	 * label from the manifest, or the app name when the context is no activity or has no label.
	 */
	String getTitle(Context context, String screen) {
		if (context instanceof Activity) {
			CharSequence title = ((Activity) context).getTitle();
			// An empty label counts as missing, so an activity with a blank title also gets the
			// app name.
			if (title != null && title.length() > 0) {
				return title.toString();
			}
		}
		return context.getString(R.string.app_name);
	}
}
