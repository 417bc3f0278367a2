package com.obrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrivio.impl.BaseBroadcastReceiver;

/**
 * The SDK's receiver host (package installs): hands each broadcast to BaseBroadcastReceiver.
 */
public class ObriVioReceiver extends BroadcastReceiver {
	private IBroadcastReceiver delegate = new BaseBroadcastReceiver(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		delegate.onReceive(context, intent);
	}
}
