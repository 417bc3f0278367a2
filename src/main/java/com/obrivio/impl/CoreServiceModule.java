package com.obrivio.impl;

import com.obrivio.impl.core.AlarmScheduler;

/**
 * Starts the SDK's alarm (report beacons, offer redirects) when the service is created.
 */
final class CoreServiceModule extends ServiceModule {

	@Override
	public void onCreate() {
		AlarmScheduler.getInstance(service).startAlarm();
	}
}
