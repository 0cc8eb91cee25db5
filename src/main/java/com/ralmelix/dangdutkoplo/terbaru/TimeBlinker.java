/*
 * Keeps one self-reposting Runnable on a main-looper Handler: each run calls the blink task and
 * then posts itself again. Because every start removes the repeater before posting, only one chain
 * is ever queued.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks the screen's current time while playback is paused: the blink task
 * (Audio117209_BlinkIndicator, Audio117213_BlinkIndicator) runs every half second on the main
 * thread until blinking stops. The caller makes the view visible again after stopping.
 */
final class TimeBlinker {
	private static final long BLINK_INTERVAL = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable blinkTask;
	private final Runnable repeater = new Runnable() {
		public void run() {
			blinkTask.run();
			// Reposting after the task runs gives toggles about 500, 1000 and 1500 ms after
			// startBlinking.
			handler.postDelayed(this, BLINK_INTERVAL);
		}
	};

	TimeBlinker(Runnable blinkTask) {
		this.blinkTask = blinkTask;
	}

	/** Starts blinking, or starts it over; the first toggle comes after one interval. */
	void startBlinking() {
		handler.removeCallbacks(repeater);
		handler.postDelayed(repeater, BLINK_INTERVAL);
	}

	void stopBlinking() {
		handler.removeCallbacks(repeater);
	}
}
