package com.obrivio;

/**
 * Why an ad load failed.
 */
public enum AdError {
	NO_APPKEY,
	NO_NETWORK,
	NO_OFFERS,
	SERVER_ERROR,
	ALL_ADS_COMSUMED,
	NO_MATERIAL,
	ADDISPLAYSTYLE_REQUIRED
}
