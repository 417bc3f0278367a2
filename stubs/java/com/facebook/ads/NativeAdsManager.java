/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdsManager (the package is not
 * served here): loadAds() builds the requested number of ads from the placement id (none for an
 * empty one), with no network; nextNativeAd() hands them out in turn.
 */
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int numAdsRequested;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int next;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void loadAds() {
        ads.clear();
        for (int i = 0; i < numAdsRequested && !TextUtils.isEmpty(placementId); i++) {
            ads.add(new NativeAd(context, placementId));
        }
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(next++ % ads.size());
    }
}
