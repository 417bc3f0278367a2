package com.obrivio.impl.request;

/**
 * Told when a load ends: refUrl is what was loaded (an offers answer, or null for an image), type
 * the AdFormat value that the load was started with.
 */
public interface LoadCallback {
	void onOfferUrlLoaded(String refUrl, int type);
}
