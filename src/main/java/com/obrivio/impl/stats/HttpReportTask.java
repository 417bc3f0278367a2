/*
 * Sends one statistics URL as a plain GET on a shared cached thread pool. submit wraps the entry
 * in a task and returns at once. run opens the connection, reads the body through and logs the
 * URL. On failure it hands the entry back through ReportCallback, so the owner decides whether to
 * retry. Callbacks run on the pool thread, not on the submitting one.
 */
package com.obrivio.impl.stats;

import android.content.Context;

import com.obrivio.LogUtil;
import com.obrivio.impl.core.DisplayUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpReportTask implements Runnable {
    private static final String logTag = HttpReportTask.class.getName();
    private static AtomicInteger counter = new AtomicInteger(0);
    /**
     * A cached pool creates threads on demand and reuses idle ones, so queued reports do not wait
     * behind each other.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private Context context;
    private ReportCallback callback;
    private HttpLogEntry entry;

    private HttpReportTask(Context context, HttpLogEntry entry, ReportCallback callback) {
        this.entry = entry;
        this.callback = callback;
        this.context = context;
    }

    public static void submit(Context context, HttpLogEntry entry, ReportCallback callback) {
        executor.execute(new HttpReportTask(context, entry, callback));
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        StringBuilder retVal = new StringBuilder();

        try {
            URL connectUrl = new URL(entry.msg);

            connection = (HttpURLConnection) connectUrl.openConnection();
            connection.setUseCaches(false);
            // Allows up to 60 s to connect and 180 s per read before a timeout exception leads to
            // the failure path.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(180000);
            connection.setRequestMethod("GET");

            inputStream = connection.getInputStream();

            // A status outside 2xx reports failure but the body is still read.
            if (connection.getResponseCode() / 100 != 2) {
                if (callback != null) {
                    callback.onReportFailed(entry);
                }
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while (null != (line = reader.readLine())) {
                retVal.append(line);
            }

            LogUtil.out(logTag, "http:" + entry.msg);
        } catch (Exception ex) {
            // Any exception, from a malformed URL to a timeout, is logged with the URL and
            // reported as a failure.
            DisplayUtils.logError(context, entry.msg, ex.getMessage());
            if (callback != null) {
                callback.onReportFailed(entry);
            }
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    /**
     * Implemented by the owner to store again or drop an entry whose send did not succeed.
     */
    public interface ReportCallback {
        void onReportFailed(HttpLogEntry entry);
    }
}
