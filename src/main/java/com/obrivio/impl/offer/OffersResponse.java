/*
 * Parses an offer-list JSON string into a response code, stat URLs and a list of OfferEntry
 * objects. Each entry pairs an optional Offer with its creative URL lists, click route, display
 * style and weight. The constructor stores the request time, and isExpired compares the time since
 * then with offers_cache_time. buildErrorResponse produces a JSON string in the same format,
 * carrying code 500 and a 15-minute cache time, so an error result can go through the same
 * constructor.
 */
package com.obrivio.impl.offer;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.obrivio.AdUtil;
import com.obrivio.ObrivioConfig;
import com.obrivio.impl.core.AdAssetType;
import com.obrivio.impl.core.DisplayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OffersResponse {

	public int			respCode;			// 响应码，500：请求广告失败
	public Stats		stat;				// 请求url以及曝光url
	/**
	 * Holds OfferEntry objects. It is null when the input was empty or had no "offers" array.
	 */
	public List			offers;
	private long		requestTime;		// 请求时间
	private long		cacheDuration;		// 缓存数据时间
	/**
	 * Holds the same value as cacheDuration, but exposed publicly.
	 */
	public long		 offersCacheTime;	// 缓存数据时间
	
	public OffersResponse(String offersJson, long requestTime) {
		
		this.requestTime = requestTime;
		// Empty or null input returns at once, leaving respCode 0, stat and offers null and
		// cacheDuration 0. isExpired is then true as soon as any time has passed.
		boolean isError = TextUtils.isEmpty(offersJson);
		if(isError){
			return;
		}
		try {
			JSONObject offersResponse = new JSONObject(offersJson);
			// A missing resp_code reads as -1, which is distinct from the 0 left by empty input.
			this.respCode = offersResponse.optInt("resp_code", -1);
			AdUtil.optString(offersResponse, "resp_msg", "");
			AdUtil.optString(offersResponse, "req_id", "");
			offersCacheTime = offersResponse.optLong("offers_cache_time", 0);
			this.cacheDuration = offersResponse.optLong("offers_cache_time", 0);
			JSONObject statJson = offersResponse.optJSONObject("stat");
			// Without a stat object, stat is still set but holds null URLs, so stat itself is
			// non-null whenever parsing reaches this point.
			if (statJson == null) {
				this.stat = new Stats(null, null);
			} else {
				String requestUrl = AdUtil.optString(statJson, "request_url", "");
				String impUrl = AdUtil.optString(statJson, "imp_url", "");
				this.stat = new Stats(requestUrl, impUrl);
			}

			JSONArray offersJsonArray = offersResponse.optJSONArray("offers");
			parseOffers(offersJsonArray);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves offers null when "offers" is absent. An entry without a "creatives" object gets no
	 * creatives, and a creatives value that is not an array is skipped.
	 */
	private void parseOffers(JSONArray offersJsonArray) {
		if (offersJsonArray != null) {
			offers = new ArrayList(offersJsonArray.length());
			for (int i = 0; i < offersJsonArray.length(); i++) {
				JSONObject entryJson = offersJsonArray.optJSONObject(i);
				// A missing click_route or display_style defaults to -1, and a missing weight
				// defaults to 0.
				int clickRoute = entryJson.optInt("click_route", -1);
				int displayType = entryJson.optInt("display_style", -1);
				int weight = entryJson.optInt("weight", 0);
				JSONObject creativesJson = entryJson.optJSONObject("creatives");
				JSONObject offerJson = entryJson.optJSONObject("offer");

				Offer offer;
				// An entry without an "offer" object is still added, with a null offer.
				if (offerJson == null) {
					offer = null;
				} else {
					String campId = AdUtil.optString(offerJson, "camp_id", "");
					AdUtil.optString(offerJson, "imp_url", "");
					String clickUrl = AdUtil.optString(offerJson, "click_url", "");
					String clickCallbackUrl = AdUtil.optString(offerJson, "click_callback_url", "");
					String installCallbackUrl = AdUtil.optString(offerJson, "install_callback_url", "");
					String mobileAppId = AdUtil.optString(offerJson, "mobile_app_id", "");
					String icon = AdUtil.optString(offerJson, "icon", "");
					if (ObrivioConfig.DEBUG) {
						icon = DisplayUtils.toDebugUrl(icon);
					}
					String description = AdUtil.optString(offerJson, "description", "");
					String name = AdUtil.optString(offerJson, "name", "");
					// Ratings are read as double and narrowed to float, giving 0 when absent.
					float rate = Double.valueOf(offerJson.optDouble("rate", 0)).floatValue();
					float storeRating = Double.valueOf(offerJson.optDouble("store_rating", 0)).floatValue();
					String installs = AdUtil.optString(offerJson, "installs", "");
					String size = AdUtil.optString(offerJson, "size", "");
					String recommendMessage = AdUtil.optString(offerJson, "recommend_mes", "");
					int appType = offerJson.optInt("app_type", 0);

					offer = new Offer(campId, clickUrl, clickCallbackUrl, installCallbackUrl, mobileAppId, icon, description, name, rate, storeRating, installs, size, recommendMessage, appType);
				}

				Map creatives = new HashMap();
				// When creatives is absent, the key iterator of an empty JSONObject is used. The
				// loop then never runs, so creativesJson is not dereferenced while null.
				Iterator it = creativesJson != null ? creativesJson.keys() : new JSONObject().keys();

				while (it.hasNext()) {
					String key = (String) it.next();
					JSONArray urlJson = creativesJson.optJSONArray(key);
					if (urlJson == null) {
						continue;
					}
					List urls = new ArrayList(urlJson.length());
					for (int k = 0; k < urlJson.length(); k++) {
						// optString turns non-string array items into their string form. In debug
						// builds each URL is also passed through DisplayUtils.toDebugUrl.
						String url = urlJson.optString(k);
						if (ObrivioConfig.DEBUG) {
							url = DisplayUtils.toDebugUrl(url);
						}
						urls.add(url);
					}
					creatives.put(key, urls);
				}
				AdAssetType displayStyle = AdAssetType.fromId(displayType);
				offers.add(new OfferEntry(offer, creatives, clickRoute, displayStyle, weight));
			}
		}
	}

	/**
	 * For example, requestTime 1000 and cacheDuration 900000 give expired once the clock passes
	 * 901000 ms. A zero cache time expires as soon as the clock moves past the request time.
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() - requestTime > cacheDuration;
	}

	public static final class Stats {
		public String	requestUrl;
		public String	impUrl;

		public Stats(String requestUrl, String impUrl) {
			this.requestUrl = requestUrl;
			this.impUrl = impUrl;
		}
	}

	/**
	 * Holds one parsed offers entry. clickRoute keeps the raw route code, and displayStyle holds
	 * the AdAssetType mapped from display_style.
	 */
	public static final class OfferEntry {
		public Offer			offer;
		public Map				creatives;						// 素材

		public int				clickRoute	= -1;
		public AdAssetType		displayStyle;

		public int				weight;

		public OfferEntry(Offer offer, Map creatives, int clickRoute, AdAssetType displayStyle, int weight) {
			this.offer = offer;
			this.creatives = creatives;
			this.clickRoute = clickRoute;
			this.displayStyle = displayStyle;
			this.weight = weight;
		}
	}

	public static final class Offer {
		public String	campId;
		public String	clickUrl;			// 点击URL
		public String clickCallbackUrl;	// 点击回调URL
		public String	installCallbackUrl;	// 安装回调URL
		public String	mobileAppId;		// appid
		public String	icon;
		public String	description;
		public String	name;
		public float	rate;				// 评分
		public float	storeRating;		// 分数
		public String	installs;
		public String	size;
		public String	recommendMessage;	// 推荐理由
		public int		appType;

		public Offer(String campId, String clickUrl, String clickCallbackUrl, String installCallbackUrl, String mobileAppId, String icon, String description, String name, float rate, float storeRating,
				String installs, String size, String recommendMessage, int appType) {
			this.campId = campId;
			this.clickUrl = clickUrl;
			this.clickCallbackUrl = clickCallbackUrl;
			this.installCallbackUrl = installCallbackUrl;
			this.mobileAppId = mobileAppId;
			this.icon = icon;
			this.description = description;
			this.name = name;
			this.rate = rate;
			this.storeRating = storeRating;
			this.installs = installs;
			this.size = size;
			this.recommendMessage = recommendMessage;
			this.appType = appType;
		}
	}

	/**
	 * 错误信息json字符串
	 * 
	 * @return json字符串
	 */
	public static String buildErrorResponse() {
		// The values match the keys the constructor reads. Parsed back, this JSON gives respCode
		// 500, a 900000 ms (15 minute) cache time, a stat with null URLs and null offers.
		JSONObject responseJson = new JSONObject();
		String responseJsonStr = null;
		try {
			// 缓存15分钟
			responseJson.put("offers_cache_time", 900000);

			responseJson.put("resp_code", 500);
			responseJson.put("resp_msg", "请求广告失败:" + DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()));
			responseJson.put("req_id", System.currentTimeMillis());
			responseJsonStr = responseJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null if building the JSON fails.
		return responseJsonStr;
	}
}
