package com.mw.nice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mw.fanny.lavender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RateNotifier;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    @Test
    public void rateNotificationPosted() {
        Application app = RuntimeEnvironment.getApplication();
        RateNotifier.showRateNotification(app, new Intent(app, MainActivity.class));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(R.string.notify_test);
        assertEquals("Do you like Lavender Wallpapers?", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
