package com.obrivio.impl.offer2;

import android.content.Context;

import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.interstitial.AdManager;

/**
 * Work done each time the SDK's alarm fires.
 */
public final class PeriodicTask {

	/**
	 * Resolves again the redirects of the saved offers whose kept result has expired.
	 */
	public static void onAlarm(Context context) {
		NativeAdLoader.redirectOffers(context, AdManager.loadCachedOffers(context), true);
	}
}
