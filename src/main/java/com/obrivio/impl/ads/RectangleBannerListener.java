/*
 * Adapts the caller's IAdListener for a rectangle banner. Every event is forwarded as is, except
 * load completion, which hands over the BatRectangleBanner made in AdHelper.loadAd.
 */
package com.obrivio.impl.ads;

import com.obrivio.AdError;
import com.obrivio.BatRectangleBanner;
import com.obrivio.IAdListener;

final class RectangleBannerListener implements IAdListener {
    private IAdListener listener;
    private BatRectangleBanner banner;

    RectangleBannerListener(IAdListener listener, BatRectangleBanner banner) {
        this.listener = listener;
        this.banner = banner;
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
        // The passed object is replaced by the banner held here.
        listener.onAdLoadFinish(banner);
    }
}
