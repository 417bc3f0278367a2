/*
 * Singleton front end for statistics URLs. report sends a URL right away when a network is
 * connected, and otherwise stores it in HttpLogDbHelper with three attempts. run drains the stored
 * entries and submits each one to HttpReportTask while online. Failures come back through
 * onReportFailed, which stores the entry again with one attempt fewer until the count runs out. A
 * static flag makes a run that overlaps another return at once.
 */
package com.obrivio.impl.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class StatisticsReporter implements HttpReportTask.ReportCallback, Runnable {
    private static final String logTag = StatisticsReporter.class.getName();
    private static StatisticsReporter instance = null;

    private Context appContext;
    private HttpLogDbHelper logDb;
    private static boolean syncing = false;


    private StatisticsReporter(Context appContext) {
        this.appContext = appContext;
        logDb = new HttpLogDbHelper(appContext);
    }

    /**
     * Returns null for a null context; otherwise the first call fixes the instance around the
     * application context and later arguments are ignored.
     */
    public static StatisticsReporter getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            instance = createInstance(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Checks again under the class lock, so two threads that both pass the unlocked check in
     * getInstance still create a single instance.
     */
    private synchronized static StatisticsReporter createInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsReporter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Looks only at the active network; no connection or a missing ConnectivityManager counts as
     * offline.
     */
    private static boolean isNetworkAvailable(Context context) {
        boolean result = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = false;
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    connected = true;
                }

            }
            result = connected;
        }

        return result;
    }

    @Override
    public void onReportFailed(HttpLogEntry entry) {
        // Entries start at 3: after failures the stored counts go 2, then 1, and a third failure
        // gives 0, so the entry is dropped.
        int times = entry.times - 1;
        if (times > 0) {
            logDb.saveLog(entry.msg, times);
        }
    }

    public void report(String url) {
        // Shares the class lock with run, so a report cannot interleave with a drain of stored
        // rows.
        synchronized (StatisticsReporter.class) {
            HttpLogEntry entry = new HttpLogEntry(url, 3);

            if (isNetworkAvailable(appContext)) {
                HttpReportTask.submit(appContext.getApplicationContext(), entry, StatisticsReporter.this);
            } else {
                logDb.saveLog(url, 3);
            }
        }
    }

    @Override
    public void run() {
        // A run that finds another in progress returns without waiting rather than queueing behind
        // the lock.
        if (syncing) {
            return;
        }

        syncing = true;

        synchronized (StatisticsReporter.class) {
            try {
                if (isNetworkAvailable(appContext)) {
                    // Rows are deleted as they are read, so each entry now exists only in its task
                    // until a failure saves it back.
                    List logs = logDb.queryPendingLogs();
                    for (Object obj : logs) {
                        HttpLogEntry entry = (HttpLogEntry) obj;
                        HttpReportTask.submit(appContext, entry, StatisticsReporter.this);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Reset in finally so an exception does not leave later runs skipping forever.
                syncing = false;
            }
        }
    }
}
