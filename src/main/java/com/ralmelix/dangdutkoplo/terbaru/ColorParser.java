package com.ralmelix.dangdutkoplo.terbaru;

import android.graphics.Color;

/**
 * Parses colour texts such as "#bebebe" or "#80bebebe" for the screens.
 */
final class ColorParser {
	private ColorParser() {
	}

	/**
	 * @throws IllegalArgumentException when the text is no colour Android knows
	 */
	static int parseColor(String color) {
		return Color.parseColor(color);
	}
}
