/*
 * Hands a newly loaded drawable to the listener of the request that asked for it.
 * DrawableLoaderTask posts it to the cache's handler after it has stored the drawable.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.graphics.drawable.Drawable;

final class DrawableDeliveryTask implements Runnable
{
     final DrawableLoaderTask loader;
     final DrawableRequest request;
     final Drawable drawable;
     DrawableDeliveryTask(DrawableLoaderTask drawableLoaderTask, DrawableRequest request, Drawable drawable)
    {
        loader = drawableLoaderTask;
        this.request = request;
        this.drawable = drawable;
    }

    public final void run()
    {
        // The drawable captured at construction is delivered even if the store has since changed.
        if (request.listener != null)	// notify client
            request.listener.onDrawableLoaded(drawable);
    }
}
