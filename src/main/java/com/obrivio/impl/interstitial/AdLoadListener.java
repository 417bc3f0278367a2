package com.obrivio.impl.interstitial;

import com.obrivio.AdError;
import com.obrivio.impl.offer2.LoadCallback;

final class AdLoadListener implements LoadCallback {
    private InterstitialAdLoader owner;

    AdLoadListener(InterstitialAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(String call, int adType) {
        owner.loadedCount++;
        if (owner.loadedCount == owner.icons.size()) {
            owner.loaded = true;
            owner.adListener.onAdLoadFinish(null);
        }
        else {
            owner.adListener.onAdError(AdError.NO_OFFERS);
        }

    }
}
