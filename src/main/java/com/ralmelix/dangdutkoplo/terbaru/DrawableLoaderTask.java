/*
 * Works through a drawable cache's queue of pending requests, loading each drawable from a typed
 * array of resources. Drawables already in the store are answered through DrawableFetchTask.
 * Others are read from the array, stored, and answered through DrawableDeliveryTask. Both are
 * posted to the cache's handler, so listeners are called there, not on the loading thread.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class DrawableLoaderTask implements Runnable
{
    final DrawableCache cache;
    private DrawableLoaderTask(DrawableCache cache) { this.cache = cache; }

    DrawableLoaderTask(DrawableCache cache, byte b)
    {
        this(cache);
    }

    public final void run()
    {
        // Holding this loader's lock means only one run of this loader drains the queue at a time;
        // a second run waits, then finds the queue empty or shorter.
        synchronized (this)
        {
            while (cache.pending.size() > 0)	// request loop
            {
                DrawableRequest request = cache.pending.remove(0);
                if (request == null) continue;
                // A store hit needs a non-null value as well as a key, so a stored null entry is
                // loaded again.
                if (cache.store.contains(request.resourceId)
                    && cache.store.get(request.resourceId) != null)
                {
                    cache.handler.post(new DrawableFetchTask(this, request));
                    continue;
                }
                Context context = null;
                TypedArray array = null;
                if (cache.contextRef != null)
                    context = cache.contextRef.get();
                if (cache.arrayRef != null)
                    array = cache.arrayRef.get();
                // If the cache no longer holds the typed array but the context is still there, the
                // array is reloaded from the context's resources and read back.
                if (array == null && context != null)
                {
                    cache.loadTypedArray(context.getResources());
                    if (cache.arrayRef != null)
                        array = cache.arrayRef.get();
                }
                // A request is dropped without any callback when the context or array is
                // unavailable, or when its index is negative, not below 16777215, or past the
                // array's end. For an array of length 10, index 10 is dropped.
                if (context != null && array != null
                    && request != null && request.resourceId >= 0
                    && request.resourceId < 16777215
                    && request.resourceId < array.length())
                {
                    try
                    {
                        Drawable drawable = array.getDrawable(request.resourceId);
                        if (drawable != null)
                        {
                            cache.store.put(request.resourceId, drawable);
                            cache.handler.post(new DrawableDeliveryTask(this, request, drawable));
                        }
                    }
                    catch (Resources.NotFoundException e) {}
                }
            }
            return;
        }
    }
}
