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

	/** Audio117209's name for load. */
	static void setImage(ImageView view, Resources resources, int drawableId) {
		load(view, resources, drawableId);
	}
}
