package com.obrivio.impl.format;

/**
 * The format a load is for; a loader marks itself loaded only for NATIVEAD.
 */
public enum AdFormat {
	NATIVEAD(1),
	INTERSTITIALAD(2);

	public int value;

	AdFormat(int value) {
		this.value = value;
	}
}
