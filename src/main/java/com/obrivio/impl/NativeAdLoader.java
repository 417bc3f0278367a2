package com.obrivio.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.obrivio.Ad;
import com.obrivio.AdError;
import com.obrivio.AdUtil;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdListener;
import com.obrivio.BatAdType;
import com.obrivio.ObriVioActivity;
import com.obrivio.BatNativeAd;
import com.obrivio.INativeAdListener;
import com.obrivio.LogUtil;
import com.obrivio.impl.core.AdAssetType;
import com.obrivio.impl.core.AlarmScheduler;
import com.obrivio.impl.core.AdClickCache;
import com.obrivio.impl.core.DisplayUtils;
import com.obrivio.impl.core.FloatViewManager;
import com.obrivio.impl.core.ApiEndpoint;
import com.obrivio.impl.format.AdFormat;
import com.obrivio.impl.interstitial.AdActivity;
import com.obrivio.impl.interstitial.AdManager;
import com.obrivio.impl.offer.ClickRecord;
import com.obrivio.impl.offer.NativeAd2;
import com.obrivio.impl.offer.OffersResponse;
import com.obrivio.impl.offer.RedirectCache;
import com.obrivio.impl.request.LoadCallback;
import com.obrivio.impl.request.OfferLoader;
import com.obrivio.impl.request.OfferRequest;
import com.obrivio.impl.request.OfferRequestTask;
import com.obrivio.impl.request.RedirectResolver;
import com.obrivio.impl.stats.StatisticsReporter;
import com.obrivio.impl.view.TitleView;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Loads native offers, turns them into ads for the listener, and handles impressions and clicks
 * through redirect resolution.
 */
