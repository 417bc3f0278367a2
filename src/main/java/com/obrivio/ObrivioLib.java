package com.obrivio;

import android.content.Context;

import com.obrivio.impl.ObrivioSdkListener;

/**
 * The SDK's entry point: init saves the settings, load loads the ad that a BatAdBuild describes.
 */
public final class ObrivioLib {
	private static IAdSdkListener sdk;

	private static synchronized IAdSdkListener sdk(Context context) {
		if (sdk == null) {
			sdk = new ObrivioSdkListener(context);
		}
		return sdk;
	}

	public static void init(Context context, String appKey, BatAdConfig config) {
		sdk(context).init(context, appKey, config);
	}

	/**
	 * The listener of the build answers on the looper of the thread that calls this.
	 */
	public static void load(Object adBuild) {
		sdk(null).load(adBuild);
	}

	public static int getSdkVersion() {
		return sdk(null).getSDKVersion();
	}
}
