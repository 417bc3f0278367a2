/*
 * Holds one recorded ad click and converts it to and from a JSON string, so a record written by
 * toString can be rebuilt by the String constructor using the same keys. isExpired compares the
 * stored click time with the current clock to decide whether the record is still usable.
 */
package com.obrivio.impl.offer;

import com.obrivio.AdUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickRecord {

	private long		preloadCacheTime;
	private int			clickRoute;
	public String		campId;
	private long		clickTime;										// 点击的时间
	public String		installCallbackUrl;								// 安装回调URL
	public String		packageName;
	public String		placementId;									// ADSPLACE
	public String		oid;
	private String		clickUrl;

	public ClickRecord(String campId, long clickTime, String installCallbackUrl, String packageName, String placementId, String clickUrl, long preloadCacheTime, int clickRoute, String oid) {
		this.campId = campId;
		this.clickTime = clickTime;
		this.installCallbackUrl = installCallbackUrl;
		this.packageName = packageName;
		this.placementId = placementId;
		this.clickUrl = clickUrl;
		this.preloadCacheTime = preloadCacheTime;
		this.clickRoute = clickRoute;
		this.oid = oid;
	}

	/**
	 * Rebuilds a record from the JSON produced by toString, so absent keys give null strings and
	 * zero numbers. If the text is not valid JSON, the stack trace is printed and the fields keep
	 * their null or zero defaults.
	 */
	public ClickRecord(String clickRecord) {
		JSONObject recordJson;
		try {
			recordJson = new JSONObject(clickRecord);
			campId = AdUtil.optString(recordJson, "camp_id", null);
			clickTime = recordJson.optLong("click_time", 0L);
			installCallbackUrl = AdUtil.optString(recordJson, "install_callback_url", null);
			packageName = AdUtil.optString(recordJson, "packagename", null);
			placementId = AdUtil.optString(recordJson, "placement_id", null);
			clickUrl = AdUtil.optString(recordJson, "click_url", null);
			preloadCacheTime = recordJson.optLong("preload_cache_time", 0L);
			clickRoute = recordJson.optInt("click_route", 0);
			oid = recordJson.optString("oid", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A record is expired once more than 1800000 ms (30 minutes) have passed since clickTime. A
	 * record parsed without click_time has clickTime 0, so it reads as expired.
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() - clickTime > 1800000L; // 30分钟
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("camp_id", campId);
			jsonObject.put("click_time", clickTime);
			jsonObject.put("install_callback_url", installCallbackUrl);
			jsonObject.put("packagename", packageName);
			jsonObject.put("placement_id", placementId);
			jsonObject.put("click_url", clickUrl);
			jsonObject.put("preload_cache_time", preloadCacheTime);
			jsonObject.put("click_route", clickRoute);
			jsonObject.put("oid", oid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
