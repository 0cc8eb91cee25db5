/*
 * Answers a drawable request from the cache store. DrawableLoaderTask posts it through the cache's
 * handler when the drawable is already stored.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.graphics.drawable.Drawable;

final class DrawableFetchTask implements Runnable
{
     final DrawableLoaderTask loader;
    final DrawableRequest request;
    DrawableFetchTask(DrawableLoaderTask drawableLoaderTask, DrawableRequest request)
    {
        loader = drawableLoaderTask;
        this.request = request;
    }

    public final void run()
    {
        if (request.listener != null)	// notify client
        {
            // The store is read again when this runs, not when it was posted; if the entry has
            // gone by then, the listener is never called.
            Drawable drawable = loader.cache.store.get(request.resourceId);
            if (drawable != null)
                request.listener.onDrawableLoaded(drawable);
        }
    }
}
