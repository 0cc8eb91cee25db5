/*
 * Names each stage and outcome of loading, expanding and saving a playlist, plus freshness and
 * not-found results.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * A playlist manager's status, stored by name in its preferences and sent in its broadcasts.
 */
enum PlaylistStatus {
	UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING, EXPANDING, EXPANDED,
	ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
