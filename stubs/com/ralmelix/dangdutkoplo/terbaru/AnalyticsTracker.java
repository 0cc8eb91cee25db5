/*
 * Stand-in for the analytics service, which is not rebuilt here. It has only the calls the
 * screens make, and each does nothing, so nothing is tracked.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.Activity;

/**
 * Stand-in for the screens' analytics tracker: starting it has no effect.
 */
final class AnalyticsTracker {
	private AnalyticsTracker() {
	}

	static void init(Activity activity) {
	}
}
