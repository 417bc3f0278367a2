package com.obrivio.impl.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrivio.AdUtil;
import com.obrivio.BatNativeAd;
import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.core.ApiEndpoint;
import com.obrivio.impl.offer.OffersResponse;
import com.obrivio.impl.stats.HttpReportTask;

/**
 * Loads native offers in the background and saves them with their request time (a failed request
 * saves an error answer, kept 15 minutes); the listener is told on the looper of the thread that
 * called load.
 */
public final class OfferLoader implements Runnable {
	private Listener	listener;
	private BatNativeAd	nativeAd;
	private Handler		handler;

	public OfferLoader(Listener listener, NativeAdLoader loader) {
		this.listener = listener;
		this.nativeAd = loader.nativeAd;
	}

	public void load() {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		HttpReportTask.executor.execute(this);
	}

	@Override
	public void run() {
		Context context = nativeAd.getContext();
		OfferRequest request = new OfferRequest(ApiEndpoint.NATIVE, context);
		request.placementId = nativeAd.getPlacementId();
		request.adsNum = nativeAd.getAdsNum();
		String json = request.send();
		if (json == null) {
			json = OffersResponse.buildErrorResponse();
		}
		long requestTime = System.currentTimeMillis();
		AdUtil.getSharedPreferences("sharedpreferences_obrivio_offers", context).edit()
				.putString("offers", json).putLong("request_time", requestTime).commit();
		final OffersResponse offers = new OffersResponse(json, requestTime);
		NativeAdLoader.redirectOffers(context, offers, false);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onOffersLoaded(offers);
			}
		});
	}

	public interface Listener {
		void onOffersLoaded(OffersResponse offers);
	}
}
