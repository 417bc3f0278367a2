package com.obrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.ObrivioSdkListener;
import com.obrivio.impl.core.AdClickCache;
import com.obrivio.impl.core.AlarmScheduler;
import com.obrivio.impl.request.RedirectResolver;
import com.obrivio.impl.stats.StatisticsReporter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;
import unnamed.AdLoadState;

@RunWith(RobolectricTestRunner.class)
public class ObrivioSdkTest {
    private static StandInServer server;
    private static String host;
    private static String surefireHost = System.getProperty("obrivio.debug.host");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what the SDK tells the app. */
    static final class Events extends ArrayList<Object> implements IAdListener {
        public void onAdError(AdError error) { add(error); }
        public void onAdLoadFinish(Object ad) { add(ad); }
        public void onAdClosed() { add("closed"); }
        public void onAdShowed() { add("showed"); }
        public void onAdClicked() { add("clicked"); }
    }

    // An own server, so that the requests counted are this JVM's; the app's own init uses it too.
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(new File("stubs/server/files"), 0).start();
        host = "http://localhost:" + server.port();
        reset(null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.setProperty("obrivio.debug.host", surefireHost);
    }

    // TheApplication runs its own SDK init and load on its init thread: let it end, then start clean.
    @Before
    public void awaitAppInit() throws Exception {
        waitFor(() -> AdLoadState.getInstance().hasAd() && !appInitRunning());
        clearSdk(app);
    }

