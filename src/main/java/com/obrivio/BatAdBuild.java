package com.obrivio;

import android.content.Context;

/**
 * What ObrivioLib.load loads: the placement, the ad type (BatAdType) and the listener told of the
 * result. Fields left unset fall back to the settings saved by init.
 */
public final class BatAdBuild {
	public Context			mContext;
	public String			mPlacementId;
	public int				mType;
	public IAdListener		mAdListener;
	public String			mChannel;
	public int				mAdsNum;
	public String			mCreatives;
	public Integer			mDownloadType;
	/**
	 * When set, a click resolves the offer's address in the background, between these two calls.
	 */
	public ClickUrlListener	mClickUrl;

	public Context getContext() {
		return mContext;
	}

	public int getType() {
		return mType;
	}

	public interface ClickUrlListener {
		void onAnalysisStart();

		void onAnalysisFinish();
	}

	public static final class Builder {
		private BatAdBuild build = new BatAdBuild();

		public Builder(Context context, String placementId, int type, IAdListener adListener) {
			build.mContext = context;
			build.mPlacementId = placementId;
			build.mType = type;
			build.mAdListener = adListener;
		}

		public Builder setAdsNum(int adsNum) {
			build.mAdsNum = adsNum;
			return this;
		}

		public BatAdBuild build() {
			return build;
		}
	}
}
