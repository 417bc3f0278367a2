/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdListener (the package is not served
 * here).
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
