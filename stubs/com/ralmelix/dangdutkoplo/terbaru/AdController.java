/*
 * Stand-in for the ad service, which is not rebuilt here. It has only the calls the screens make,
 * and each does nothing, so the screens run without ads.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad controller: the screens' lifecycle hooks, all without effect.
 */
final class AdController {
	private AdController() {
	}

	static void onCreate(Activity activity, LinearLayout adParent) {
	}

	static void onStart(Activity activity) {
	}

	static void onRestart() {
	}

	static void onResume(Activity activity) {
	}

	static void onPause(Activity activity) {
	}

	static void onStop(Activity activity) {
	}

	static void onDestroy(Activity activity) {
	}

	static void onBackPressed(Activity activity) {
	}
}
