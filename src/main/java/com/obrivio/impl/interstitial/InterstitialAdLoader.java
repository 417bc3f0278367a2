/*
 * Loads and shows an interstitial ad through a NativeAdLoader, which setPlacementId or setNativeAd
 * must create first. load registers the build with AdManager and fetches ads. onAdSuccess picks
 * the first ad that has interstitial creatives and queues image loads for those creatives and the
 * icon; AdLoadListener then sets loaded once all of them finish. show hands the loader to
 * AdManager and starts InterstitialActivity with the ad and placement id. onClean clears the icons
 * and the shared AdManager references.
 */
package com.obrivio.impl.interstitial;

import android.content.Context;
import android.content.Intent;

import com.obrivio.Ad;
import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdListener;
import com.obrivio.ObriVioActivity;
import com.obrivio.IAdListener;
import com.obrivio.IInterstitialListener;
import com.obrivio.impl.NativeAdLoader;
import com.obrivio.impl.format.AdFormat;
import com.obrivio.impl.core.AdAssetType;
import com.obrivio.impl.image.BitmapLoadTask;
import com.obrivio.impl.offer.NativeAd2;
import com.obrivio.impl.request.LoadCallback;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdLoader implements BatAdListener, IInterstitialListener {

    private Context           context;
    private BatAdBuild        batAdBuild;
    /**
     * Holds the image URLs expected to load, with the ad icon first and then each interstitial
     * creative. AdLoadListener compares its count against the size of this list.
     */
    List                      icons;
    private Ad                ad;
    IAdListener               adListener;
    private NativeAdLoader    adLoader;
    private boolean           hasMaterial    = false;
    int                       loadedCount;   // 素材加载计数
    private String            placementId;
    boolean                   loaded;
    private LoadCallback      loadCallback   = new AdLoadListener(this);

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void load(BatAdBuild adBuild) {
        batAdBuild = adBuild;

        // Publishing the build in AdManager lets the close listeners and onClean reach it later.
        AdManager.getInstance().adBuild = batAdBuild;

        // adLoader is set only by setPlacementId or setNativeAd, so one of them must run before
        // load.
        adLoader.fetchAd(AdAssetType.INTERSTITIAL, batAdBuild, AdFormat.INTERSTITIALAD.value);
    }

    @Override
    public void onAdClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
        if (adLoader != null) {
            adLoader.adClicked(ad);
        }
    }

    @Override
    public void onAdError(AdError adError) {
        // Clearing the ad makes show do nothing until a later success.
        this.ad = null;
        adListener.onAdError(adError);
    }

    @Override
    public void onAdFail() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdSuccess(List builtAdList) {
        hasMaterial = false;
        if (builtAdList != null) {
            for (Object object : builtAdList) {
                // Each element is cast to NativeAd2 before the instanceof check, so the list must
                // hold only NativeAd2 objects.
                if (((NativeAd2) object).getCreativesFor(AdAssetType.INTERSTITIAL) != null) {
                    hasMaterial = true;
                    if (object instanceof Ad) {
                        this.ad = (Ad) object;

                        icons = new ArrayList();
                        loadedCount = 0;
                        icons.add(this.ad.getIcon());

                        final NativeAd2 ad = (NativeAd2) this.ad;

                        // Example: with 2 creatives, icons holds 3 entries and 3 image loads are
                        // queued, so loaded becomes true on the third callback. With no creatives,
                        // no load is queued and loaded stays false.
                        if (ad.getCreativesFor(AdAssetType.INTERSTITIAL).size() > 0) {
                            // 加载多图素材
                            for (int i = 0; i < ad.getCreativesFor(AdAssetType.INTERSTITIAL).size(); i++) {
                                icons.add(ad.getCreativesFor(AdAssetType.INTERSTITIAL).get(i));
                                new BitmapLoadTask(context, (String) ad.getCreativesFor(
                                        AdAssetType.INTERSTITIAL).get(i), loadCallback,
                                        AdFormat.INTERSTITIALAD.value).execute();
                            }
                            // 加载Icon
                            new BitmapLoadTask(context, ad.getIcon(), loadCallback,
                                    AdFormat.INTERSTITIALAD.value).execute();

                        }
                    }
                    // Stops at the first ad with interstitial creatives, even if that ad fails the
                    // Ad check.
                    break;
                }
            }
            // A non-null list without a matching ad reports no material, while a null list reports
            // nothing.
            if (!hasMaterial) {
                adListener.onAdError(AdError.NO_MATERIAL);
            }
        }
    }

    @Override
    public void onClean() {
        if (icons != null) {
            icons.clear();
            icons = null;
        }
        if (batAdBuild != null) {
            batAdBuild = null;
        }
        // Also clears the shared AdManager fields, so the close listeners stop forwarding
        // onAdClosed.
        AdManager manager = AdManager.getInstance();
        if (manager.adLoader != null) {
            manager.adLoader = null;
        }
        if (manager.adBuild != null) {
            manager.adBuild = null;
        }
    }

    @Override
    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setNativeAd() {
        // Builds a loader with a null placement id and leaves the placementId field unchanged.
        adLoader = new NativeAdLoader(context, null);
        adLoader.setBatAdListener(this);
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
        adLoader = new NativeAdLoader(context, placementId);
        adLoader.setBatAdListener(this);
    }

    @Override
    public void show() {
        // Skipped silently unless a build with a context, an ad and a loader all exist. The loaded
        // flag itself is not checked.
        if (batAdBuild != null && batAdBuild.mContext != null && ad != null && adLoader != null) {
            // The loader is handed to AdManager before the screen starts, so it stays reachable
            // while that screen is shown.
            AdManager.getInstance().adLoader = adLoader;

            Intent intent = ObriVioActivity.getIntent(batAdBuild.mContext,
                    InterstitialActivity.class);
            intent.putExtra("obrivio_extra_ad", ad);
            intent.putExtra("placement_id", placementId);
            batAdBuild.mContext.startActivity(intent);
            adListener.onAdShowed();
        }
    }
}
