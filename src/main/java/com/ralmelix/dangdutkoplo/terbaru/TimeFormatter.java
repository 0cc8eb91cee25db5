/*
 * A stateless helper: a private constructor and one static method.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import java.util.Locale;

/**
 * Formats the player's positions and durations for the time views.
 */
final class TimeFormatter {
	private TimeFormatter() {
	}

	/**
	 * Milliseconds as "m:ss", e.g. 65000 gives "1:05"; minutes go past 59 ("75:00").
	 */
	static String format(int millis) {
		// Integer division drops the part below a second, so 59999 ms shows as "0:59", not "1:00".
		int seconds = millis / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
