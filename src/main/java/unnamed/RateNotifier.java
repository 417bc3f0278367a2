/*
 * Posts a notification asking the user to rate the app. Tapping it starts the given intent as a
 * new task that clears any existing one.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mw.fanny.lavender.R;

public class RateNotifier {


    public static void showRateNotification(Context context, Intent intent) {
        if (context != null) {
            // Ticker and title share one string: the rate_like text with the app name filled in.
            String tickerText = String.format(context.getString(R.string.rate_like), context.getString(R.string.app_name));
            // setFlags replaces any flags already on the caller's intent rather than adding to
            // them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 0 with FLAG_UPDATE_CURRENT makes later calls reuse the same pending
            // intent, updated with the newest intent's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context)
                    .setTicker(tickerText)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(context.getString(R.string.notification_rate_text))
                    .setContentTitle(tickerText)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis());
            Notification notification = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build(); //API 16
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                notification = builder.getNotification();
            }
            // A fixed id, so repeated calls replace the shown notification instead of adding
            // another.
            notificationManager.notify(R.string.notify_test, notification);
        }
    }

}
