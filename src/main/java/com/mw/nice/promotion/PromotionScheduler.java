/*
 * Sets the promotion alarm only while AppPrefs has no record of one. It sets a one-shot RTC_WAKEUP
 * alarm one day from now that fires PromotionAlarmReceiver.
 */
package com.mw.nice.promotion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import unnamed.AppPrefs;

public class PromotionScheduler {

	
	public static void scheduleDaily(Context context){
		if(AppPrefs.isSendedNotification(context)){
			return;
		}
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, PromotionAlarmReceiver.class), PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarmIntent);
		// The flag is set when the alarm is set, not when it fires, so later calls return early.
		AppPrefs.setSendedNotification(context);
	}
}
