/*
 * Adapts the CacheListener interface to AudioCacheService: each onStatusChanged call passes its
 * url and state unchanged to broadcastStatusChange on the service given at construction.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Hands the status changes of the service's own index to the cache service, which broadcasts
 * them as STATUS_CHANGE.
 */
final class ServiceCacheCallback implements CacheListener {
	private final AudioCacheService service;

	ServiceCacheCallback(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(String url, CacheState status) {
		service.broadcastStatusChange(url, status);
	}
}
