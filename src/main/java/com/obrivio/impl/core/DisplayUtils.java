package com.obrivio.impl.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obrivio.LogUtil;
import com.obrivio.ObrivioConfig;
import com.obrivio.impl.offer.NativeAd2;
import com.obrivio.impl.offer.OffersResponse;
import com.obrivio.impl.offer.RedirectCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DisplayUtils {
    private static final String TAG = DisplayUtils.class.getName();

    /**
     * Builds at most adsNum ads from the offer entries, leaving out entries without an offer and
     * offers already clicked.
     */
    public static List buildNativeAds(boolean append, Context context, List offers, long offersCacheTime, int adsNum,
            String creatives, String placementId, OffersResponse.Stats stat, String requestId) {
        List ads = new ArrayList();
        AdClickCache.getInstance(context);
        for (Iterator it = offers.iterator(); it.hasNext() && ads.size() < adsNum;) {
            OffersResponse.OfferEntry entry = (OffersResponse.OfferEntry) it.next();
            OffersResponse.Offer offer = entry.offer;
            if (offer == null || AdClickCache.containsOffer(offer.campId)) {
                continue;
            }
            // subtitle: click address; headline: impression beacon; dspName: click beacon;
            // sourceUrl: install callback; secondaryUrl: placement; trackingId: request id.
            ads.add(new NativeAd2(offer.campId, offer.mobileAppId, offer.icon, offer.description, offer.name, offer.installs,
                    offer.size, offer.recommendMessage, offer.rate, offer.storeRating, offer.clickUrl,
                    stat != null ? stat.impUrl : null, entry.clickRoute, offer.clickCallbackUrl, offersCacheTime,
                    offer.installCallbackUrl, offer.appType, entry.creatives, entry.displayStyle,
                    entry.displayStyle != null ? entry.displayStyle.id : -1, placementId, requestId, null));
        }
        return ads;
    }

    /**
     * A report beacon's address: url with the placement, request id and campaign added (those that
     * are set), sent to the debug host in debug mode.
     */
    public static Uri.Builder buildStatUrl(Context context, String url, String placementId, String requestId, String campId) {
        Uri.Builder builder = Uri.parse(ObrivioConfig.DEBUG ? toDebugUrl(url) : url).buildUpon();
        if (placementId != null) {
            builder.appendQueryParameter("placement_id", placementId);
        }
        if (requestId != null) {
            builder.appendQueryParameter("req_id", requestId);
        }
        if (campId != null) {
            builder.appendQueryParameter("camp_id", campId);
        }
        return builder;
    }

    /**
     * Opens the resolved address, or the click address when none was resolved.
     */
    public static void openOffer(Context context, RedirectCache redirect) {
        String url = TextUtils.isEmpty(redirect.finalUrl) ? redirect.clickUrl : redirect.finalUrl;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            }
            catch (Exception e) {
                logError(context, url, e.getMessage());
            }
        }
    }

    public static boolean isActivityDeclared(Context context, Class activity) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Swaps an http(s) address's scheme and host (and port) for the debug host that the system
     * property names when this is called; other addresses stay as they are.
     */
    public static String toDebugUrl(String url) {
        String host = System.getProperty(ObrivioConfig.DEBUG_HOST_PROPERTY);
        if (TextUtils.isEmpty(host) || url == null || !url.startsWith("http")) {
            return url;
        }
        Uri debugHost = Uri.parse(host);
        return Uri.parse(url).buildUpon().scheme(debugHost.getScheme())
                .encodedAuthority(debugHost.getEncodedAuthority()).build().toString();
    }

    public static void logError(Context context, String url, String msg) {
        LogUtil.out(TAG, "request failed: " + url + " " + msg, Log.ERROR);
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
