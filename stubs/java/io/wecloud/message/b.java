/*
 * Stand-in for the push SDK's entry point io.wecloud.message.b (the SDK is not served here):
 * a(Context) registers the app for push messages by keeping its context. There is no push server;
 * messages reach the app by starting its ClientService with one.
 */
package io.wecloud.message;

import android.content.Context;

public final class b {
    private static Context registered;

    public static synchronized void a(Context context) {
        registered = context.getApplicationContext();
    }
}
