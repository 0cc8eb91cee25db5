/*
 * receiver.service is read on each call rather than stored, so the status goes to whatever service
 * the receiver holds at that moment.
 */
package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Hands the status changes of an index loaded by AudioCacheLoader to the cache service of the
 * receiver that took it in, which broadcasts them as STATUS_CHANGE.
 */
final class LoaderCallback implements CacheListener {
	private final AudioCacheLoaderReceiver receiver;

	LoaderCallback(AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onStatusChanged(String url, CacheState status) {
		receiver.service.broadcastStatusChange(url, status);
	}
}
