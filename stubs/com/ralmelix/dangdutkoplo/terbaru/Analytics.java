/*
 * Stand-in for the analytics service, which is not rebuilt here. It has only the call the About
 * dialog makes, and that call does nothing.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Stand-in for the analytics set-up that the About dialog asks for before it hides the analytics
 * notice.
 */
final class Analytics {
	private Analytics() {
	}

	static void init() {
	}
}
