/*
 * Stand-in for the statistics SDK's unnamed.StatsAgent (the SDK is not served here): init keeps the
 * app information it is given and destroy drops it. There is no server.
 */
package unnamed;

import android.content.Context;

public final class StatsAgent {
    private static String[] appInfo;

    public static synchronized void init(Context context, String... info) {
        appInfo = info.clone();
    }

    public static synchronized void destroy(Context context) {
        appInfo = null;
    }
}
