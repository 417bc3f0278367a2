package com.obrivio;

/**
 * The interstitial loader as BatInterstitialAd drives it.
 */
public interface IInterstitialListener {
	void setPlacementId(String placementId);

	void setNativeAd();

	void setAdListener(IAdListener adListener);

	void load(BatAdBuild adBuild);

	void show();

	boolean isAdLoaded();

	void onClean();
}
