package com.obrivio;

import android.content.Context;
import android.content.Intent;

/**
 * What a BroadcastReceiver host hands on to its delegate.
 */
public interface IBroadcastReceiver {
	void onReceive(Context context, Intent intent);
}
