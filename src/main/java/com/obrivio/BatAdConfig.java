package com.obrivio;

import android.text.TextUtils;

/**
 * Settings that ObrivioLib.init saves.
 */
public final class BatAdConfig {
	private String	channel;
	private int		adsNum;
	private String	creatives;
	private Integer	downloadType;

	public String getChannel() {
		return channel;
	}

	/**
	 * Only letters and digits; init refuses any other channel.
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getAdsNum() {
		return adsNum;
	}

	public void setAdsNum(int adsNum) {
		this.adsNum = adsNum;
	}

	/**
	 * The creative sizes, joined with commas.
	 */
	public String getCreatives() {
		return creatives;
	}

	public void setCreatives(String... creatives) {
		this.creatives = TextUtils.join(",", creatives);
	}

	public Integer getDownloadType() {
		return downloadType;
	}
}
