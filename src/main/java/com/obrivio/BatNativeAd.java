package com.obrivio;

import android.content.Context;
import android.view.View;

import com.obrivio.impl.NativeAdLoader;

import java.util.List;

/**
 * Native ads of one placement, backed by a NativeAdLoader; it also holds the settings that loader
 * reads.
 */
public class BatNativeAd {
	private Context			context;
	private String			placementId;
	private NativeAdLoader	loader;
	private String			appKey;
	private String			channel;
	private int				adsNum;
	private String			creatives;
	private Integer			downloadType;

	public BatNativeAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
		// The loader makes its own BatNativeAd from the build that it loads.
		this.loader = new NativeAdLoader(context);
	}

	public Context getContext() {
		return context;
	}

	public String getPlacementId() {
		return placementId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getAdsNum() {
		return adsNum;
	}

	public void setAdsNum(int adsNum) {
		this.adsNum = adsNum;
	}

	public String getCreatives() {
		return creatives;
	}

	public void setCreatives(String creatives) {
		this.creatives = creatives;
	}

	public Integer getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(Integer downloadType) {
		this.downloadType = downloadType;
	}

	public int getSDKVersion() {
		return loader.getSDKVersion();
	}

	public void setAdListener(BatAdListener adListener) {
		loader.setBatAdListener(adListener);
	}

	public void load(BatAdBuild adBuild) {
		loader.load(adBuild);
	}

	/**
	 * The loaded ads (com.obrivio.Ad), or null before a load succeeds.
	 */
	public List getAds() {
		return loader.getNativeAds();
	}

	/**
	 * Reports the impression when the view is visible, and makes a click on it open the ad.
	 */
	public void registerView(View view, Ad ad) {
		loader.registerView(view, ad);
	}
}
