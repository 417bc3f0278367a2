/*
 * Main screen: swipeable content tabs plus two buttons that hand wallpaper work either to a
 * companion package or to the bound DownloadService. The service is bound in onResume and unbound
 * in onPause, so messages flow only while the screen is in the foreground. Requests go out through
 * sendMessageToService with clientMessenger as replyTo, and replies arrive in messageHandler. A
 * reply of type 11 opens a confirm dialog whose positive button sends type 11 back with the
 * wallpaper URLs, and a reply of type 12 shows a toast.
 */
package com.mw.nice;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mw.fanny.lavender.R;
import com.mw.nice.entity.ContentLoader;
import com.mw.nice.entity.Wallpaper;
import com.mw.nice.promotion.PromotionScheduler;
import com.mw.nice.service.DownloadService;
import com.mw.nice.view.CustomTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppListFragment;
import unnamed.AppPrefs;
import unnamed.BaseDialog;
import unnamed.DownloadConfirmDialog;
import unnamed.ExitDialog;
import unnamed.FeaturedFragment;
import unnamed.FileUtils;
import unnamed.NetworkUtils;
import unnamed.PromptDialog;
import unnamed.RegionChecker;
import unnamed.RingtoneFragment;
import unnamed.StatsAgent;
import unnamed.TabPagerAdapter;
import unnamed.WallpaperListFragment;

public class MainActivity extends FragmentActivity implements ExitDialog.OnResultListener {
    /**
     * Values of Message.what exchanged with the bound service; type 11 is used both for the
     * service's reply and for the activity's follow-up request that carries the URL list.
     */
    private static final int MSG_GET_WALLPAPERS = 11;
    private static final int MSG_DOWNLOAD_WALLPAPERS = 12;

    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    /**
     * Index of the selected tab in tabAdapter order, kept in step with the tab strip by its page
     * listener.
     */
    private int currentPage;
    private CustomTabStrip tabStrip;
    private ImageButton timeTaskButton;
    private ImageButton autoDownloadButton;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null,
     * sendMessageToService drops every message.
     */
    private Messenger serviceMessenger = null;
    /**
     * Wraps messageHandler and is passed as replyTo, so the service's answers reach this activity;
     * it is created on each connection.
     */
    private Messenger clientMessenger = null;
    /**
     * Result of the last bindService call; it guards unbindService so that unbinding runs only
     * after a bind that returned true, and only once per bind.
     */
    boolean serviceBound;

    /**
     * Tabs are added in this order: featured, ringtone, recent, popular, regional, apps. The
     * ringtone tab appears only when ContentLoader.ringtones is non-null at this moment, so the
     * three wallpaper lists sit at positions 1 to 3 without it and at 2 to 4 with it. The
     * arguments 0, 1 and 2 go to WallpaperListFragment.newInstance, paired with the recent,
     * popular and regional titles.
     */
    private void initTabs() {
        tabAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        tabAdapter.addTab(new FeaturedFragment(), getString(R.string.featured));
        if (ContentLoader.ringtones != null) {
            tabAdapter.addTab(new RingtoneFragment(), getString(R.string.ringtone));
        }
        tabAdapter.addTab(WallpaperListFragment.newInstance(0), getString(R.string.recent));
        tabAdapter.addTab(WallpaperListFragment.newInstance(1), getString(R.string.popular));
        String region = RegionChecker.getRegionName(this);
        // Without a region name, the regional tab falls back to the generic local label.
        if (region == null) {
            region = getString(R.string.tab_local);
        }
        tabAdapter.addTab(WallpaperListFragment.newInstance(2), region);
        tabAdapter.addTab(new AppListFragment(), getString(R.string.app));

        viewPager.setAdapter(tabAdapter);
    }

