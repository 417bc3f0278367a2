/*
 * Caches a campaign's click URL and its resolved final URL until an absolute expiry timestamp. The
 * cache is stored as JSON by toJson and read back by the String constructor.
 */
package com.obrivio.impl.offer;

import com.obrivio.AdUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class RedirectCache {
	public String	campId;
	private String	mobileAppId;
	public String	clickUrl;
	/**
	 * The four-argument constructor does not set this, so only the JSON constructor or direct
	 * assignment fills it.
	 */
	public String	finalUrl;
	// 到期时间（时间戳）
	public long		expiredTime;

	public RedirectCache(String campId, String mobileAppId, String clickUrl, long expiredTime) {
		this.campId = campId;
		this.mobileAppId = mobileAppId;
		this.clickUrl = clickUrl;
		this.expiredTime = expiredTime;
	}

	public RedirectCache(String cache) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(cache);
			campId = AdUtil.optString(jsonObject, "camp_id", null);
			clickUrl = AdUtil.optString(jsonObject, "click_url", null);
			finalUrl = AdUtil.optString(jsonObject, "final_url", null);
			mobileAppId = AdUtil.optString(jsonObject, "mobile_app_id", null);
			expiredTime = jsonObject.optLong("expired_time", 0L);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isExpired() {
		// expiredTime is an absolute epoch-millisecond deadline, not a duration. A JSON record
		// without expired_time reads 0 and is therefore expired.
		return System.currentTimeMillis() > expiredTime;
	}

	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("camp_id", campId);
			jsonObject.put("click_url", clickUrl);
			jsonObject.put("final_url", finalUrl);
			jsonObject.put("mobile_app_id", mobileAppId);
			jsonObject.put("expired_time", expiredTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
