/*
 * Handles the promotion alarm by starting PromotionService under a wake lock, which that service
 * releases at the end of onHandleIntent.
 */
package com.mw.nice.promotion;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class PromotionAlarmReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, PromotionService.class);
		startWakefulService(context, i);
	}
}
