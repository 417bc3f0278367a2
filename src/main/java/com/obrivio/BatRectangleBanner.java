package com.obrivio;

import android.content.Context;

import com.obrivio.impl.core.AdAssetType;

/**
 * A rectangle banner ad: a banner whose offers carry rectangle creatives.
 */
public class BatRectangleBanner extends BatBannerAd {

	public BatRectangleBanner(Context context, BatAdBuild adBuild) {
		super(context, adBuild, AdAssetType.RECTANGLE_BANNER);
	}
}