    /**
     * Launches the companion package's timing settings screen when getVersionName gives a version
     * that compareVersion ranks at or above 1.0.0. A null or lower version instead shows a prompt
     * whose positive button opens that package's market page.
     */
    private void showTimingWallpaperSettings() {
        String version = RegionChecker.getVersionName(this, "com.mowoo.wallpaper");
        if (version != null && RegionChecker.compareVersion(version, "1.0.0") >= 0) {
            Intent timingWallpaperIntent = new Intent(Intent.ACTION_SEND);
            // An explicit component means only that package's activity receives the intent; the
            // ACTION_SEND passed to the constructor is replaced by ACTION_VIEW before the start.
            timingWallpaperIntent.setComponent(new ComponentName("com.mowoo.wallpaper", "com.mowoo.wallpaper.ui.activity.drawer.TimingWallpaperSettingsActivity"));
            // NEW_TASK with CLEAR_TOP brings an existing instance of that screen forward and
            // clears activities above it; EXCLUDE_FROM_RECENTS keeps the task out of the recents
            // list.
            timingWallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            timingWallpaperIntent.setAction(Intent.ACTION_VIEW);
            // The extra "packageName" carries this app's own package name to the target.
            timingWallpaperIntent.putExtra("packageName", getPackageName());
            startActivity(timingWallpaperIntent);
        } else {
            PromptDialog installDialog = new PromptDialog(this, R.string.wp_auto_change_title, R.string.wp_auto_change_text);
            installDialog.setOnButtonClickListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(BaseDialog dialog, int which, String tag) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityUtils.openMarketPage(getApplicationContext(), "com.mowoo.wallpaper");
                    }
                }
            });
            installDialog.show(this);
        }
    }

    /**
     * Returns silently when the wallpaper list is null or empty, or when the companion package is
     * current but Wi-Fi is not connected. With Wi-Fi on, it scans ContentLoader.wallpapers in
     * order and stops at the first wallpaper with no local file. If every file exists it only
     * shows a toast; otherwise it sends message type 10, with no URL list, to the service. A null
     * or older companion version gets an install prompt instead.
     */
    private void startWallpaperDownload() {
        if (ContentLoader.wallpapers == null || ContentLoader.wallpapers.size() <= 0) {
            return;
        }
        String version = RegionChecker.getVersionName(this, "com.mowoo.wallpaper");
        if (version != null && RegionChecker.compareVersion(version, "1.0.0") >= 0) {
            if (!NetworkUtils.isWifiConnected(this)) {
                return;
            }
            boolean isAllDowned = true;
            for (Wallpaper wallpaper : ContentLoader.wallpapers) {
                // A null result from getLocalFile marks a wallpaper not yet on disk; one miss is
                // enough to need the service.
                if (FileUtils.getLocalFile(this, wallpaper.url) == null) {
                    isAllDowned = false;
                    break;
                }
            }
            if (isAllDowned) {
                Toast.makeText(this, getString(R.string.downloaded_text), Toast.LENGTH_SHORT).show();
            } else {
                // Silently dropped if the service has not connected yet.
                sendMessageToService(10, clientMessenger, null);
            }
        } else {
            PromptDialog installDialog = new PromptDialog(this, R.string.wp_download_title, R.string.wp_download_text);
            installDialog.setOnButtonClickListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(BaseDialog dialog, int which, String tag) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityUtils.openMarketPage(getApplicationContext(), "com.mowoo.wallpaper");
                    }
                }
            });
            installDialog.show(this);
        }
    }

    /**
     * Created on the main thread together with the activity, so service replies routed through
     * clientMessenger run on the UI thread, where dialogs and toasts may be shown; unknown message
     * types fall through and are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final MainActivity context = MainActivity.this;
            switch (msg.what) {
                case MSG_GET_WALLPAPERS:
                    DownloadConfirmDialog dialog = new DownloadConfirmDialog(context);
                    dialog.setOnButtonClickListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(BaseDialog dialog, int which, String tag) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Reads ContentLoader.wallpapers at click time, not when the reply
                                // arrived, so the URLs sent reflect the list as it stands then.
                                sendMessageToService(MSG_GET_WALLPAPERS, clientMessenger, ContentLoader.wallpapers);
                            }
                        }
                    });
                    dialog.show(context);
                    break;
                case MSG_DOWNLOAD_WALLPAPERS:
                    Toast.makeText(context, getString(R.string.downloading_text), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Builds a message of the given type with reply as its replyTo. With a non-null list, the URLs
     * go into the bundle key "wallpapers" in list order. With a null list, the message carries no
     * data. Nothing is sent while the service is not connected.
     */
    private void sendMessageToService(int type, Messenger reply, List<Wallpaper> wallpapers) {
        if (serviceMessenger == null) {
            return;
        }
        ArrayList<String> wallpaperUrls = null;
        Message msg = Message.obtain(null, type);
        // With clientMessenger as replyTo, the service's answers come back into messageHandler.
        msg.replyTo = reply;
        if (wallpapers != null) {
            wallpaperUrls = new ArrayList<String>();
            for (Wallpaper wallpaper : wallpapers) {
                wallpaperUrls.add(wallpaper.url);
            }
            Bundle data = new Bundle();
            data.putStringArrayList("wallpapers", wallpaperUrls);
            msg.setData(data);
        }

        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is wrapped for outgoing requests, and a fresh clientMessenger is built so
            // replies go to messageHandler.
            serviceMessenger = new Messenger(service);
            clientMessenger = new Messenger(messageHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the outgoing side is cleared; clientMessenger stays, but with serviceMessenger
            // null nothing is sent until the service reconnects.
            serviceMessenger = null;
        }
    };

    private void bindDownloadService() {
        Intent serviceIntent = new Intent(this, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the boolean result is kept so
        // that unbinding is skipped when the bind failed.
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindDownloadService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            // Reset so that a second onPause with no bind in between does not call unbindService
            // on an unregistered connection, which throws.
            serviceBound = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResult(int code) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initTabs needs viewPager assigned before it sets the adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        initTabs();

        currentPage = 0;
        tabStrip = (CustomTabStrip) findViewById(R.id.cts_sliding_tab);
        tabStrip.setViewPager(viewPager);
        // Selecting a tab in the strip moves the pager to it and records the index in currentPage.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                viewPager.setCurrentItem(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on index 0, the featured tab.
        viewPager.setCurrentItem(currentPage);

        timeTaskButton = (ImageButton) findViewById(R.id.ib_timetask);
        autoDownloadButton = (ImageButton) findViewById(R.id.ib_autodl);
        // The first tap stores the wallpaper-switch flag and swaps the icon; every tap, the first
        // included, then opens the timing settings or the install prompt.
        timeTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppPrefs.isWallpaperSwitchOn(MainActivity.this)) {
                    AppPrefs.setWallpaperSwitch(MainActivity.this);
                    timeTaskButton.setImageResource(R.drawable.img_timertask);
                }
                showTimingWallpaperSettings();
            }
        });
        // Same pattern: the one-key-download flag is stored once and the icon swapped, then each
        // tap runs startWallpaperDownload.
        autoDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppPrefs.isOneKeyDownload(MainActivity.this)) {
                    AppPrefs.setOneKeyDownload(MainActivity.this);
                    autoDownloadButton.setImageResource(R.drawable.img_wp_download);
                }
                startWallpaperDownload();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped so that a failure in the stats shutdown is only logged and super.onDestroy
            // still runs.
            StatsAgent.destroy(getApplicationContext());
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume, so the analytics session is paused while the screen is
        // hidden.
        MobclickAgent.onPause(this);

        // Pairs with the bind in onResume, so each foreground period holds at most one binding.
        unbindDownloadService();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Rebinds on every resume; serviceMessenger stays null until onServiceConnected fires, so
        // button taps made right after resume may send nothing.
        bindDownloadService();

        // Runs only while the stored first-launch flag is set: the daily promotion schedule is set
        // up once and the flag is cleared right after.
        if (AppPrefs.isFirstLaunch(this)) {
            PromotionScheduler.scheduleDaily(this);
            AppPrefs.setNotFirstLaunch(this);
        }
    }
}
