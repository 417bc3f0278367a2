/*
 * Adapts the caller's IAdListener for an interstitial. Click, show, close and error pass straight
 * through, while load completion reports the BatInterstitialAd created in AdHelper.loadAd.
 */
package com.obrivio.impl.ads;

import com.obrivio.AdError;
import com.obrivio.BatInterstitialAd;
import com.obrivio.IAdListener;

final class InterstitialListener implements IAdListener {
    private IAdListener listener;
    private BatInterstitialAd interstitialAd;

    InterstitialListener(IAdListener listener, BatInterstitialAd interstitialAd) {
        this.listener = listener;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onAdShowed() {
        listener.onAdShowed();
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdError(AdError error) {
        listener.onAdError(error);
    }

    @Override
    public void onAdLoadFinish(Object object) {
        // Whatever object the ad passes is ignored in favour of the interstitial itself.
        listener.onAdLoadFinish(interstitialAd);
    }
}
