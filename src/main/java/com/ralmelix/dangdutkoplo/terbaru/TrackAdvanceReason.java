/*
 * A plain enum with no fields or behaviour of its own.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Why a playlist moves on: MANUAL for next and previous, COMPLETED when a track ends, which is
 * the only case where ONE_TRACK repeats the same track.
 */
enum TrackAdvanceReason {
	MANUAL, COMPLETED
}
