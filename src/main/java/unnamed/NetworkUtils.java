/*
 * Reports whether the device currently has a connected network, or specifically a connected Wi-Fi
 * network, using ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        // Gives false for a null context, a missing connectivity service or no active network;
        // otherwise it returns the active network's connected state.
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (mNetworkInfo != null) {
                        return mNetworkInfo.isConnected();
                    }
                }
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        // Unlike isNetworkConnected, this needs a non-null context. It gives false when Wi-Fi info
        // is missing or not connected.
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = null;
        if (connMgr != null) {
            wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (wifi != null && wifi.isConnected());
        }
        return false;
    }
}
