package com.obrivio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * What a Service host hands on to its delegate; a null result leaves the host's own answer.
 */
public interface IService {
	IBinder onBind(Intent intent);

	Boolean onUnbind(Intent intent);

	void onRebind(Intent intent);

	void onStart(Intent intent, int startId);

	Integer onStartCommand(Intent intent, int flags, int startId);

	void onCreate();

	void onDestroy();

	void onLowMemory();

	void onConfigurationChanged(Configuration newConfig);
}
