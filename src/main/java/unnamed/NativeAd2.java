package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.mw.fanny.lavender.R;
import com.mw.nice.ui.view.AdItemViewProvider;

/**
 * A Facebook native ad shown in a container of the screen. show() may come before the ad has
 * loaded; the ad then appears as soon as it is ready.
 */
public class NativeAd2 extends NativeAdLoader {
    private boolean showing;

    public NativeAd2(Activity activity, String placementId) {
        super(activity, placementId);
    }

    public void bindContainer(ViewGroup container) {
        setContainer(container);
    }

    public void load() {
        loadAd();
    }

    public void show() {
        showing = true;
        refreshView();
    }

    @Override
    protected void onAdReady(Ad ad) {
        adView = LayoutInflater.from(context).inflate(R.layout.item_ad_unit, container, false);
        AdItemViewProvider.bindAdView(nativeAd, adView, context);
        refreshView();
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Puts the loaded ad into the container once both are there and show() was called.
     */
    @Override
    protected void refreshView() {
        if (showing && adView != null && container != null && adView.getParent() != container) {
            container.removeAllViews();
            container.addView(adView);
        }
    }
}
