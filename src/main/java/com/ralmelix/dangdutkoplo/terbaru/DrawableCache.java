/*
 * State shared between request callers and the loader thread: pending is synchronized because both
 * sides touch it, while store is an unsynchronized SparseArray keyed by array index.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The drawables of one array resource, loaded by index off the main thread and kept. Requests
 * wait in pending until a DrawableLoaderTask drains them; results reach their listeners through
 * handler, on the main thread.
 */
final class DrawableCache {
	final List<DrawableRequest> pending = Collections.synchronizedList(new ArrayList<DrawableRequest>());
	final SparseArray<Drawable> store = new SparseArray<Drawable>();
	/**
	 * Bound to the main looper, so posted results run on the main thread whichever thread posts
	 * them.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Weak so the cache does not keep a context alive.
	 */
	WeakReference<Context> contextRef;
	/** The array, held softly so memory pressure can free it; the loader opens it again. */
	SoftReference<TypedArray> arrayRef;
	/** The array resource whose drawables are loaded. */
	int arrayId;

	/** Opens the array resource and keeps it in arrayRef. */
	void loadTypedArray(Resources resources) {
		// arrayId must be set first; obtainTypedArray throws for an unknown resource id.
		arrayRef = new SoftReference<TypedArray>(resources.obtainTypedArray(arrayId));
	}
}
