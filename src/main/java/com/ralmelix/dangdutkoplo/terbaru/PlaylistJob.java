/*
 * Tracks a job's progress in a volatile state field so that one thread can cancel while another
 * works: start() moves it from PENDING to RUNNING, finish() to FINISHED, and readLines checks for
 * a cancel or an interrupt between lines. The interrupted flag records that a read stopped for an
 * interrupt rather than a cancel.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * What PlaylistExpander and PlaylistStore share: the state of their job, which a manager may set
 * to CANCELLED from another thread, and reading a text stream line by line until the job is
 * cancelled or its thread interrupted.
 */
abstract class PlaylistJob {
	volatile JobState state = JobState.PENDING;
	private volatile boolean interrupted;

	boolean isPending() {
		return state == JobState.PENDING;
	}

	boolean isRunning() {
		return state == JobState.RUNNING;
	}

	boolean isCancelled() {
		return state == JobState.CANCELLED;
	}

	/** True when the last read stopped because its thread was interrupted. */
	boolean isInterrupted() {
		return interrupted;
	}

	/** Marks the job running; false when it was cancelled before it started. */
	final boolean start() {
		if (state == JobState.CANCELLED) {
			return false;
		}
		state = JobState.RUNNING;
		return true;
	}

	/** Marks the job finished unless it was cancelled meanwhile. */
	final void finish() {
		// A cancel that arrives during the job stays visible to callers afterwards.
		if (state != JobState.CANCELLED) {
			state = JobState.FINISHED;
		}
	}

	/**
	 * Reads the stream's lines (UTF-8) and closes it.
	 *
	 * @return the lines, or null when the job was cancelled or its thread interrupted first
	 */
	final List<String> readLines(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Checked after each line is read, so a cancel takes effect within one line and
				// the line just read is dropped.
				if (state == JobState.CANCELLED) {
					return null;
				}
				if (Thread.currentThread().isInterrupted()) {
					// The thread's interrupt status is only read, not cleared, so the thread stays
					// interrupted.
					interrupted = true;
					return null;
				}
				lines.add(line);
			}
		} finally {
			// Closed on every path, including the early null returns.
			in.close();
		}
		return lines;
	}
}
