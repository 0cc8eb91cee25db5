/*
 * Both fields are set directly; resourceId is a position in the array, not a resource id.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.graphics.drawable.Drawable;

/**
 * One queued DrawableCache load: the index of the drawable in the cache's array and who gets it.
 */
final class DrawableRequest {

	/** Receives a loaded drawable on the cache's handler thread. */
	interface Listener {
		void onDrawableLoaded(Drawable drawable);
	}

	/** The index of the drawable in the cache's array. */
	int resourceId;
	/**
	 * Told once the drawable at resourceId is loaded.
	 */
	Listener listener;
}