public class NativeAdLoader implements View.OnKeyListener, INativeAdListener,
		LoadCallback, OfferLoader.Listener, RedirectResolver.Listener {
	BatAdListener listener;
	public BatNativeAd nativeAd;
	private static final String TAG = BatNativeAd.class.getName();
	private static final Pattern channelPattern = Pattern
			.compile("[^0-9a-zA-Z]+");

	private boolean adLoaded;

	/**
	 * One fixed key, so at most one overlay view from this class is stored in FloatViewManager at a
	 * time.
	 */
	private static final String overlayKey = String.valueOf(Integer.MAX_VALUE);
	/**
	 * Static, so every loader shares the last response received until onClean clears it.
	 */
	private static OffersResponse offers;
	private BatAdBuild adBuild;
	private int adType;
	/**
	 * These caches are static and are read from settings only once per process; later changes to
	 * the settings are not seen.
	 */
	private static String appKeyCache = null;
	private static String channelCache = null;
	private static Integer adsNumCache = null;
	private static String creativesCache = null;
	private List nativeAds;

	public NativeAdLoader(Context context) {

	}

	public NativeAdLoader(Context context, String placementId) {
		nativeAd = new BatNativeAd(context, placementId);
	}

	/**
	 * Needs adBuild to be set first, as fetchAd and load do, otherwise the fallback throws when no
	 * key is held.
	 */
	private String resolveAppKey() {
		String appKey = nativeAd.getAppKey();
		if (TextUtils.isEmpty(appKey)) {
			// fall back to the stored app key
			appKey = loadAppKey(adBuild.getContext());
			nativeAd.setAppKey(appKey);
		}
		return appKey;
	}

	public static String loadAppKey(Context context) {
		// An empty cache is read again each call, so a key saved later is still picked up.
		if (TextUtils.isEmpty(appKeyCache)) {
			appKeyCache = AdUtil.getSettingsSharedPreferences(context)
					.getString("obrivio_api_param_appkey", "");
		}
		return appKeyCache;
	}

	/**
	 * Starts redirect resolution only for offers whose click route is 1, so their redirects are
	 * ready ahead of a click.
	 */
	public static void redirectOffers(Context context, OffersResponse offers,
			boolean quickResponse) {
		if (offers != null && offers.offers != null) {
			for (Iterator<OffersResponse.OfferEntry> it = offers.offers
					.iterator(); it.hasNext();) {
				OffersResponse.OfferEntry entry = it.next();
				OffersResponse.Offer offer = entry.offer;
				if (offer != null && entry.clickRoute == 1) {
					AdManager.log("trying to redirect offer:" + offer.campId);
					RedirectResolver.resolve(context,
							new RedirectCache(offer.campId, offer.mobileAppId,
									offer.clickUrl, offers.offersCacheTime),
							null, quickResponse);
				}
			}
		}
	}

	private void notifyError(AdError error) {
		if (this.listener != null) {
			this.listener.onAdError(error);
		}
	}

	/**
	 * Errors go to the listener only when it is set; if no listener is set, a successful response
	 * is dropped without building ads.
	 */
	private void handleOffers(OffersResponse offers, boolean append,
			boolean checkTime, BatAdBuild adBuild) {
		if (offers != null && offers.offers != null
				&& offers.offers.size() > 0) {
			if (offers.respCode != 200) {
				this.notifyError(AdError.SERVER_ERROR);
			} else {
				if (listener != null) {
					String placementId = "";
					// placementId stays empty for offers that arrive by URL (checkTime false).
					if (checkTime) {
						placementId = adBuild.mPlacementId;
					}
					// One request id links the built ads with the stat report sent below.
					String requestId = UUID.randomUUID().toString();
					List realNativeAds = DisplayUtils.buildNativeAds(
							append, this.adBuild.getContext(), offers.offers,
							offers.offersCacheTime, resolveAdsNum(),
							nativeAd.getCreatives(), placementId, offers.stat,
							requestId);
					// size() runs before the null check that follows, so a null list would already
					// have thrown here.
					int realAdsNum = realNativeAds.size();
					StringBuilder creatives = new StringBuilder();
					if (realNativeAds != null) {
						// Joins campaign ids with a leading comma and then removes it, e.g. ids 7
						// and 9 give "7,9".
						for (Object realNativeAd : realNativeAds) {
							creatives.append(",").append(((NativeAd2) realNativeAd).getCampId());
						}
						if (creatives.length() > 0) {
							creatives.deleteCharAt(0);
						}
					}

					if (offers != null && offers.stat != null) {
						String requestUrl = offers.stat.requestUrl;
						if (!TextUtils.isEmpty(requestUrl)) {
							Uri.Builder builder = DisplayUtils.buildStatUrl(
									this.adBuild.getContext(), requestUrl,
									placementId, requestId,
									creatives.toString());
							builder.appendQueryParameter("req_ads_num",
									String.valueOf(resolveAdsNum()));
							builder.appendQueryParameter("res_ads_num",
									String.valueOf(realAdsNum));
							builder.appendQueryParameter(
									"creatives",
									TextUtils.isEmpty(nativeAd.getCreatives()) ? ""
											: nativeAd.getCreatives());
							StatisticsReporter.getInstance(
									this.adBuild.getContext()).report(
									builder.toString());
						}
					}
					// Offers can exist yet yield no ads, e.g. when all were used, and that is
					// reported as ALL_ADS_COMSUMED.
					if (realNativeAds.size() <= 0) {
						this.notifyError(AdError.ALL_ADS_COMSUMED);
					} else {
						this.nativeAds = realNativeAds;
						// Only the native format marks the ad as loaded; URL results keep the type
						// passed in.
						if (adType == AdFormat.NATIVEAD.value) {
							this.adLoaded = true;
						}
						listener.onAdSuccess(realNativeAds);
					}

				}
			}
		} else {
			this.notifyError(AdError.NO_OFFERS);
		}
	}

	/**
	 * A count of zero or less falls back to the stored setting, which defaults to 50.
	 */
	private int resolveAdsNum() {
		if (nativeAd.getAdsNum() <= 0) {
			return loadAdsNum(adBuild.getContext());
		}
		return nativeAd.getAdsNum();
	}

	public static String loadChannel(Context context) {
		if (TextUtils.isEmpty(channelCache)) {
			// The default channel is "0".
			channelCache = AdUtil.getSettingsSharedPreferences(context)
					.getString("obrivio_api_param_channel", "0");
		}
		return channelCache;
	}

	public static int loadAdsNum(Context context) {
		if (adsNumCache == null) {
			adsNumCache = AdUtil
					.getSettingsSharedPreferences(context)
					.getInt("obrivio_api_param_adsnum", 50);
		}
		return adsNumCache;
	}

	public static String loadCreatives(Context context) {
		if (creativesCache == null) {
			creativesCache = AdUtil.getSettingsSharedPreferences(context)
					.getString("obrivio_api_param_creatives", "");
		}
		return creativesCache;
	}

	/**
	 * Creates the BatNativeAd from adBuild only when none exists yet, so values from an earlier
	 * build are kept.
	 */
	public final void fetchAd(AdAssetType adAssetType, BatAdBuild adBuild,
			int freqCap) {
		this.adBuild = adBuild;
		if (this.nativeAd == null) {
			this.nativeAd = new BatNativeAd(adBuild.getContext(),
					adBuild.mPlacementId);
			this.nativeAd.setChannel(adBuild.mChannel);
			this.nativeAd.setAdsNum(adBuild.mAdsNum);
			this.nativeAd.setCreatives(adBuild.mCreatives);
			this.nativeAd.setDownloadType(adBuild.mDownloadType);
		}
		if (adAssetType == null) {
			this.notifyError(AdError.ADDISPLAYSTYLE_REQUIRED);
		} else {
			if (!AdUtil.isNetworkOK(adBuild.getContext())) {
				this.notifyError(AdError.NO_NETWORK);
			} else if (TextUtils.isEmpty(loadAppKey(adBuild.getContext()))) {
				this.notifyError(AdError.NO_APPKEY);
			} else {
				OfferRequest request = new OfferRequest(ApiEndpoint.REALTIME,
						adBuild.getContext());
				request.assetType = adAssetType;
				request.placementId = adBuild.mPlacementId;
				OfferRequestTask task = new OfferRequestTask(request, this);
				task.freqCap = freqCap;
				task.execute();
			}
		}
	}

	@Override
	public final void onOfferResolved(RedirectCache redirect) {
		// Removes the loading overlay before the offer opens.
		FloatViewManager.getInstance(adBuild.getContext()).removeView(overlayKey);
		if (adBuild.mClickUrl != null) {
			adBuild.mClickUrl.onAnalysisFinish();
		}
		DisplayUtils.openOffer(adBuild.getContext(), redirect);
	}

	@Override
	public final void onOffersLoaded(OffersResponse offers) {
		// A null response reuses the last cached static offers.
		if (offers != null) {
			NativeAdLoader.offers = offers;
		}
		this.handleOffers(NativeAdLoader.offers, true, true, adBuild);
	}

	@Override
	public final void onOfferUrlLoaded(String refUrl, int type) {
		if (TextUtils.isEmpty(refUrl)) {
			this.notifyError(AdError.NO_OFFERS);
		} else {
			adType = type;
			OffersResponse offers = new OffersResponse(refUrl, 0L);
			this.handleOffers(offers, false, false, adBuild);
		}
	}

	@Override
	public void adClicked(Object ad) {
		// Stores the click, then opens the offer in a way chosen by the ad's rank.
		if (ad != null && ad instanceof Ad) {
			Ad offerAd = (Ad) ad;
			if (offerAd != null && this.adBuild != null
					&& (offerAd instanceof NativeAd2)) {
				NativeAd2 nativeAd = (NativeAd2) offerAd;
				ClickRecord clickRecord = new ClickRecord(nativeAd.getCampId(),
						System.currentTimeMillis(), nativeAd.sourceUrl,
						nativeAd.getPackageName(), nativeAd.secondaryUrl,
						nativeAd.subtitle, nativeAd.expiryTime, nativeAd.rank,
						nativeAd.trackingId);
				AdClickCache clickStore = AdClickCache.getInstance(adBuild.getContext());
				// The click is written to memory and saved with commit(), which blocks, so it
				// lasts past a process restart.
				if (clickStore.context != null
						&& !TextUtils.isEmpty(clickRecord.campId)
						&& !TextUtils.isEmpty(clickRecord.packageName)) {
					AdClickCache.clickCache.put(clickRecord.packageName, clickRecord);
					AdClickCache.offerCache.put(clickRecord.campId, "");
					Context storeContext = clickStore.context;
					if (storeContext != null
							&& !TextUtils.isEmpty(clickRecord.campId)
							&& !TextUtils.isEmpty(clickRecord.packageName)) {
						SharedPreferences.Editor editor = AdUtil.getSharedPreferences(
								"sharedpreferences_obrivio_ad_clicks", storeContext).edit();
						editor.putString(clickRecord.packageName, clickRecord.toString());
						editor.commit();
						SharedPreferences.Editor offersEditor = AdUtil.getSharedPreferences(
								"sharedpreferences_obrivio_ad_clicks_offers", storeContext).edit();
						offersEditor.putString(clickRecord.campId, "");
						offersEditor.commit();
					}
				}
				RedirectCache redirect = new RedirectCache(
						nativeAd.getCampId(), nativeAd.getPackageName(),
						nativeAd.subtitle, 0L);
				LogUtil.out(TAG, "click_route:" + nativeAd.rank,
						Log.DEBUG);
				switch (nativeAd.rank) {
				// Rank 0 has three paths: a click-url callback resolves in the background;
				// otherwise ObriVioActivity is used when declared; otherwise a fullscreen overlay
				// shows while the redirect resolves.
				case 0:
					if (adBuild.mClickUrl != null) {
						adBuild.mClickUrl.onAnalysisStart();
						RedirectResolver.resolve(adBuild.mContext, redirect, this, false);
						break;
					}
					if (DisplayUtils.isActivityDeclared(adBuild.getContext(),
							ObriVioActivity.class)) {
						try {
							AdActivity.start(adBuild.getContext(), offerAd);
							break;
						} catch (Throwable e) {
							// fall back to the overlay view
						}
					}
					try {
						TitleView titleView = new TitleView(
								adBuild.getContext());
						titleView.setFocusable(true);
						titleView.setFocusableInTouchMode(true);
						titleView.setOnKeyListener(this);
						FloatViewManager overlay = FloatViewManager.getInstance(adBuild.getContext());
						// The overlay fills the screen and, with dimAmount 0.6, dims the screen behind
						// it.
						overlay.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
						overlay.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
						overlay.layoutParams.dimAmount = 0.6F;
						overlay.layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
						// The view is added only if no overlay is already stored under the key, so
						// repeated clicks do not stack views.
						if (overlay.views.get(overlayKey) == null) {
							overlay.layoutParams.gravity = Gravity.CENTER;
							overlay.container = titleView;
							overlay.views.put(overlayKey, overlay.container);
							overlay.windowManager.addView(overlay.container, overlay.layoutParams);
						}
						RedirectResolver.resolve(
								adBuild.getContext(),
								redirect,
								this,
								false);
					} catch (Throwable e) {
						// If the overlay fails, the offer opens at once without resolving.
						onOfferResolved(redirect);
					}
					break;
				case 1:
					// Rank 1 starts a fresh resolve but opens at once, using the cached redirect
					// only when it has not expired.
					redirect.expiredTime = nativeAd.expiryTime;
					RedirectResolver.resolve(adBuild.getContext(), redirect, null, false);
					RedirectCache cache = RedirectResolver.getCached(
							adBuild.getContext(), redirect.campId,
							redirect.expiredTime);
					if (cache != null && !cache.isExpired()) {
						redirect = cache;
					}
					if (adBuild.mClickUrl != null) {
						adBuild.mClickUrl.onAnalysisStart();
					}
					onOfferResolved(redirect);
					break;
				case 2:
					if (adBuild.mClickUrl != null) {
						adBuild.mClickUrl.onAnalysisStart();
					}
					onOfferResolved(redirect);
					break;
				case 3:
					if (adBuild.mClickUrl != null) {
						adBuild.mClickUrl.onAnalysisStart();
					}
					onOfferResolved(redirect);
					break;
				default:
					if (adBuild.mClickUrl != null) {
						adBuild.mClickUrl.onAnalysisStart();
					}
					onOfferResolved(redirect);
					break;
				}
				// A click beacon is reported only when dspName is present.
				if (!TextUtils.isEmpty(nativeAd.dspName)) {
					Uri.Builder clickUrl = DisplayUtils.buildStatUrl(adBuild.getContext(),
							nativeAd.dspName, nativeAd.secondaryUrl,
							nativeAd.trackingId, null);
					StatisticsReporter.getInstance(adBuild.getContext()).report(
							clickUrl.toString());
				}
			}
		}
	}

	@Override
	public void adImpressed(Object ad) {
		if (ad instanceof Ad) {
			Ad offerAd = (Ad) ad;
			if (ad instanceof NativeAd2) {
				NativeAd2 nativeAd = (NativeAd2) offerAd;
				// An impression is reported only when headline is present.
				if (!TextUtils.isEmpty(nativeAd.headline)) {
					Uri.Builder beaconUrl = DisplayUtils.buildStatUrl(
							adBuild.getContext(), nativeAd.headline,
							nativeAd.secondaryUrl, nativeAd.trackingId,
							nativeAd.getCampId());
					StatisticsReporter.getInstance(adBuild.getContext()).report(
							beaconUrl.toString());
				}
			}
		}
	}

	@Override
	public List getNativeAds() {
		return this.nativeAds;
	}

	@Override
	public String getSDKName() {
		return "obrivio";
	}

	@Override
	public int getSDKVersion() {
		return 204;
	}

	@Override
	public void initNativeAd() {
		// Rejects a channel that contains any character other than ASCII letters and digits.
		if (!TextUtils.isEmpty(nativeAd.getChannel())
				&& channelPattern.matcher(nativeAd.getChannel()).find()) {
			Toast.makeText(adBuild.getContext(),
					"Please use only letters (a-z,A-Z) "
							+ "and numbers to setChannel.", Toast.LENGTH_LONG)
					.show();
		} else {
			SharedPreferences.Editor editor = AdUtil
					.getSettingsSharedPreferences(adBuild.getContext()).edit();
			// Only non-empty or positive values are saved, so unset fields keep their earlier
			// stored values.
			if (!TextUtils.isEmpty(nativeAd.getAppKey())) {
				editor.putString("obrivio_api_param_appkey", nativeAd.getAppKey());
			} else if (TextUtils.isEmpty(resolveAppKey())) {
				Toast.makeText(adBuild.getContext(), "AppKey is required",
						Toast.LENGTH_LONG).show();
			}
			if (!TextUtils.isEmpty(nativeAd.getChannel())) {
				editor.putString("obrivio_api_param_channel", nativeAd.getChannel());
			}
			if (nativeAd.getAdsNum() > 0) {
				editor.putInt("obrivio_api_param_adsnum", nativeAd.getAdsNum());
			}
			if (nativeAd.getDownloadType() != null) {
				editor.putInt("obrivio_api_param_downloadtype",
						nativeAd.getDownloadType().intValue());
			}
			if (!TextUtils.isEmpty(nativeAd.getCreatives())) {
				editor.putString("obrivio_api_param_creatives",
						nativeAd.getCreatives());
			}
			editor.commit();
			// Alarms are scheduled only after the settings have been saved.
			AlarmScheduler.getInstance(adBuild.getContext()).startAlarm();
			LogUtil.showToast(adBuild.getContext(),
					"\u5f53\u524dsdk\u7248\u672c:" + nativeAd.getSDKVersion());
		}

	}

	@Override
	public void setNativeAd() {

	}

	@Override
	public void setBatAdListener(BatAdListener adListener) {
		this.listener = adListener;

	}

	@Override
	public void registerView(View view, Ad ad) {
		// Click listeners are attached only to ads from the current loaded list.
		if (view != null && nativeAds != null) {
			if (AdUtil.isVisibleOnTree(view) && listener != null) {
				listener.onAdShow();
				if (ad != null && ad instanceof NativeAd2) {
					NativeAd2 nativeAd = (NativeAd2) ad;
					if (!TextUtils.isEmpty(nativeAd.headline)) {
						Uri.Builder uri = DisplayUtils.buildStatUrl(adBuild.getContext(),
								nativeAd.headline, nativeAd.secondaryUrl,
								nativeAd.trackingId, nativeAd.getCampId());
						StatisticsReporter.getInstance(adBuild.getContext())
								.report(uri.toString());
					}
				}

			}
			if (ad != null && nativeAds.contains(ad)) {
				if (ad instanceof NativeAd2) {
					view.setOnClickListener(new AdClickListener(this, ad));
				}
			}
		}
	}

	@Override
	public boolean isAdLoaded() {
		return adLoaded;
	}

	@Override
	public void onClean() {
		// The shared static offers are cleared only for native builds; the ad list is cleared
		// every time.
		if (adBuild != null && adBuild.mType == BatAdType.NATIVE.getType()) {
			adBuild = null;
			if (offers != null) {
				offers = null;
			}
		}
		if (this.nativeAds != null) {
			this.nativeAds.clear();
			this.nativeAds = null;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			FloatViewManager.getInstance(adBuild.getContext()).removeView(overlayKey);
			break;

		default:
			break;
		}
		// Returning false lets the back key continue on to other handlers.
		return false;
	}

	@Override
	public void load(BatAdBuild adBuild) {
		this.adBuild = adBuild;
		this.adType = AdFormat.NATIVEAD.value;
		if (this.nativeAd == null) {
			this.nativeAd = new BatNativeAd(adBuild.getContext(),
					adBuild.mPlacementId);
			nativeAd.setAdsNum(adBuild.mAdsNum);
			nativeAd.setChannel(adBuild.mChannel);
			nativeAd.setCreatives(adBuild.mCreatives);
			nativeAd.setDownloadType(adBuild.mDownloadType);
		}
		if (TextUtils.isEmpty(resolveAppKey())) {
			Log.e(TAG,
					"pls BatNativeAd.setAppKey and call BatNativeAd.initNativeAd");
			this.notifyError(AdError.NO_APPKEY);
		} else {
			// Uses memory offers first, then saved offers, and goes to the network only when both
			// are missing or expired; the assignment inside the condition also refills the static
			// cache.
			if (offers != null && !offers.isExpired()
					|| ((offers = AdManager
							.loadCachedOffers(this.adBuild.getContext())) != null && !offers
							.isExpired())) {
				this.handleOffers(offers, true, true, this.adBuild);
				redirectOffers(this.adBuild.getContext(), offers, false);
			} else if (!AdUtil
					.isNetworkOK(this.adBuild.getContext())) {
				this.notifyError(AdError.NO_NETWORK);
			} else {
				new OfferLoader(this, this).load();
			}
		}
	}
}
