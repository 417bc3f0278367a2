package com.obrivio.impl;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.obrivio.IService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passes service lifecycle calls to the modules registered in a static map that all instances
 * share.
 */
public class ServiceDelegate implements IService {
	private static final Map services;
	private Service service;

	/**
	 * Each new delegate points every shared module at its own service, so the most recently built
	 * delegate wins for all modules.
	 */
	public ServiceDelegate(final Service service) {
		this.service = service;
		Iterator serviceModuleIt = services.values().iterator();
		while (serviceModuleIt.hasNext()) {
			ServiceModule s = (ServiceModule) serviceModuleIt.next();
			s.service = this.service;
		}
	}

	static {
		// LinkedHashMap keeps registration order, and the lifecycle loops below visit modules in
		// that order.
		services = new LinkedHashMap();
		register(new CoreServiceModule());
	}

	/**
	 * Modules are keyed by class name, so registering a second instance of a class already present
	 * does nothing.
	 */
	private static synchronized void register(ServiceModule service) {
		String key = service.getClass().getName();
		if (!services.containsKey(key)) {
			services.put(key, service);
		}
	}

	/**
	 * This method never returns, so the caller of onBind blocks forever on this thread.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// never returns
		while (true) {
		}
	}

	@Override
	public Boolean onUnbind(Intent intent) {
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		Iterator serviceModuleIt = services.values().iterator();
		while (serviceModuleIt.hasNext()) {
			serviceModuleIt.next();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Iterator serviceModuleIt = services.values().iterator();
		while (serviceModuleIt.hasNext()) {
			serviceModuleIt.next();
		}
	}

	@Override
	public Integer onStartCommand(Intent intent, int flags, int startId) {
		Iterator serviceModuleIt = services.values().iterator();
		while (serviceModuleIt.hasNext()) {
			serviceModuleIt.next();
		}
		return null;
	}

	/**
	 * onCreate is the only callback here that calls into each module.
	 */
	@Override
	public void onCreate() {
		for (Iterator iterator = services.values().iterator(); iterator.hasNext();) {
			ServiceModule s = (ServiceModule) iterator.next();
			s.onCreate();
		}
	}

	@Override
	public void onDestroy() {
		Iterator serviceModuleIt = services.values().iterator();
		while (serviceModuleIt.hasNext()) {
			serviceModuleIt.next();
		}
	}

	@Override
	public void onLowMemory() {
		Iterator serviceModuleIt = services.values().iterator();
		while (serviceModuleIt.hasNext()) {
			serviceModuleIt.next();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Iterator serviceModuleIt = services.values().iterator();
		while (serviceModuleIt.hasNext()) {
			serviceModuleIt.next();
		}
	}
}
