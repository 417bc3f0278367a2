package com.obrivio;

/**
 * What the app is told of an ad; onAdLoadFinish gets the loaded ad (for a native load a
 * BatNativeAd).
 */
public interface IAdListener {
	void onAdError(AdError error);

	void onAdLoadFinish(Object ad);

	void onAdClosed();

	void onAdShowed();

	void onAdClicked();
}
