package com.mw.nice.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mw.fanny.lavender.R;
import com.mw.nice.MainActivity;
import com.mw.nice.entity.ContentLoader;
import com.mw.nice.entity.Wallpaper;
import com.mw.nice.service.DownloadService;
import com.mw.nice.ui.activity.WallpaperPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;
import unnamed.FileUtils;
import unnamed.RegionChecker;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String HELPER = "com.mowoo.wallpaper";
    final Application app = RuntimeEnvironment.getApplication();

    /** Waits for the content that TheApplication loads on its own thread. */
    static void awaitContent() throws InterruptedException {
        for (int i = 0; i < 100 && (ContentLoader.ringtones == null || ContentLoader.ringtones.size() < 2
                || ContentLoader.wallpapers.size() < 3); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wifi(Context context, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    static String infoText(Context context) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        View view = shadowOf(nm).getNotification(168).contentView.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(R.id.tv_info)).getText().toString();
    }

    void installHelper(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = HELPER;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HELPER;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    MainActivity start() throws InterruptedException {
        awaitContent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void tabsShowTitlesAndFollowThePager() throws Exception {
        MainActivity activity = start();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.cts_sliding_tab)).getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Featured", "Ringtones", "Recent", "Popular",
                RegionChecker.getRegionName(activity), "App"), titles);
        ViewPager pager = activity.findViewById(R.id.container);
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        idle();
        assertTrue(tabs.getChildAt(3).isSelected());
        assertTrue(!tabs.getChildAt(2).isSelected());
    }

    @Test
    public void wallpaperGridOpensPreview() throws Exception {
        MainActivity activity = start();
        GridView grid = (GridView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), intent.getComponent().getClassName());
        Wallpaper wallpaper = intent.getParcelableExtra("wallpaper");
        assertEquals("http://localhost:18089/wp/outer/2.png", wallpaper.url);
    }

    @Test
    public void timedWallpaperButtonPromptsThenOpensHelper() throws Exception {
        MainActivity activity = start();
        ImageButton button = activity.findViewById(R.id.ib_timetask);
        button.performClick();
        idle();
        assertTrue(AppPrefs.isWallpaperSwitchOn(activity));
        assertEquals(R.drawable.img_timertask, shadowOf(button.getDrawable()).getCreatedFromResId());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + HELPER, shadowOf(app).getNextStartedActivity().getDataString());

        installHelper("1.0.0");
        button.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HELPER, intent.getComponent().getPackageName());
        assertEquals(app.getPackageName(), intent.getStringExtra("packageName"));
    }

    @Test
    public void oneKeyDownloadFetchesMissingWallpapers() throws Exception {
        wifi(app, true);
        installHelper("1.2");
        awaitContent();
        List<String> paths = new ArrayList<String>();
        for (Wallpaper wallpaper : ContentLoader.wallpapers) {
            paths.add(FileUtils.getDownloadPath(app, wallpaper.url));
        }
        // The second is already there.
        assertTrue(new File(paths.get(1)).createNewFile());
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        MainActivity activity = start();
        View button = activity.findViewById(R.id.ib_autodl);
        button.performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        DownloadManager dm = app.getSystemService(DownloadManager.class);
        for (int i : new int[] {0, 2}) {
            int count = shadowOf(dm).getRequestCount();
            assertEquals(paths.get(i), shadowOf(shadowOf(dm).getRequest(count - 1)).getDestination().getPath());
            new File(paths.get(i)).createNewFile();
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            idle();
        }
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals(app.getString(R.string.download_complete), infoText(app));

        button.performClick();
        idle();
        assertEquals(app.getString(R.string.downloaded_text), ShadowToast.getTextOfLatestToast());

        // Where the binding fails, a tap asks the service nothing.
        new File(paths.get(0)).delete();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadService.class));
        start().findViewById(R.id.ib_autodl).performClick();
        idle();
        assertEquals(2, shadowOf(dm).getRequestCount());
    }

    @Test
    public void compareVersionOrdersNumerically() {
        assertTrue(RegionChecker.compareVersion("1.10", "1.9") > 0);
        assertTrue(RegionChecker.compareVersion("0.9.9", "1.0.0") < 0);
        assertEquals(0, RegionChecker.compareVersion("1.0", "1.0.0"));
    }
}
