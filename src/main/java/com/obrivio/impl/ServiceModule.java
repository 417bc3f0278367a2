package com.obrivio.impl;

import android.app.Service;

/**
 * One part of the SDK that ServiceDelegate hands the service's creation to.
 */
abstract class ServiceModule {
	public Service service;

	public abstract void onCreate();
}
