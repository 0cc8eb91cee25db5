package com.ralmelix.dangdutkoplo.terbaru;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks the screen's current time while playback is paused: the blink task (Audio117209_BlinkIndicator,
 * Audio117213_BlinkIndicator) runs every half second on the main thread until blinking stops. The caller
 * makes the view visible again after stopping. Audio117209 calls startBlinking and stopBlinking;
 * Audio117213 calls stop where playback pauses and start where it plays or stops, so stop starts
 * the blinking and start ends it.
 */
final class TimeBlinker {
	private static final long BLINK_INTERVAL = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable blinkTask;
	private final Runnable repeater = new Runnable() {
		public void run() {
			blinkTask.run();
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

	/** Audio117213's name for stopBlinking: playback runs (or has stopped), so the time stays. */
	void start() {
		stopBlinking();
	}

	/** Audio117213's name for startBlinking: playback has paused. */
	void stop() {
		startBlinking();
	}
}
