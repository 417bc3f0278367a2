package com.obrivio.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrivio.IBroadcastReceiver;
import com.obrivio.LogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passes broadcasts to receiver modules held in a static map shared by all instances.
 */
public class BaseBroadcastReceiver implements IBroadcastReceiver {
	private final static String TAG = BaseBroadcastReceiver.class.getName();

	private static final Map receivers = new LinkedHashMap();

	static {
		register(new CoreReceiverModule());
	}

	/**
	 * Keyed by class name; a repeat registration of the same class is ignored.
	 */
	private static synchronized void register(ReceiverModule receiver) {
		String key = receiver.getClass().getName();
		if (!receivers.containsKey(key)) {
			receivers.put(key, receiver);
		}
	}

	public BaseBroadcastReceiver(BroadcastReceiver instance) {
		Iterator i = receivers.values().iterator();
		while (i.hasNext()) {
			i.next();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The version number logged here matches the one the SDK listener reports.
		LogUtil.out(TAG, "BaseBroadcastReceiver version:204", Log.DEBUG);
		ReceiverModule r;
		Iterator receiverIt = receivers.values().iterator();
		// Modules receive the broadcast in registration order.
		while (receiverIt.hasNext()) {
			r = (ReceiverModule) receiverIt.next();
			r.onReceive(context, intent);
		}
	}
}
