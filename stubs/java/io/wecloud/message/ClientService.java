/*
 * Stand-in for the push SDK's io.wecloud.message.ClientService (the SDK is not served here). The
 * app's push service extends it. Starting the service with a message (a PushMessage in the extra
 * EXTRA_MESSAGE) hands the message to the service: first to a(PushMessage), then, as a tap on its
 * notification, to a(Context, long, String, ...). There is no push server.
 */
package io.wecloud.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.PushMessage;

public abstract class ClientService extends Service {
    public static final String EXTRA_MESSAGE = "message";

    public abstract void a(Context context, long time, String title, String content,
            String packageName, int isMain, String url, int originServer);

    protected abstract void a(PushMessage message);

    protected abstract void a();

    protected abstract void a(Context context, String url);

    protected abstract void a(Context context, int status);

    protected abstract void b();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushMessage m = intent == null ? null : (PushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (m != null) {
            a(m);
            a(this, m.time, m.title, m.content, m.packageName, m.isMain, m.url, m.originServer);
        }
        return START_NOT_STICKY;
    }
}
