package com.mw.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mw.nice.entity.PromotionItem;
import com.mw.nice.promotion.PromotionScheduler;
import com.mw.nice.promotion.PromotionService;
import com.mw.nice.ui.activity.LoadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.ensureRunning();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Notification posted() throws InterruptedException {
        Waits.until(() -> notifications.size() == 1);
        return notifications.getNotification(10000);
    }

    private static PromotionItem item(int type, String appId, String title) {
        PromotionItem item = new PromotionItem();
        item.type = type;
        item.appId = appId;
        item.title = title;
        item.url = "http://localhost:18089/img/promo1.png";
        return item;
    }

    @Test
    public void dailyAlarmPostsFirstNotInstalled() throws Exception {
        PromotionScheduler.scheduleDaily(app);
        PromotionScheduler.scheduleDaily(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getAllStartedServices().stream().filter(
                i -> i.getComponent().getClassName().equals(PromotionService.class.getName())).findFirst().get();
        Robolectric.buildService(PromotionService.class, started).create().startCommand(0, 1);

        Notification n = posted();
        assertEquals("Lavender Live", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.getLargeIcon());
        assertEquals("market://details?id=com.example.promoted&referrer=utm_source%3Dsp_promotion%26utm_medium%3DHyperlink%26utm_campaign%3Dsp_promotion",
                shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void typeOneWinsAtOnce() throws Exception {
        Robolectric.setupService(PromotionService.class).onResult(new ArrayList<>(Arrays.asList(
                item(0, "com.example.promoted", "Other"), item(1, "com.mw.fanny.lavender", "Main"))));
        Notification n = notifications.getNotification(10000);
        assertEquals("Main", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LoadActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void allInstalledTakesLast() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        Robolectric.setupService(PromotionService.class).onResult(new ArrayList<>(Arrays.asList(
                item(0, "com.example.other", "First"), item(0, "com.mw.fanny.lavender", "Last"))));
        assertEquals("Last", posted().extras.getString(Notification.EXTRA_TITLE));
    }
}
