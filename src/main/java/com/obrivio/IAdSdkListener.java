package com.obrivio;

import android.content.Context;

/**
 * The SDK as ObrivioLib drives it.
 */
public interface IAdSdkListener {
	void init(Context context, String appKey);

	void init(Context context, String appKey, BatAdConfig config);

	void load(Object ad);

	boolean isAdLoaded();

	String getSDKName();

	int getSDKVersion();

	void onClean(Context context);
}
