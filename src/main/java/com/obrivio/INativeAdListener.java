package com.obrivio;

import android.view.View;

import java.util.List;

/**
 * A native ad loader: loads the ads of a build and reports their impressions and clicks.
 */
public interface INativeAdListener {
	void load(BatAdBuild adBuild);

	void initNativeAd();

	void setNativeAd();

	void setBatAdListener(BatAdListener adListener);

	List getNativeAds();

	void registerView(View view, Ad ad);

	void adImpressed(Object ad);

	void adClicked(Object ad);

	boolean isAdLoaded();

	String getSDKName();

	int getSDKVersion();

	void onClean();
}
