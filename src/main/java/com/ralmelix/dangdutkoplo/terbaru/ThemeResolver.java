package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;

/**
 * Audio117213's name for TitleProvider.
 */
class ThemeResolver extends TitleProvider {

	/** Same as getTitle. */
	String resolve(Context context, String screen) {
		return getTitle(context, screen);
	}
}
