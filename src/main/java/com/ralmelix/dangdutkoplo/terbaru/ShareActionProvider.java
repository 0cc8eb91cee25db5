package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;
import android.content.Intent;

/**
 * The options menu's share action (android:actionProviderClass of the share item). It is
 * ActionBarSherlock's share provider under the two short names the screens call: the action view
 * lists the apps that take the share intent, most used first by the history file.
 */
public class ShareActionProvider extends com.actionbarsherlock.widget.ShareActionProvider {

	public ShareActionProvider(Context context) {
		super(context);
	}

	/** Sets the file, in the app's files, that records which apps were shared to. */
	public void a(String historyFileName) {
		setShareHistoryFileName(historyFileName);
	}

	/** Sets the intent that the chosen app receives. */
	public void a(Intent shareIntent) {
		setShareIntent(shareIntent);
	}
}
