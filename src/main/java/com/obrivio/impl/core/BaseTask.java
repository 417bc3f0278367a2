/*
 * Minimal background-task base. execute hands the task to the shared report executor, and run
 * computes doInBackground. onPostExecute then receives the result either on the main thread,
 * through a lazily created static handler, or directly on the worker thread. The path depends on
 * which thread called execute.
 */
package com.obrivio.impl.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrivio.impl.stats.HttpReportTask;

public abstract class BaseTask implements Runnable {
    private Object       result;
    private boolean      onMainThread = false;
    private static MainHandler handler = null;

    public abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    public final void execute() {
        // The check is recorded at execute time because run happens later on an executor thread,
        // where the caller's thread can no longer be seen.
        onMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (onMainThread && handler == null) {
            synchronized (BaseTask.class) {
                if (handler == null) {
                    // The handler is created on the main thread, so its no-argument constructor
                    // binds it to the main looper.
                    handler = new MainHandler();
                }
            }
        }
        HttpReportTask.executor.execute(this);
    }

    @Override
    public void run() {
        result = doInBackground();

        if (onMainThread && handler != null) {
            Message msg = new Message();
            msg.obj = this;
            handler.sendMessage(msg);
        }
        else {
            onPostExecute(result);
        }
    }

    static final class MainHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            BaseTask task = (BaseTask) msg.obj;

            if (task != null) {
                task.onPostExecute(task.result);
            }
        }

    }
}
