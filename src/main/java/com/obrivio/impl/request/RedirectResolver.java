package com.obrivio.impl.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrivio.AdUtil;
import com.obrivio.ObrivioConfig;
import com.obrivio.impl.core.DisplayUtils;
import com.obrivio.impl.offer.RedirectCache;
import com.obrivio.impl.stats.HttpReportTask;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Follows a click address's redirects to its final address (for instance a market:// address),
 * keeps the result per campaign until it expires, and answers on the main thread.
 */
public final class RedirectResolver implements Runnable {
	private static final String	PREFS		= "sharedpreferences_obrivio_redirects";
	private static Handler		mainHandler	= new Handler(Looper.getMainLooper());

	private Context				context;
	private RedirectCache		redirect;
	private Listener			listener;

	private RedirectResolver(Context context, RedirectCache redirect, Listener listener) {
		this.context = context;
		this.redirect = redirect;
		this.listener = listener;
	}

	/**
	 * redirect.expiredTime is how long the result is kept. With quickResponse, a result still
	 * kept answers at once; otherwise the address is resolved again. The listener may be null.
	 */
	public static void resolve(Context context, RedirectCache redirect, Listener listener, boolean quickResponse) {
		RedirectCache cached = getCached(context, redirect.campId, redirect.expiredTime);
		if (quickResponse && cached != null && !cached.isExpired()) {
			answer(listener, cached);
		} else {
			HttpReportTask.executor.execute(new RedirectResolver(context.getApplicationContext(), redirect, listener));
		}
	}

	/**
	 * The result last kept for the campaign, expired or not; null when there is none.
	 */
	public static RedirectCache getCached(Context context, String campId, long expiredTime) {
		String json = AdUtil.getSharedPreferences(PREFS, context).getString(campId, null);
		return json == null ? null : new RedirectCache(json);
	}

	private static void answer(final Listener listener, final RedirectCache redirect) {
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onOfferResolved(redirect);
				}
			});
		}
	}

	@Override
	public void run() {
		RedirectCache result = new RedirectCache(redirect.toJson());
		String url = redirect.clickUrl;
		try {
			for (int i = 0; i < 10 && url != null && url.startsWith("http"); i++) {
				HttpURLConnection connection = (HttpURLConnection) new URL(ObrivioConfig.DEBUG ? DisplayUtils.toDebugUrl(url) : url).openConnection();
				connection.setInstanceFollowRedirects(false);
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				int code = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				connection.disconnect();
				if (code / 100 != 3 || location == null) {
					break;
				}
				url = URI.create(url).resolve(location).toString();
			}
			result.finalUrl = url;
			result.expiredTime = System.currentTimeMillis() + redirect.expiredTime;
			AdUtil.getSharedPreferences(PREFS, context).edit().putString(result.campId, result.toJson()).commit();
		} catch (Exception e) {
			DisplayUtils.logError(context, url, e.getMessage());
		}
		answer(listener, result);
	}

	public interface Listener {
		void onOfferResolved(RedirectCache redirect);
	}
}
