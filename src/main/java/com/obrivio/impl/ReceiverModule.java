package com.obrivio.impl;

import android.content.Context;
import android.content.Intent;

/**
 * One part of the SDK that BaseBroadcastReceiver hands broadcasts to.
 */
abstract class ReceiverModule {
	public abstract void onReceive(Context context, Intent intent);
}
