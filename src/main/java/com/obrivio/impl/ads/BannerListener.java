/*
 * Adapts the caller's IAdListener for a banner. Each event is forwarded unchanged except load
 * completion, which reports the BatBannerAd built in AdHelper.loadAd.
 */
package com.obrivio.impl.ads;

import com.obrivio.AdError;
import com.obrivio.BatBannerAd;
import com.obrivio.IAdListener;

final class BannerListener implements IAdListener {
    private IAdListener listener;
    private BatBannerAd bannerAd;

    BannerListener(IAdListener listener, BatBannerAd bannerAd) {
        this.listener = listener;
        this.bannerAd = bannerAd;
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
        // The argument is dropped; the caller receives the banner object it can show.
        listener.onAdLoadFinish(bannerAd);
    }
}
