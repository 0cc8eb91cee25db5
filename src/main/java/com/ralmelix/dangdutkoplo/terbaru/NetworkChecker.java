/*
 * The only state is one static application context set by init. Each query asks
 * ConnectivityManager afresh, so results follow network changes. isNetworkAllowed only delegates
 * to isWifiConnected, so a mobile connection counts as available but not allowed.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity as the ConnectivityManager reports it for the active network. The cache service
 * gives it the application context when it is created; until then no network counts.
 */
final class NetworkChecker {
	private static Context context;

	private NetworkChecker() {
	}

	static void init(Context c) {
		// Keeps the application context rather than the caller's, so no service or activity is
		// held.
		context = c.getApplicationContext();
	}

	private static NetworkInfo activeNetwork() {
		if (context == null)
			return null;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager counts as no network.
		return manager != null ? manager.getActiveNetworkInfo() : null;
	}

	/** True when the active network is connected. */
	static boolean isAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	static boolean isWifiConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Automatic downloads of queued entries go only over Wi-Fi. */
	static boolean isNetworkAllowed() {
		return isWifiConnected();
	}
}
