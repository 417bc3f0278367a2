package com.mw.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mw.nice.entity.ContentLoader;
import com.mw.nice.service.DownloadService;
import com.mw.nice.ui.activity.LoadActivity;
import com.mw.nice.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.AdLoadState;
import unnamed.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static boolean loaded(String region) {
        return ContentLoader.wallpapers != null && ContentLoader.wallpapers.size() == 3
                && ContentLoader.wallpapers.get(2).url.contains("/wp/" + region + "/3.png")
                && ContentLoader.ringtones != null && ContentLoader.ringtones.size() == 2;
    }

    @Test
    public void appStartsAndLaunchesWelcome() throws Exception {
        standin.StandInServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TheApplication);
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(
                i -> i.getComponent().getClassName().equals(DownloadService.class.getName())));
        Field tracker = TheApplication.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        assertNotNull(tracker.get(null));
        Waits.until(() -> loaded("outer") && AdLoadState.getInstance().hasAd());
        assertTrue(ContentLoader.wallpapers.get(0).previewUrl.contains("width="));

        // A start in a new process, with no ringtones loaded yet, deletes the downloaded ones after the load.
        File rt = new File(FileUtils.getDownloadPath(app, ContentLoader.ringtones.get(0).url));
        assertTrue(rt.createNewFile());
        ContentLoader.ringtones = null;
        app.onCreate();
        Waits.until(() -> !rt.exists());

        LoadActivity launcher = Robolectric.setupActivity(LoadActivity.class);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaTakesInnerAddresses() throws Exception {
        Waits.until(() -> loaded("inner"));
    }
}
