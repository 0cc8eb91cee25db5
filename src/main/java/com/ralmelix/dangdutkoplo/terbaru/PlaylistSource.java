/*
 * Declares the one playlist source, which PlaylistStore saves by name.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Where a playlist comes from; the screens build theirs from resources.
 */
enum PlaylistSource {
	AUTOMATIC
}
