/*
 * getDrawable with a null theme loads the drawable without resolving theme attributes.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.res.Resources;
import android.widget.ImageView;

/**
 * Puts a drawable resource, such as a screen's background image, into an image view.
 */
final class ImageLoader {
	private ImageLoader() {
	}

	static void load(ImageView view, Resources resources, int drawableId) {
		view.setImageDrawable(resources.getDrawable(drawableId, null));
	}
}
