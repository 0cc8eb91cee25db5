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
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads the drawables of one array resource by index off the main thread and keeps them. Requests
 * wait in pending until a DrawableLoaderTask drains them; results reach their listeners on the
 * main thread.
 */
final class DrawableCache {
	final List<DrawableRequest> pending = Collections.synchronizedList(new ArrayList<DrawableRequest>());
	final SparseArray<Drawable> store = new SparseArray<Drawable>();
	final Handler handler = new Handler(Looper.getMainLooper());
	final WeakReference<Context> contextRef;
	/** The array, held softly so memory pressure can free it; the loader opens it again. */
	SoftReference<TypedArray> arrayRef;
	private final int arrayId;
	/** One loader on one thread, so only one drains pending at a time. */
	private final DrawableLoaderTask loader = new DrawableLoaderTask(this, (byte) 0);
	private final Executor executor = Executors.newSingleThreadExecutor();

	DrawableCache(Context context, int arrayId) {
		this.contextRef = new WeakReference<Context>(context);
		this.arrayId = arrayId;
	}

	/** Opens the array resource and keeps it in arrayRef. */
	void loadTypedArray(Resources resources) {
		arrayRef = new SoftReference<TypedArray>(resources.obtainTypedArray(arrayId));
	}

	/**
	 * Queues the drawable at index for the listener and has the loader drain the queue.
	 */
	void load(int index, DrawableRequest.Listener listener) {
		pending.add(new DrawableRequest(index, listener));
		executor.execute(loader);
	}
}
