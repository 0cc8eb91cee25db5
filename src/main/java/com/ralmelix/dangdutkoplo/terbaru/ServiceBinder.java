/*
 * Keeps the Service in a final field set once in the constructor, so every client of one binder
 * gets the same service object.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import android.app.Service;
import android.os.Binder;

/**
 * The binder that AudioService and AudioCacheService hand to the screens that bind them: it gives
 * the bound service itself, which the connections cast to its class.
 */
final class ServiceBinder extends Binder {
	private final Service service;

	ServiceBinder(Service service) {
		this.service = service;
	}

	Service getService() {
		return service;
	}
}
