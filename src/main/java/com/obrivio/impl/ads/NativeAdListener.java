/*
 * Translates the native ad's BatAdListener callbacks into the shared IAdListener. Show and click
 * are renamed, errors pass through, onAdFail is swallowed, and success reports the BatNativeAd.
 */
package com.obrivio.impl.ads;

import com.obrivio.AdError;
import com.obrivio.BatAdListener;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;

import java.util.List;

final class NativeAdListener implements BatAdListener {
    private IAdListener listener;
    private BatNativeAd nativeAd;

    NativeAdListener(IAdListener listener, BatNativeAd nativeAd) {
        this.listener = listener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdShow() {
        listener.onAdShowed();
    }

    @Override
    public void onAdClick() {
        listener.onAdClicked();
    }

    @Override
    public void onAdError(AdError error) {
        listener.onAdError(error);
    }

    @Override
    public void onAdFail() {
    }

    @Override
    public void onAdSuccess(List creatives) {
        // The creatives list is not forwarded; the caller gets the BatNativeAd instead.
        listener.onAdLoadFinish(nativeAd);
    }
}
