package com.obrivio;

import android.content.Context;

import com.obrivio.impl.interstitial.InterstitialAdLoader;

/**
 * A full-screen ad: load() fetches an offer with interstitial creatives and their images, show()
 * opens it on ObriVioActivity.
 */
public class BatInterstitialAd {
	private BatAdBuild            adBuild;
	private IInterstitialListener loader;

	public BatInterstitialAd(Context context, BatAdBuild adBuild) {
		this.adBuild = adBuild;
		loader = new InterstitialAdLoader(context);
		loader.setPlacementId(adBuild.mPlacementId);
	}

	public void setAdListener(IAdListener adListener) {
		loader.setAdListener(adListener);
	}

	public void load() {
		loader.load(adBuild);
	}

	public void show() {
		loader.show();
	}
}
