/*
 * Startup work that runs only in the main process: it records the instance, then splits the rest
 * between a two-thread pool and the main thread. One pool task loads content and then runs the
 * ringtone cleanup. The other fetches the advertising ID, reports device info, starts the push SDK
 * and requests one native ad, then blocks in a looper that the ad callbacks quit. Meanwhile the
 * main thread sets up the analytics tracker and starts DownloadService without waiting for either
 * task.
 */
package com.mw.nice;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdConfig;
import com.obrivio.BatAdType;
import com.obrivio.BatNativeAd;
import com.obrivio.ObrivioLib;
import com.obrivio.IAdListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mw.fanny.lavender.R;
import com.mw.nice.entity.ContentLoader;
import com.mw.nice.service.DownloadService;

import io.wecloud.message.b;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityUtils;
import unnamed.AdLoadState;
import unnamed.DeviceUtils;
import unnamed.StatsAgent;

public class TheApplication extends Application {
    private static GoogleAnalytics analytics;
    private static Tracker tracker;
    private static Application instance;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, whichever thread
     * posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the init thread; code on other threads may see null before that fetch completes.
     */
    protected String advertisingId;

    /**
     * Blocking Play services lookup, which must run off the main thread. Every failure is logged
     * by its type and yields the marker UNABLE-TO-RETRIEVE instead of an ID.
     */
    private String fetchAdvertisingId(Context context) {
        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("Google getId", "GooglePlayServicesNotAvailableException");
        } catch (GooglePlayServicesRepairableException e) {
            Log.e("Google getId", "GooglePlayServicesRepairableException");
        } catch (IllegalStateException e) {
            Log.e("Google getId", "IllegalStateException");
        } catch (IOException e) {
            Log.e("Google getId", "IOException");
        } catch (Exception e) {
            Log.e("Google getId", "Exception");
        }
        return idInfo != null ? idInfo.getId() : "UNABLE-TO-RETRIEVE";
    }

    private void initAnalytics() {
        analytics = GoogleAnalytics.getInstance(this);
        String gaPropertyId = getString(R.string.google_analytics_id);
        // An empty or "00000000" resource value is replaced with a fixed property ID before
        // newTracker is called.
        if (TextUtils.isEmpty(gaPropertyId) || "00000000".equals(gaPropertyId)) {
            gaPropertyId = "UA-XXXXXXXX-1";
        }
        tracker = analytics.newTracker(gaPropertyId);
        // Turns on exception reporting, advertising ID collection and automatic screen tracking
        // for this tracker.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    private void initPushSdk() {
        b.a(getApplicationContext());
    }

    /**
     * The returned Thread is not started itself; onCreate hands it to the executor, which calls
     * its run method on a pool thread, so the Looper calls below apply to that pool thread.
     */
    private Thread createInitThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepares a looper for this thread so that Looper.loop can run; the loop then
                // blocks the pool thread until something quits it, as the ad callbacks do.
                Looper.prepare();
                advertisingId = fetchAdvertisingId(getApplicationContext());
                // Normalises null, empty and any-case copies of the marker to the exact marker
                // string before it is reported.
                if (advertisingId == null || advertisingId.isEmpty() || advertisingId.equalsIgnoreCase("UNABLE-TO-RETRIEVE")) {
                    advertisingId = "UNABLE-TO-RETRIEVE";
                }
                // reportAppInfo reads advertisingId, so it has to run after the fetch above.
                reportAppInfo();
                initPushSdk();
                initObrivioAds();
                Looper.loop();
            }
        });
    }

    private void reportAppInfo() {
        StatsAgent.init(getApplicationContext(),
                getPackageName(),
                DeviceUtils.getDeviceId(getApplicationContext()),
                "19",
                advertisingId,
                "200",
                "17",
                "2");
    }

    /**
     * Configures the ad SDK and requests one native ad; the listener records in the AdLoadState
     * singleton whether any ad arrived.
     */
    private void initObrivioAds() {
        BatAdConfig adConfig = new BatAdConfig();
        adConfig.setChannel("200035");
        adConfig.setAdsNum(30);
        adConfig.setCreatives("1200x627", "320x200");
        ObrivioLib.init(getApplicationContext(), "YOUR_OBRIVIO_APP_KEY", adConfig);
        final AdLoadState loader = AdLoadState.getInstance();
        BatAdBuild buildAd = new BatAdBuild.Builder(getApplicationContext(),
                "YOUR_OBRIVIO_PLACEMENT_ID", BatAdType.NATIVE.getType(), new IAdListener() {
            @Override
            public void onAdError(AdError adError) {
                loader.setHasAd(false);
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
            }

            @Override
            public void onAdLoadFinish(Object ad) {
                // Only a native-ad result with at least one entry counts; a null result, another
                // type or an empty list all record false.
                boolean hasAd = false;
                if (ad != null && ad instanceof BatNativeAd) {
                    hasAd = ((BatNativeAd) ad).getAds().size() > 0;
                }
                loader.setHasAd(hasAd);
                // Quits the looper of the thread delivering the callback; when that is the init
                // thread, this ends its Looper.loop and frees the pool thread.
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdClicked() {
            }
        }).setAdsNum(1).build();
        ObrivioLib.load(buildAd);
    }

    private void startDownloadService() {
        Intent serviceIntent = new Intent(this, DownloadService.class);
        startService(serviceIntent);
    }

    private boolean isMainProcess() {
        String processName = ActivityUtils.getProcessName(getApplicationContext());
        // A process whose name ends in one of these suffixes is treated as a helper process and
        // skips all startup work in onCreate.
        if (processName.endsWith(":com.jiubang.commerce.service.IntelligentPreloadService") ||
                processName.endsWith(":pushservice") || processName.endsWith(":onekeyservice") ||
                processName.endsWith(":onekeyservice")) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("jdoe", "app on create");
        // Assigned before the process check, so it is set in every process.
        instance = this;

        if (isMainProcess()) {
            Log.e("jdoe", "is main process");
            // Two threads, so the content load and the init thread can run at once. The cleanup
            // follows the load on the load's thread.
            ExecutorService executor = Executors.newFixedThreadPool(2);
            final Context context = getApplicationContext();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ContentLoader.createLoadThread(context).run();
                    // createCleanupThread returns null when the load gave no ringtones, and then
                    // nothing is cleaned up.
                    Thread thread = ContentLoader.createCleanupThread(context);
                    if (thread != null) thread.run();
                }
            });
            // Runs at the same time as the content task, each on its own pool thread.
            executor.execute(createInitThread());
            // Runs on the main thread right away, without waiting for either pool task.
            initAnalytics();
            // The service is started, not bound; MainActivity binds to it separately while it is
            // in the foreground.
            startDownloadService();
        }
    }
}
