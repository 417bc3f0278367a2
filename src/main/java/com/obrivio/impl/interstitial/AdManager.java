package com.obrivio.impl.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obrivio.AdUtil;
import com.obrivio.BatAdBuild;
import com.obrivio.LogUtil;
import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.offer.OffersResponse;

/**
 * Holds the build and the loader of the interstitial on show, and reads the offers OfferLoader
 * saved.
 */
public final class AdManager {
    private static AdManager instance;

    public BatAdBuild adBuild;
    public NativeAdLoader adLoader;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static void log(String msg) {
        LogUtil.out(AdManager.class.getName(), msg, Log.DEBUG);
    }

    /**
     * The saved offers with their request time, or null when none were saved.
     */
    public static OffersResponse loadCachedOffers(Context context) {
        SharedPreferences prefs = AdUtil.getSharedPreferences("sharedpreferences_obrivio_offers", context);
        String offers = prefs.getString("offers", null);
        return offers == null ? null : new OffersResponse(offers, prefs.getLong("request_time", 0L));
    }
}
