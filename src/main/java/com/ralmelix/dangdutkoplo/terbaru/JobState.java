/*
 * Plain enum with no fields; ordinals follow the declared order.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * The life of a background job such as a playlist load, save or expansion.
 */
enum JobState {
	PENDING, RUNNING, FINISHED, CANCELLED
}
