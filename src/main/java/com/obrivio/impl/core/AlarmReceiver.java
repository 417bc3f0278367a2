/*
 * Handles the scheduler's repeating alarm broadcast. For each intent carrying the matching action,
 * it queues the statistics reporter on the shared report executor and then calls the periodic
 * task's alarm hook.
 */
package com.obrivio.impl.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrivio.LogUtil;
import com.obrivio.impl.offer2.PeriodicTask;
import com.obrivio.impl.stats.HttpReportTask;
import com.obrivio.impl.stats.StatisticsReporter;

final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.action.alarm.manager".equals(intent.getAction())) {

            LogUtil.out(AlarmScheduler.tag, "receive aciton", Log.DEBUG);

            HttpReportTask.executor.execute(StatisticsReporter.getInstance(context));
            PeriodicTask.onAlarm(context);
        }
    }
}
