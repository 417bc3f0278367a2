/*
 * Singleton that registers AlarmReceiver at runtime on the application context and sets an inexact
 * repeating RTC_WAKEUP alarm that broadcasts the same custom action. getInstance must be called
 * before startAlarm, because the alarm manager and context it uses are set up in the constructor.
 */
package com.obrivio.impl.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.obrivio.LogUtil;

public final class AlarmScheduler {

    /**
     * The log tag is the framework AlarmManager class name, and AlarmReceiver uses it too.
     */
    public static final String tag = AlarmManager.class.getName();

    public static AlarmScheduler instance;

    public Context              context;

    public AlarmManager         alarmManager;

    public PendingIntent        pendingIntent;

    public BroadcastReceiver    receiver;

    private AlarmScheduler(Context context) {
        // With a null context every field stays null, yet getInstance still caches this object, so
        // later calls return it even if they pass a real context.
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        LogUtil.out(tag, "初始化接收器", Log.DEBUG);
        this.receiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.alarm.manager");
        this.context.registerReceiver(this.receiver, filter);
    }

    public static synchronized AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }

        return instance;
    }

    public final void startAlarm() {
        // Builds the broadcast pending intent, then arms the alarm starting now. The interval is
        // drawn once per call: for example, Math.random() of 0.5 gives 3.6E06 + 3.6E06 = 7.2E06
        // ms, and that interval stays fixed for every later firing.
        LogUtil.out(tag, "startAlarmManager called..", Log.DEBUG);

        Intent intent = new Intent();
        intent.setAction("com.action.alarm.manager");
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for this action,
            // so calling again replaces the existing alarm rather than adding another.
            this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        catch (Exception e) {
            LogUtil.out(tag, "failed to start " + e.toString(), Log.DEBUG);
        }

        // repeats at a random interval between one and three hours
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                (long) (3.6E06 + Math.random() * 7.2E06),
                pendingIntent);
    }
}
