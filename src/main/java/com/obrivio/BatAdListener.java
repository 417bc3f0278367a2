package com.obrivio;

import java.util.List;

/**
 * What a loader tells its ad: onAdSuccess gets the built ads.
 */
public interface BatAdListener {
	void onAdShow();

	void onAdClick();

	void onAdError(AdError error);

	void onAdFail();

	void onAdSuccess(List ads);
}
