package com.obrivio.impl;

import android.content.Context;

import com.obrivio.BatAdConfig;
import com.obrivio.IAdSdkListener;
import com.obrivio.impl.ads.AdHelper;

/**
 * Ad SDK entry point that hands configuration, loading and cleanup to AdHelper.
 */
public class ObrivioSdkListener implements IAdSdkListener {

    public ObrivioSdkListener(Context context) {
    }

    @Override
    public void init(Context context, String appKey) {
        // Same as the three-argument form with a null config.
        init(context, appKey, null);
    }

    @Override
    public void init(Context context, String appKey, BatAdConfig config) {
        AdHelper.saveConfig(context, appKey, config);
    }

    @Override
    public void load(Object ad) {
        AdHelper.loadAd(ad);
    }

    @Override
    public boolean isAdLoaded() {
        // Always false; this listener keeps no loaded-ad state of its own.
        return false;
    }

    @Override
    public String getSDKName() {
        return "obrivio";
    }

    @Override
    public int getSDKVersion() {
        return 204;
    }

    @Override
    public void onClean(Context context) {
        AdHelper.cancelAlarm(context);
    }
    
}
