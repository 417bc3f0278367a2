/*
 * Static entry points for SDK setup and ad loading. saveConfig checks the channel, saves the app
 * key and any config values that are present to the settings SharedPreferences, then starts the
 * AlarmScheduler. cancelAlarm takes that scheduler down: it unregisters the receiver, cancels the
 * pending alarm and clears the static instance. loadAd takes an untyped build object and picks a
 * concrete ad class from its type code. It wraps the caller's listener in an adapter for that
 * type, so load completion hands back the created ad object, and then starts the load.
 */
package com.obrivio.impl.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obrivio.AdUtil;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdConfig;
import com.obrivio.BatAdType;
import com.obrivio.BatBannerAd;
import com.obrivio.BatInterstitialAd;
import com.obrivio.BatNativeAd;
import com.obrivio.BatRectangleBanner;
import com.obrivio.ObrivioLib;
import com.obrivio.LogUtil;
import com.obrivio.impl.core.AlarmScheduler;

import java.util.regex.Pattern;

public final class AdHelper {
    /**
     * Matches any run of characters that are not ASCII letters or digits. For example, find() on
     * "ch_01" hits the underscore, so that channel is rejected.
     */
    private static final Pattern invalidChannelPattern = Pattern.compile("[^0-9a-zA-Z]+");

    /**
     * The receiver is unregistered only when both context and receiver are set; the receiver and
     * pending intent are then nulled either way.
     */
    public static void cancelAlarm(Context context) {
        AlarmScheduler scheduler = AlarmScheduler.getInstance(context);
        if (scheduler.context != null && scheduler.receiver != null) {
            scheduler.context.unregisterReceiver(scheduler.receiver);
        }
        scheduler.receiver = null;
        LogUtil.out(AlarmScheduler.tag, "cancleAlarmManager to called ", Log.DEBUG);
        new Intent().setAction("com.action.alarm.manager");
        if (scheduler.pendingIntent != null) {
            scheduler.alarmManager.cancel(scheduler.pendingIntent);
        }
        scheduler.pendingIntent = null;
        // Clearing the static instance means a later getInstance does not hand back this cancelled
        // scheduler.
        AlarmScheduler.instance = null;
    }

    /**
     * An invalid channel stops everything: nothing is written and no alarm starts. A null adConfig
     * stores only the app key, and config values that are absent leave earlier stored ones in
     * place.
     */
    public static void saveConfig(Context context, String appkey, BatAdConfig adConfig) {
        if (adConfig != null && !TextUtils.isEmpty(adConfig.getChannel()) && invalidChannelPattern.matcher(adConfig.getChannel()).find()) {
            Toast.makeText(context, "Please use only letters (a-z,A-Z) and numbers to setChannel.", Toast.LENGTH_LONG).show();
        } else {
            SharedPreferences.Editor edit = AdUtil.getSettingsSharedPreferences(context).edit();
            if (!TextUtils.isEmpty(appkey)) {
                edit.putString("obrivio_api_param_appkey", appkey);
            } else {
                // A missing app key only warns when none was stored before; the save and the alarm
                // start still go ahead.
                if (TextUtils.isEmpty(AdUtil.getSettingsSharedPreferences(context).getString("obrivio_api_param_appkey", ""))) {
                    Toast.makeText(context, "AppKey is required", Toast.LENGTH_LONG).show();
                }
            }

            if (adConfig != null && !TextUtils.isEmpty(adConfig.getChannel())) {
                edit.putString("obrivio_api_param_channel", adConfig.getChannel());
            }

            // Zero or a negative count leaves the stored value unchanged, e.g. adsNum 0 keeps a
            // previously saved 5.
            if (adConfig != null && adConfig.getAdsNum() > 0) {
                edit.putInt("obrivio_api_param_adsnum", adConfig.getAdsNum());
            }

            if (adConfig != null && adConfig.getDownloadType() != null) {
                edit.putInt("obrivio_api_param_downloadtype", adConfig.getDownloadType());
            }

            if (adConfig != null && !TextUtils.isEmpty(adConfig.getCreatives())) {
                edit.putString("obrivio_api_param_creatives", adConfig.getCreatives());
            }

            // commit is synchronous, so the values are persisted before startAlarm runs.
            edit.commit();
            AlarmScheduler.getInstance(context).startAlarm();
            LogUtil.showToast(context, "当前sdk版本:" + ObrivioLib.getSdkVersion());
        }
    }

    /**
     * Null or non-BatAdBuild input returns silently, and so does a type code that matches none of
     * the four branches; in those cases the listener is never called.
     */
    public static void loadAd(Object baseAd) {
        if (baseAd == null || !(baseAd instanceof BatAdBuild)) {
            return;
        }

        BatAdBuild batAdBuild = (BatAdBuild) baseAd;

        // 根据不同类型，实例化，调用不同的load方法
        if (batAdBuild.getType() == BatAdType.INTERSTITIAL.getType()) {
            BatInterstitialAd interstitialAd = new BatInterstitialAd(batAdBuild.getContext(), batAdBuild);
            interstitialAd.setAdListener(new InterstitialListener(batAdBuild.mAdListener, interstitialAd));
            interstitialAd.load();
        } else if (batAdBuild.getType() == BatAdType.Banner.NORMAL.getType()) {
            BatBannerAd bannerAd = new BatBannerAd(batAdBuild.getContext(), batAdBuild);
            bannerAd.setAdListener(new BannerListener(batAdBuild.mAdListener, bannerAd));
            Log.i("wss", "loadBanner333333");
            bannerAd.load();
        } else if (batAdBuild.getType() == BatAdType.Banner.RECTANGLE.getType()) {
            BatRectangleBanner bannerAd = new BatRectangleBanner(batAdBuild.getContext(), batAdBuild);
            bannerAd.setAdListener(new RectangleBannerListener(batAdBuild.mAdListener, bannerAd));
            bannerAd.load();
        } else if (batAdBuild.getType() == BatAdType.NATIVE.getType()) {
            // The native ad gets only the placement id here and receives the build in load, unlike
            // the other three types, which take it in the constructor.
            BatNativeAd nativeAd = new BatNativeAd(batAdBuild.getContext(), batAdBuild.mPlacementId);
            nativeAd.setAdListener(new NativeAdListener(batAdBuild.mAdListener, nativeAd));
            nativeAd.load(batAdBuild);
        }
    }
}