    private static boolean appInitRunning() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(e -> e.getClassName().startsWith("com.mw.nice.TheApplication"));
    }

    @After
    public void tearDown() throws Exception {
        reset(app);
    }

    private static void reset(Context context) throws Exception {
        clearSdk(context);
        System.setProperty("obrivio.debug.host", host);
        AdLoadState.getInstance().setHasAd(false);
    }

    private static void clearSdk(Context context) throws Exception {
        for (String name : new String[] {"offers", "appKeyCache", "channelCache", "adsNumCache", "creativesCache"}) {
            clear(NativeAdLoader.class, name);
        }
        clear(StatisticsReporter.class, "instance");
        clear(AdClickCache.class, "instance");
        AdClickCache.clickCache.clear();
        AdClickCache.offerCache.clear();
        AlarmScheduler.instance = null;
        if (context != null) {
            AdUtil.getSharedPreferences("sharedpreferences_obrivio_offers", context).edit().clear().commit();
        }
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        waitFor(done);
        assertTrue(done.call());
    }

    private static long count(String request) {
        return StandInServer.REQUESTS.stream().filter(r -> r.contains(request)).count();
    }

    private Events load(String placementId) throws Exception {
        Events events = new Events();
        ObrivioLib.load(new BatAdBuild.Builder(app, placementId, BatAdType.NATIVE.getType(), events).build());
        await(() -> !events.isEmpty());
        return events;
    }

    /** Offer 1002 (click route 1) of a load, once its redirect was resolved ahead of a click. */
    private Ad routedAd(Events events) throws Exception {
        Ad ad = (Ad) ((BatNativeAd) events.get(0)).getAds().get(1);
        assertEquals("1002", ad.getCampId());
        await(() -> RedirectResolver.getCached(app, "1002", 0) != null);
        return ad;
    }

    private View shownView() {
        View view = new View(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private void fireAlarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appInitSavesSettingsStartsAlarmAndLoadsOnItsLooper() throws Exception {
        SharedPreferences settings = AdUtil.getSettingsSharedPreferences(app);
        assertEquals("YOUR_OBRIVIO_APP_KEY", settings.getString("obrivio_api_param_appkey", null));
        assertEquals("200035", settings.getString("obrivio_api_param_channel", null));
        assertEquals(30, settings.getInt("obrivio_api_param_adsnum", 0));
        assertEquals("1200x627,320x200", settings.getString("obrivio_api_param_creatives", null));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        // The app's listener got the ads on the init thread, whose looper it quit, so the thread ended.
        assertTrue(AdLoadState.getInstance().hasAd());
        assertFalse(appInitRunning());

        settings.edit().clear().commit();
        BatAdConfig config = new BatAdConfig();
        config.setChannel("a-1");
        ObrivioLib.init(app, "key", config);
        assertFalse(settings.contains("obrivio_api_param_appkey"));
    }

    @Test
    public void nativeLoadReturnsServedOffersThenUsesCache() throws Exception {
        long requests = count("/native/v2/recommend");
        BatNativeAd nativeAd = (BatNativeAd) load("p17").get(0);
        assertEquals(2, nativeAd.getAds().size());
        Ad ad = (Ad) nativeAd.getAds().get(0);
        assertEquals("Lavender Puzzle", ad.getName());
        assertEquals(host + "/img/icon1.png", ad.getIcon());
        assertEquals(requests + 1, count("/native/v2/recommend"));
        assertEquals(2, ((BatNativeAd) load("p17").get(0)).getAds().size());
        assertEquals(requests + 1, count("/native/v2/recommend"));
    }

    private static void serve(File folder, String offers) throws Exception {
        Files.write(new File(folder, "native/v2/recommend").toPath(), offers.getBytes("UTF-8"));
    }

    @Test
    public void loadErrors() throws Exception {
        File folder = tmp.newFolder();
        new File(folder, "native/v2").mkdirs();
        StandInServer other = new StandInServer(folder, 0).start();
        try {
            System.setProperty("obrivio.debug.host", "http://localhost:" + other.port());
            assertEquals(AdError.NO_OFFERS, load("e").get(0));
            serve(folder, "{\"resp_code\":200,\"offers_cache_time\":60000,\"offers\":[]}");
            clearSdk(app);
            assertEquals(AdError.NO_OFFERS, load("e").get(0));
            String served = new String(Files.readAllBytes(new File("stubs/server/files/native/v2/recommend").toPath()), "UTF-8");
            serve(folder, served.replace("\"resp_code\": 200", "\"resp_code\": 503"));
            clearSdk(app);
            assertEquals(AdError.SERVER_ERROR, load("e").get(0));
        } finally {
            other.stop();
            System.setProperty("obrivio.debug.host", host);
        }
        clearSdk(app);
        AdClickCache.offerCache.put("1001", "");
        AdClickCache.offerCache.put("1002", "");
        assertEquals(AdError.ALL_ADS_COMSUMED, load("e").get(0));

        clearSdk(app);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(AdError.NO_NETWORK, load("e").get(0));
        AdUtil.getSettingsSharedPreferences(app).edit().clear().commit();
        clearSdk(app);
        assertEquals(AdError.NO_APPKEY, load("e").get(0));
    }

    @Test
    public void visibleViewReportsImpressionAndClickOpensMarket() throws Exception {
        Events events = load("p18");
        Ad ad = routedAd(events);
        View view = shownView();
        ((BatNativeAd) events.get(0)).registerView(view, ad);
        assertTrue(events.contains("showed"));
        await(() -> count("/beacon/imp?placement_id=p18") == 1);

        view.performClick();
        assertTrue(events.contains("clicked"));
        assertEquals("1002", AdClickCache.getClick("com.example.two").campId);
        assertEquals("market://details?id=com.example.two", shadowOf(app).getNextStartedActivity().getDataString());
        await(() -> count("/beacon/click?camp_id=1002&placement_id=p18") == 1);
    }

    @Test
    public void beaconQueuedOfflineIsSentWhenAlarmFires() throws Exception {
        ObrivioLib.init(app, "key", new BatAdConfig());
        Events events = load("p21");
        Ad ad = routedAd(events);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ((BatNativeAd) events.get(0)).registerView(shownView(), ad);
        Thread.sleep(200);
        assertEquals(0, count("/beacon/imp?placement_id=p21"));

        shadowOf(cm).setActiveNetworkInfo(online);
        fireAlarm();
        await(() -> count("/beacon/imp?placement_id=p21") == 1);
    }

    @Test
    public void failingBeaconIsTriedThreeTimesAtMost() throws Exception {
        ObrivioLib.init(app, "key", new BatAdConfig());
        StatisticsReporter.getInstance(app).report(host + "/missing/beacon");
        for (int i = 0; i < 100 && count("/missing/beacon") < 3; i++) {
            fireAlarm();
            Thread.sleep(50);
        }
        for (int i = 0; i < 5; i++) {
            fireAlarm();
            Thread.sleep(50);
        }
        assertEquals(3, count("/missing/beacon"));
    }

    @Test
    public void packageInstalledAfterClickReportsInstallCallback() throws Exception {
        Events events = load("p23");
        Ad ad = routedAd(events);
        View view = new View(app);
        ((BatNativeAd) events.get(0)).registerView(view, ad);
        view.performClick();
        // Delivered as the system does, to the receiver that the manifest declares for it.
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.two"));
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(installed, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, installed);
        await(() -> count("/beacon/install?camp_id=1002&placement_id=p23") == 1);
    }

    @Test
    public void onCleanCancelsTheAlarm() throws Exception {
        ObrivioLib.init(app, "key", new BatAdConfig());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        new ObrivioSdkListener(app).onClean(app);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(AlarmScheduler.instance);
    }
}
