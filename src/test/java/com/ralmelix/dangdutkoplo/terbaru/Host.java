/*
 * Keeps one created Service per class, so binds, deliveries and the tests' own lookups all reach
 * the same object. The constructor registers binders for AudioCacheService and AudioService with
 * the shadow application before any activity binds. run drains the started-service queue and skips
 * plain bind intents. deliver runs an IntentService's onHandleIntent and any other service's
 * onStartCommand on the calling thread.
 */
package com.ralmelix.dangdutkoplo.terbaru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Does the Android host's part under Robolectric and no more: one instance per service, the
 * binders of the bound services handed over, each started intent delivered to its service, and the
 * main looper idled so broadcasts arrive.
 */
final class Host {
	final Application app;
	private final Map<Class<?>, Service> services = new HashMap<>();
	/**
	 * Grows by one for each onStartCommand call, so each start gets its own id.
	 */
	private int startId;
	private final Set<String> boundServices = new HashSet<>();

	Host(Application app) {
		this.app = app;
		bind(new Intent(app, AudioCacheService.class));
		bind(new Intent(app, AudioService.class));
		// Each action intent is registered separately, because the shadow looks up the binder by
		// the intent it is given.
		bind(new Intent(AudioService.ACTION_START, null, app, AudioService.class));
		bind(new Intent(AudioService.ACTION_PLAY, null, app, AudioService.class));
	}

	/** The host hands the service's own binder to whoever binds with this intent. */
	private void bind(Intent intent) {
		Class<? extends Service> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// Remembered so that run can tell a plain bind of this service from a start.
		boundServices.add(type.getName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
				service(type).onBind(intent));
	}

	@SuppressWarnings("unchecked")
	<T extends Service> T service(Class<T> type) {
		// Created lazily through Robolectric and then kept, so onCreate runs once per service for
		// each Host.
		return (T) services.computeIfAbsent(type, t -> Robolectric.buildService(type).create().get());
	}

	/** Delivers every started intent, including the ones that started services send, until none is left. */
	void run() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Robolectric also queues bindService's intents; the app binds its two services with
			// plain intents that have no action, and the host starts nothing for a bind.
			if (intent.getAction() == null && boundServices.contains(intent.getComponent().getClassName())) {
				continue;
			}
			deliver(intent);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void deliver(Intent intent) {
		try {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			Service service = service(type);
			if (service instanceof IntentService) {
				Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				// Called by reflection because onHandleIntent is protected; the work runs here
				// instead of on IntentService's worker thread.
				handle.invoke(service, intent);
			} else {
				service.onStartCommand(intent, 0, ++startId);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
