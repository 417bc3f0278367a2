package com.obrivio;

import android.content.Context;

import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.core.AdAssetType;

import java.util.List;

/**
 * A banner ad: load() fetches offers with banner creatives and reports the result to the listener.
 */
public class BatBannerAd implements BatAdListener {
	private BatAdBuild     adBuild;
	private AdAssetType    assetType;
	private IAdListener    adListener;
	private NativeAdLoader adLoader;

	public BatBannerAd(Context context, BatAdBuild adBuild) {
		this(context, adBuild, AdAssetType.SMALL_BANNER);
	}

	BatBannerAd(Context context, BatAdBuild adBuild, AdAssetType assetType) {
		this.adBuild = adBuild;
		this.assetType = assetType;
		adLoader = new NativeAdLoader(context, adBuild.mPlacementId);
		adLoader.setBatAdListener(this);
	}

	public void setAdListener(IAdListener adListener) {
		this.adListener = adListener;
	}

	public void load() {
		adLoader.fetchAd(assetType, adBuild, adBuild.getType());
	}

	@Override
	public void onAdShow() {
		adListener.onAdShowed();
	}

	@Override
	public void onAdClick() {
		adListener.onAdClicked();
	}

	@Override
	public void onAdError(AdError error) {
		adListener.onAdError(error);
	}

	@Override
	public void onAdFail() {
	}

	@Override
	public void onAdSuccess(List ads) {
		adListener.onAdLoadFinish(ads);
	}
}
