/*
 * Counts finished image loads for an interstitial loader. When the count equals the size of the
 * loader's icons list, it marks the loader as loaded and reports load finished with a null
 * argument.
 */
package com.obrivio.impl.interstitial;

import com.obrivio.impl.request.LoadCallback;

final class AdLoadListener implements LoadCallback {
    private InterstitialAdLoader owner;

    AdLoadListener(InterstitialAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onOfferUrlLoaded(String refUrl, int adType) {
        owner.loadedCount++;
        if (owner.loadedCount == owner.icons.size()) {
            owner.loaded = true;
            owner.adListener.onAdLoadFinish(null);
        }

    }
}
