package com.obrivio.impl.request;

import android.content.Context;
import android.net.Uri;

import com.obrivio.ObrivioConfig;
import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.core.AdAssetType;
import com.obrivio.impl.core.ApiEndpoint;
import com.obrivio.impl.core.DisplayUtils;
import com.obrivio.impl.offer.ClickRoute;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One offers request to an ApiEndpoint, with the settings that init saved.
 */
public final class OfferRequest {
	public AdAssetType	assetType;
	public String		placementId;
	/** Zero or less asks for the saved count. */
	public int			adsNum;
	private ApiEndpoint	endpoint;
	private Context		context;

	public OfferRequest(ApiEndpoint endpoint, Context context) {
		this.endpoint = endpoint;
		this.context = context;
	}

	/**
	 * Sends the request by GET and returns the body of a 200 answer, or null when it fails.
	 */
	public String send() {
		Uri.Builder builder = Uri.parse(ObrivioConfig.DEBUG ? DisplayUtils.toDebugUrl(endpoint.url) : endpoint.url).buildUpon()
				.appendQueryParameter("appkey", NativeAdLoader.loadAppKey(context))
				.appendQueryParameter("channel", NativeAdLoader.loadChannel(context))
				.appendQueryParameter("ads_num", String.valueOf(adsNum > 0 ? adsNum : NativeAdLoader.loadAdsNum(context)))
				.appendQueryParameter("creatives", NativeAdLoader.loadCreatives(context))
				.appendQueryParameter("preload_routes", ClickRoute.getPreloadRouteIds());
		if (placementId != null) {
			builder.appendQueryParameter("placement_id", placementId);
		}
		if (assetType != null) {
			builder.appendQueryParameter("display_style", String.valueOf(assetType.id));
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(builder.toString()).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			DisplayUtils.logError(context, builder.toString(), e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
